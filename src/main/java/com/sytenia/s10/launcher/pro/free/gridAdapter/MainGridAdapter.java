/*
 * Shows and edits a grid of app shortcuts stored in the "main" table of the private app.db
 * database. The constructor calls load, which reads every row into the shared list mas. On first
 * use it seeds the table with empty rows, and it picks an icon for each row. getCount limits how
 * many of those entries are shown, based on the size setting and the measured grid height. getView
 * inflates a cell per position and attaches click handlers that launch the app, and long-click
 * handlers that open one of three popups. Edits from the popups go through updateRecord, which
 * writes the row and replaces the matching entry in mas.
 */
package com.sytenia.s10.launcher.pro.free.gridAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.aditya.filebrowser.FileBrowser;
import com.sytenia.s10.launcher.pro.free.AppInfo;
import com.sytenia.s10.launcher.pro.free.ChangeApp;
import com.sytenia.s10.launcher.pro.free.GridImageView.ChooseBackgroundActivity;
import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;
import com.sytenia.s10.launcher.pro.free.Utils;

import java.util.List;

public class MainGridAdapter extends ArrayAdapter<AppInfo> {

    /**
     * Used for resources, the package manager, the database and starting activities; the
     * permission request casts it to Activity.
     */
    Context context;
    LayoutInflater inflater;
    PackageManager manager;
    /**
     * Each popup is rebuilt on every long click and kept in a field so its own click listener can
     * dismiss it.
     */
    PopupWindow themePopup;
    PopupWindow iconPopup;
    PopupWindow desktopPopup;
    /**
     * The same list object as Repository.mainGridMas, so code holding either reference sees the
     * entries load appends and updateRecord replaces; list index is the grid position.
     */
    public List<AppInfo> mas;
    /**
     * Picks both the cell layout in getView and the row height and column count in getCount.
     */
    MainGridSize size;
    /**
     * Resource id 0 goes to the superclass because getView inflates its own layouts. mas and
     * manager must be set before load runs, since load fills the one and uses the other.
     */
    public MainGridAdapter(Context context, MainGridSize size) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.size = size;
        this.mas = Repository.mainGridMas;
        manager=context.getPackageManager();
        load();

    }

    /**
     * Returns how many leading entries of mas are shown, never more than mas holds.
     */
    @Override
    public int getCount() {
        DisplayMetrics metrics=context.getResources().getDisplayMetrics();
        // With no measured height, fixed caps apply: 30 cells for SMALL, 25 for MEDIUM and 16 for
        // LARGE.
        if(Repository.mainHeight==0){
            switch (size) {
                case SMALL:
                    if(mas.size()<30)
                        return mas.size();
                    else return 30;
                case MEDIUM:
                    if(mas.size()<25)
                        return mas.size();
                    else return 25;
                case LARGE:
                    if(mas.size()<16)
                        return mas.size();
                    else return 16;
            }
        }
        else{
            switch (size) {
                case SMALL:
                    // The row height is converted from dp to pixels with integer math, multiplying
                    // before dividing by 160 so fractional densities are not cut to zero. For
                    // example, with mainHeight 1000 and densityDpi 320, the row is 65*320/160 =
                    // 130 px, 1000/130 = 7 rows, and 7*5 gives 35 cells. The result follows the
                    // measured height, but never passes the size of mas.
                    return Math.min(mas.size(), Repository.mainHeight / (65*metrics.densityDpi / 160)*5);
                case MEDIUM:
                    // Same formula with 75 dp rows and 5 columns: with height 1000 and 320 dpi, a
                    // row is 150 px, giving 6 rows and 30 cells.
                    return Math.min(mas.size(), Repository.mainHeight / (75*metrics.densityDpi / 160)*5);
                case LARGE:
                    // LARGE uses 90 dp rows and 4 columns: with height 1000 and 320 dpi, a row is
                    // 180 px, giving 5 rows and 20 cells.
                    return Math.min(mas.size(), Repository.mainHeight / (90*metrics.densityDpi / 160)*4);
            }
        }

        // Reached only when size matches none of the cases.
        return 0;
    }

    /**
     * Appends one AppInfo per database row to mas, in query order, and gives each an icon. Entries
     * already in mas are kept, so each call adds to the list rather than replacing it.
     */
    void load(){

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app is found by resolving the image-capture intent, so its package can get
        // the themed camera icon further down; without a camera app it is null.
        String cameraPackageName=Utils.getPackageFor(context.getPackageManager(), intent);
        // Compared against row names below so the default messaging app gets the themed messages
        // icon.
        String defaultSMSPackage=Utils.getDefaultSmsAppPackageName(context);
        // The table is created on demand, so the query below works on a fresh install.
        SQLiteDatabase mydatabase=context.openOrCreateDatabase("app.db",Context.MODE_PRIVATE,null);
        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS main (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, label TEXT);");
        // Columns are read by index, relying on SELECT * returning ID, name, label in the order of
        // the CREATE statement.
        Cursor cur=mydatabase.rawQuery("SELECT * FROM main;",new String[]{});
        Log.d("load", "start");

        if(cur.moveToFirst()){
            do {
                AppInfo tmp=new AppInfo();
                tmp.label=cur.getString(2);
                tmp.id=cur.getInt(0);
                tmp.name=cur.getString(1);
                // In a do-while, continue jumps to moveToNext, so a row with a null name is
                // skipped without being added to mas.
                if(tmp.name==null) continue;
                // A fixed set of package names, plus the keys "themes" and "explorer", get bundled
                // icons. When Theme is 1, they get PNG files from the public Themes/Icons
                // directory instead.
                if(tmp.name.equals("com.android.chrome")) {
                    if(Repository.Theme==1){
                        // Drawable.createFromPath returns null when the file is missing or can't
                        // be decoded, and the cell then shows no icon.
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_chrome.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.chrome);
                    }
                }
                else if(tmp.name.equals("themes")){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_theme_main.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.iconfinder_theme);
                    }
                }else if(tmp.name.equals("com.whatsapp")){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/ic_whatsapp.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.whatsapps);
                    }
                }else if(tmp.name.equals("com.google.android.googlequicksearchbox")){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_googlesearch.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.google_icon);
                    }
                }else if(tmp.name.equals("com.google.android.youtube")){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_youtube.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.youtube_icon);
                    }
                }else if(tmp.name.equals(cameraPackageName)){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_camera.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.camera);
                    }
                }else if(tmp.name.equals(defaultSMSPackage)){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_messages.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.messages);
                    }
                }else if(tmp.name.equals("com.facebook.katana")){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_facebook.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.ic_facebook);
                    }
                }else if(tmp.name.equals("explorer")){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_filemanager.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.file_manager);
                    }
                }else if(tmp.name.equals("com.android.vending")){
                    if(Repository.Theme==1){
                        tmp.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_playstore.png");
                    }
                    else{
                        tmp.icon=context.getResources().getDrawable(R.drawable.play_store);
                    }
                }else if(tmp.name.equals("")) tmp.icon=null;
                else {
                    // Any other name is treated as an installed package; if the lookup throws, for
                    // example because the package is gone, the error is logged and the slot shows
                    // no icon.
                    try {
                        tmp.icon=manager.getApplicationIcon(tmp.name);
                    }
                    catch (Exception e){
                        Log.e("icon_app",e.toString());
                        tmp.icon=null;
                    }
                }
                // Entries are added in query order, which is also ID order for rows inserted in
                // sequence, so a row keeps its grid position across loads.
                mas.add(tmp);
            }while (cur.moveToNext());
            // Both branches close this cursor and the database; the seeding branch also closes
            // its own second cursor.
            cur.close();
            mydatabase.close();
        }
        else{
            cur.close();
            // First run: fill the grid with empty slots
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");

            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            mydatabase.execSQL("INSERT INTO main(name,label) VALUES (\'\', '');");
            // The seeded rows are read back so each entry carries its generated ID, which
            // updateRecord later uses as its key.
            Cursor cur2=mydatabase.rawQuery("SELECT * FROM main;",new String[]{});
            if(cur2.moveToFirst()){
                do {

                    AppInfo tmp=new AppInfo();

                    tmp.label=cur2.getString(2);
                    tmp.id=cur2.getInt(0);
                    tmp.name=cur2.getString(1);
                    // All seeded names are empty, so every entry starts as a blank slot; the icon
                    // lookup here only runs for non-empty names.
                    if(tmp.name.equals("")) tmp.icon=null;
                    else {
                        try {
                            tmp.icon=manager.getApplicationIcon(tmp.name);
                        }
                        catch (Exception e){
                            Log.e("icon_app",e.toString());
                            tmp.icon=null;
                        }
                    }
                    mas.add(tmp);
                }while (cur2.moveToNext());
            }

            cur2.close();
            mydatabase.close();
        }
        // Tells the grid to recount and redraw now that mas has been filled.
        notifyDataSetChanged();


    }

    /**
     * Changing the size alters both the cell layout and getCount, so the grid is refreshed at
     * once.
     */
    public void setSize(MainGridSize size) {
        this.size = size;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // A fresh cell is inflated on each call from the layout for the current size, so a change
        // of size takes effect on the next redraw.
        switch (size) {
            case SMALL:
                convertView = inflater.inflate(R.layout.main_grid_item_small, null);
                break;
            case MEDIUM:
                convertView = inflater.inflate(R.layout.main_grid_item_medium, null);
                break;
            case LARGE:
                convertView = inflater.inflate(R.layout.main_grid_item_large, null);
                break;
        }

        ImageView icon = convertView.findViewById(R.id.icon);
        // A null name leaves the icon as it comes from the layout.
        if (mas.get(position).name == null) {

        } else if(!(mas.get(position).name.equals("com.android.phone"))) {
            icon.setImageDrawable(mas.get(position).icon);
        } else{
            if(Repository.Theme==1){
                icon.setImageDrawable(Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Icons/icon_contacts.png"));
            } else{
                icon.setImageResource(R.drawable.phone);
            }
        }
        LinearLayout layout = convertView.findViewById(R.id.general);
        final TextView textView = convertView.findViewById(R.id.label);
        textView.setText(mas.get(position).label);
        if(Repository.Theme==1){
            // iconLabelColor must be a string Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws.
            textView.setTextColor(Color.parseColor(Repository.iconLabelColor));
        } else {
            textView.setTextColor(context.getResources().getColor(android.R.color.white));
        }

        // Listeners capture position and read mas when clicked, so they act on whatever entry
        // holds that slot at that moment, including one replaced by updateRecord.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch order matters: the special keys "themes", "com.android.phone" and
                // "explorer" are checked before the generic launch, and an empty name does
                // nothing.
                if (mas.get(position).name == null) return;
                else if (mas.get(position).name.equals("themes")) {
                    Repository.mainActivity.showThemesDialog();
                } else if (mas.get(position).name.equals("com.android.phone")) {
                    // ACTION_DIAL with no number opens the dialer without placing a call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, null);
                    context.startActivity(callIntent);
                } else if (mas.get(position).name.equals("explorer")) {
                    Intent browser = new Intent(context, FileBrowser.class);
                    context.startActivity(browser);
                } else if (!mas.get(position).name.equals("")) {
                    try {
                        // If starting the package's launch intent fails, the app's store page is
                        // opened instead.
                        context.startActivity(manager.getLaunchIntentForPackage(mas.get(position).name));
                    } catch (Exception e) {
                        String appName = mas.get(position).name;
                        try{
                            // The market: URI is tried first; when no app handles it,
                            // ActivityNotFoundException leads to the web URL below.
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                            context.startActivity(viewIntent);
                        } catch (ActivityNotFoundException tmp) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
                            context.startActivity(viewIntent);
                        }

                    }
                }
            }
        });
        // Free slots get the desktop popup, the "themes" entry gets the theme popup, and every
        // other entry gets the app popup.
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mas.get(position).name==null || mas.get(position).name.equals("")){
                    setDesktopPopUpWindow(position);
                    // The popup is shown below the cell, shifted 153 pixels to the left.
                    desktopPopup.showAsDropDown(v,-153,0);
                } else if((mas.get(position).name!=null) && mas.get(position).name.equals("themes")){
                    setThemePopUpWindow(position);
                    themePopup.showAsDropDown(v,-153,0);
                } else{
                    setIconPopUpWindow(position);
                    iconPopup.showAsDropDown(v,-153,0);
                }
                // Returning true consumes the long click, so no normal click follows it.
                return true;
            }
        });


        return convertView;
    }

    @SuppressLint("InflateParams")
    private void setDesktopPopUpWindow(final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_desktop, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.themes_item:
                        Repository.mainActivity.showThemesDialog();
                        break;
                    case R.id.background_item:
                        // The runtime permission check only applies when the app targets API 23 or
                        // higher, where storage access must be granted at run time.
                        if(context.getApplicationInfo().targetSdkVersion >= 23) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                // Permission is not granted
                                try {
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
                                } catch (Exception e) {e.printStackTrace();}
                                // After a request, the popup closes without opening the chooser;
                                // the user must choose the item again once access is granted.
                                desktopPopup.dismiss();
                                return;
                            }
                        }
                        Intent intent = new Intent(context, ChooseBackgroundActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.settings_item:
                        // The argument 1 is passed to showFragment as given.
                        Repository.mainActivity.showFragment(1);
                        break;
                    case R.id.add_item:
                        DialogFragment dialog = new ChangeApp();
                        Bundle bundle = new Bundle();
                        // "target" 1 and "pos" tell ChangeApp which grid slot to fill. The values
                        // are used as given.
                        bundle.putInt("target",1);
                        bundle.putInt("pos",position);
                        dialog.setArguments(bundle);
                        dialog.show(Repository.fragmentManager, "");
                        break;
                }
                desktopPopup.dismiss();
            }
        };
        LinearLayout addItem = layout.findViewById(R.id.add_item);
        LinearLayout backgroundItem = layout.findViewById(R.id.background_item);
        LinearLayout themesItem = layout.findViewById(R.id.themes_item);
        LinearLayout settingsItem = layout.findViewById(R.id.settings_item);
        LinearLayout infoItem = layout.findViewById(R.id.info_item);
        // info_item has no case in the listener, so tapping it only closes the popup.
        infoItem.setOnClickListener(listener);
        themesItem.setOnClickListener(listener);
        backgroundItem.setOnClickListener(listener);
        settingsItem.setOnClickListener(listener);
        addItem.setOnClickListener(listener);
        TextView infoTitle = layout.findViewById(R.id.info_title);
        infoTitle.setText(R.string.desktop);
        // The true argument makes the popup focusable, letting it take input while shown.
        desktopPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    }

    @SuppressLint("InflateParams")
    private void setIconPopUpWindow(final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_icon, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.delApp_item:
                        // The entry is passed to the main activity, which handles removing the
                        // package.
                        Repository.mainActivity.deletePackage(mas.get(position));
                        break;
                    case R.id.delShortcut_item:
                        // Only the id is copied, so updateRecord stores empty name and label for
                        // any null fields and puts this bare entry in the slot.
                        AppInfo tmp=new AppInfo();
                        tmp.id=mas.get(position).id;
                        updateRecord(tmp,position);
                        break;
                    case R.id.open_item:
                        if (mas.get(position).name == null) break;
                        else if (mas.get(position).name.equals("com.android.phone")) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, null);
                            context.startActivity(callIntent);
                        } else if (mas.get(position).name.equals("explorer")) {
                            Intent browser = new Intent(context, FileBrowser.class);
                            context.startActivity(browser);
                        } else if (!mas.get(position).name.equals("")) {
                            try {
                                context.startActivity(manager.getLaunchIntentForPackage(mas.get(position).name));
                            } catch (Exception e) {
                                String appName = mas.get(position).name;
                                try {
                                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                                    context.startActivity(viewIntent);
                                } catch (ActivityNotFoundException tmp1) {
                                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
                                    context.startActivity(viewIntent);
                                }
                            }
                        } else {
                            // An empty name falls through to the file browser.
                            Intent browser = new Intent(context, FileBrowser.class);
                            context.startActivity(browser);
                        }
                        break;
                    case R.id.info_item:
                        // "explorer" has no system package, so the app details screen is opened
                        // only for other names.
                        if (!mas.get(position).name.equals("explorer")) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mas.get(position).name));
                            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                            context.startActivity(intent);
                        }
                        break;
                    case R.id.change_item:
                        DialogFragment dialog = new ChangeApp();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target",1);
                        bundle.putInt("pos",position);
                        dialog.setArguments(bundle);
                        dialog.show(Repository.fragmentManager, "");
                        break;
                }
                iconPopup.dismiss();
            }
        };
        LinearLayout openItem = layout.findViewById(R.id.open_item);
        LinearLayout delShortcutItem = layout.findViewById(R.id.delShortcut_item);
        LinearLayout delAppItem = layout.findViewById(R.id.delApp_item);
        LinearLayout infoItem = layout.findViewById(R.id.info_item);
        LinearLayout changeItem = layout.findViewById(R.id.change_item);
        infoItem.setOnClickListener(listener);
        openItem.setOnClickListener(listener);
        delShortcutItem.setOnClickListener(listener);
        delAppItem.setOnClickListener(listener);
        changeItem.setOnClickListener(listener);
        TextView infoTitle = layout.findViewById(R.id.info_title);
        infoTitle.setText(mas.get(position).label);
        // Focusable, so the popup takes input while shown.
        iconPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    }

    @SuppressLint("InflateParams")
    private void setThemePopUpWindow(final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_themes, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.delShortcut_item:
                        AppInfo tmp=new AppInfo();
                        tmp.id=mas.get(position).id;
                        updateRecord(tmp,position);
                        break;
                    case R.id.open_item:
                        Repository.mainActivity.showThemesDialog();
                        break;
                    case R.id.change_item:
                        DialogFragment dialog = new ChangeApp();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target",1);
                        bundle.putInt("pos",position);
                        dialog.setArguments(bundle);
                        dialog.show(Repository.fragmentManager, "");
                        break;
                }
                themePopup.dismiss();
            }
        };
        LinearLayout openItem = layout.findViewById(R.id.open_item);
        LinearLayout delShortcutItem = layout.findViewById(R.id.delShortcut_item);
        LinearLayout infoItem = layout.findViewById(R.id.info_item);
        LinearLayout changeItem = layout.findViewById(R.id.change_item);
        infoItem.setOnClickListener(listener);
        openItem.setOnClickListener(listener);
        delShortcutItem.setOnClickListener(listener);
        changeItem.setOnClickListener(listener);
        TextView infoTitle = layout.findViewById(R.id.info_title);
        infoTitle.setText(mas.get(position).label);
        themePopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Writes app's name and label into the row of the entry now at pos, then puts app into mas at
     * pos and refreshes the grid. The row is found by the old entry's id, not app.id. Callers copy
     * the id so later updates to this slot still find its row. Null name and label are stored as
     * empty strings, which load reads as a free slot.
     */
    public void updateRecord(AppInfo app, int pos){
        try {
            SQLiteDatabase mydatabase = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
            String strFilter = "ID=?";
            ContentValues args = new ContentValues();
            String str = "UPDATE main SET name=\"" + (app.name == null ? "" : app.name) + "\",label=\"" + (app.label == null ? "" : app.label) + "\" WHERE ID=" + mas.get(pos).id + ";";
            args.put("name", (app.name == null ? "" : app.name));
            args.put("label", (app.label == null ? "" : app.label));
            // The ID is bound through whereArgs, so the ID=? filter matches exactly one row by
            // primary key.
            mydatabase.update("main", args, strFilter, new String[]{"" + mas.get(pos).id});
            mydatabase.close();
            // The list is changed only after the database call returns; an exception there skips
            // this and the refresh, leaving the grid as it was.
            mas.set(pos, app);
            notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a menu anchored to view that clears the slot at position or opens ChangeApp for it.
     */
    private void showPopupMenu(View view,int position){
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(context, R.style.popupMenuStyle), view, Gravity.TOP);
        popup.inflate(R.menu.popupmenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bottomPopupClear:
                        // A new AppInfo carries no id, so this clears the row, but the slot's
                        // entry then holds that object's id.
                        updateRecord(new AppInfo(), position);
                        return true;
                    case R.id.bottomPopupChange:
                        DialogFragment dialog = new ChangeApp();
                        Bundle bundle = new Bundle();
                        bundle.putInt("target",1);
                        bundle.putInt("pos",position);
                        dialog.setArguments(bundle);
                        dialog.show(Repository.fragmentManager, "");
                        return true;
                    default:
                        return false;
                }
            }
        });

        popup.show();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
