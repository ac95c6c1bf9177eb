/*
 * Runs the launcher's dock: each row of the bottom table in app.db becomes an AppInfo in cache,
 * and each of the first six gets a small grid item with icon and label. A tap dials, opens the
 * file browser or launches the stored package. A long press opens either the empty-slot menu or
 * the app menu as a popup at the bottom of the screen. Those menus hand work to ChangeApp,
 * Repository.mainActivity and system settings, while clearing a slot goes through updateRecord,
 * which writes the row and then replaces the cache entry. Only the list constructor sets cache,
 * the inflater and the package manager, which update, getCount and getView all use.
 */
package com.sytenia.s10.launcher.pro.free.gridAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.aditya.filebrowser.FileBrowser;
import com.sytenia.s10.launcher.pro.free.AppInfo;
import com.sytenia.s10.launcher.pro.free.ChangeApp;
import com.sytenia.s10.launcher.pro.free.GridImageView.ChooseBackgroundActivity;
import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;
import com.sytenia.s10.launcher.pro.free.RepositoryService;
import com.sytenia.s10.launcher.pro.free.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the dock row, backed by the "bottom" table of app.db; cache holds one AppInfo per
 * slot in table order and is what every view and click reads.
 */
public class BottomAdapter extends ArrayAdapter<AppInfo> implements RepositoryService.Listener {
    /**
     * Used for database access, resources and starting activities; the long press casts it to
     * Activity, so a long press needs an Activity context.
     */
    Context context;
    public List<AppInfo> apps;
    /**
     * Set only by the list constructor; getView inflates every item with it.
     */
    LayoutInflater mInflater;
    public List<AppInfo> cache;
    /**
     * Resolves installed-app icons in update and launch intents in the click handlers, both by
     * package name.
     */
    PackageManager manager;
    /**
     * Upper bound on slots shown; rows past the sixth stay in cache but never get a view.
     */
    int columns = 6;
    /**
     * Both popups are rebuilt on every long press; the fields hold the latest one so the menu
     * listeners can dismiss it.
     */
    PopupWindow iconPopup, desktopPopup;

    /**
     * This constructor sets only context, so cache, mInflater and manager stay null and anything
     * reading them will fail.
     */
    public BottomAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * The list passed in is kept by reference as cache and is cleared and refilled by update, so
     * the caller sees the same contents.
     */
    public BottomAdapter(Context c, List<AppInfo> objects) {
        // Resource 0 is given because getView inflates its own layout; ArrayAdapter's own list
        // stays empty and the count comes from getCount over cache.
        super(c,0);
        mInflater = LayoutInflater.from(c);
        context = c;
        manager = context.getPackageManager();
        cache = objects;
        // Filling cache at construction shows the table at once; on an empty table this call only
        // seeds rows and cache stays empty.
        update();
    }

    @Override
    public int getCount() {
        // Shows min(cache.size(), 6): three rows give three views, nine rows give six.
        if(cache.size()<columns) return cache.size();
        return columns;
    }

    /**
     * Rebuilds cache from the database and picks each slot's icon, themed file or bundled drawable,
     * by package name.
     */
    public void update(){
        // Rows are gathered here first and copied into cache only after the whole cursor is read.
        List<AppInfo> app = new ArrayList<>();

        PackageManager pacman = context.getPackageManager();
        // The intent only serves to ask which package handles image capture, so that package can
        // be matched below.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Camera and SMS package names are resolved before the query so stored names can be
        // matched against them below.
        String camPackName = Utils.getPackageFor(pacman, intent);

        String messPackName = Utils.getDefaultSmsAppPackageName(context);

        try {
            // The database is opened on every call and closed before cache is touched.
            SQLiteDatabase db = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
            // Columns are ID, name and label, so SELECT * gives indexes 0, 1 and 2, which the
            // getters below rely on.
            db.execSQL("CREATE TABLE IF NOT EXISTS bottom (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, label TEXT);");

            // There is no ORDER BY, so slot positions follow the order in which rows come back.
            Cursor c = db.rawQuery("SELECT * FROM bottom;", new String[]{});
            if (c.moveToFirst()) {
                do {
                    AppInfo ai = new AppInfo();
                    ai.label = c.getString(2);
                    ai.id = c.getInt(0);
                    ai.name = c.getString(1);

                    // Fixed package names get dedicated icons. With Theme 1 a PNG is read from the
                    // public Themes/Icons folder; createFromPath returns null for a missing or
                    // unreadable file, and the slot then has no drawable.
                    if(ai.name.equals("com.android.chrome")) {
                        if(Repository.Theme == 1){
                            ai.icon=Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/icon_chrome.png");
                        }else {
                            ai.icon = context.getResources().getDrawable(R.drawable.chrome);
                        }

                    }
                    else if(ai.name.equals("com.whatsapp")) {
                        if(Repository.Theme == 1){
                            ai.icon=Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/ic_whatsapp.png");
                        }else {
                            ai.icon = context.getResources().getDrawable(R.drawable.whatsapps);
                        }
                    }

                    else if(ai.name.equals("com.google.android.googlequicksearchbox")) {
                        if(Repository.Theme == 1){
                            ai.icon=Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/icon_googlesearch.png");
                        }else {
                            ai.icon = context.getResources().getDrawable(R.drawable.google_icon);
                        }

                    }
                    else if(ai.name.equals("com.google.android.youtube")) {
                        if(Repository.Theme == 1){
                            ai.icon=Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/icon_youtube.png");
                        }else {
                            ai.icon = context.getResources().getDrawable(R.drawable.youtube_icon);
                        }



                    }
                    else if(ai.name.equals(camPackName)){
                        if(Repository.Theme == 1){
                            ai.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/icon_camera.png");
                        }else{
                            ai.icon = context.getResources().getDrawable(R.drawable.camera);
                        }

                    }

                    else if(ai.name.equals(messPackName)){
                        if(Repository.Theme == 1){
                            ai.icon=Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/icon_messages.png");
                        }else {
                            ai.icon = context.getResources().getDrawable(R.drawable.messages);
                        }

                    } else if(ai.name.equals("explorer")){
                        if(Repository.Theme == 1){
                            ai.icon=Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/icon_filemanager.png");
                        }else {
                            ai.icon = context.getResources().getDrawable(R.drawable.file_manager);
                        }

                    }
                    else if(ai.name.equals("com.android.vending")){
                        if(Repository.Theme == 1){
                            ai.icon=Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/icon_playstore.png");
                        }else {
                            ai.icon = context.getResources().getDrawable(R.drawable.play_store);
                        }

                    }
                    else if(ai.name.equals("com.android.phone")){
                        if(Repository.Theme == 1){
                            ai.icon=Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                    .getAbsolutePath()+"/Icons/icon_contacts.png");
                        }else {
                            ai.icon = context.getResources().getDrawable(R.drawable.phone);
                        }
                    }
                    else if(ai.name.equals("")){
                        ai.icon = null;
                    }
                    else{
                        // Any other name is looked up as an installed app; if the package is not
                        // found, the lookup throws, the error is logged and the icon stays unset.
                        try {
                            ai.icon = manager.getApplicationIcon(ai.name);
                        }catch (Exception e){
                            android.util.Log.e("TAG", "initApps: BOTTOM ADAPTER EXCEPTION: " + e.getMessage() );
                        }
                    }
                    // Every row is added whatever happened to its icon, so position i in cache is
                    // always the i-th row read.
                    app.add(ai);
                } while (c.moveToNext());
                c.close();
                db.close();

                // cache is replaced only after every row is read, so a throw partway through leaves
                // the previous list intact.
                cache.clear();
                cache.addAll(app);
                // Redraws the dock from the refreshed cache.
                notifyDataSetChanged();
            } else {
                c.close();
                // First run: create six empty dock slots
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                // On this branch cache is not refilled; the seeded rows show up only on a later
                // update call.
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                // Six INSERTs produce six empty rows, matching the six slots getCount can show.
                db.close();
            }
        } catch (Exception e) {
            // Any database or icon failure is printed and swallowed, leaving cache as it was.
            System.err.print(e.fillInStackTrace());
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id; the database ID is kept separately in AppInfo.id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh item view is inflated on each call and convertView is never reused.
        View view = mInflater.inflate(R.layout.main_grid_item_small, null);

        ImageView iconImgView = view.findViewById(R.id.icon);
        TextView label = view.findViewById(R.id.label);
            label.setText(cache.get(position).label);
            if(Repository.Theme == 1){
                // Repository.iconLabelColor must be a string Color.parseColor accepts, or the call
                // throws IllegalArgumentException.
                label.setTextColor(Color.parseColor(Repository.iconLabelColor));
            }else{
                label.setTextColor(context.getResources().getColor(android.R.color.white));
            }


            // The dialer entry is drawn from a fixed resource each time instead of the icon stored
            // in cache.
            if (cache.get(position).name != null) {
                // The dialer always gets a fixed image here, whatever icon update stored.
                if(cache.get(position).name.equals("com.android.phone")){
                    if(Repository.Theme == 1){
                        iconImgView.setImageDrawable(Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes")
                                .getAbsolutePath()+"/Icons/icon_contacts.png"));
                    }else {
                        iconImgView.setImageResource(R.drawable.phone);
                    }

                }
                else if(cache.get(position).name.equals("null")) {
                    label.setVisibility(View.INVISIBLE);
                    iconImgView.setVisibility(View.INVISIBLE);
                }
                else {
                    iconImgView.setImageDrawable(cache.get(position).icon);
                }
            }

        LinearLayout general = view.findViewById(R.id.general);

        // The handlers read cache when the tap happens, not when the view was bound, so an update
        // in between is seen.
        general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name, which a cleared slot holds in memory after updateRecord, ignores
                // the tap.
                if(cache.get(position).name == null)return;
                else if(cache.get(position).name.equals("com.android.phone")) {
                    // ACTION_DIAL with no data opens the dialer with no number filled in.
                    Intent dial = new Intent(Intent.ACTION_DIAL, null);

                    context.startActivity(dial);
                }
                else if(cache.get(position).name.equals("explorer"))
                    context.startActivity(new Intent(context, FileBrowser.class));
                else if(!cache.get(position).name.equals("") && !cache.get(position).name.equals("null")) {
                    // The launch intent comes from PackageManager for the stored package name; it
                    // is null for an app that is no longer installed, and then nothing starts.
                    Intent launch = manager.getLaunchIntentForPackage(cache.get(position).name);
                    if (launch != null) context.startActivity(launch);
                }
            }
        });

        general.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int X,Y;
                // The display size places the popup: the Activity's window manager gives the full
                // screen width and height.
                Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                X = size.x;Y=size.y;
                // Null or empty names get the desktop menu; any other name, including "explorer"
                // and "null", gets the app menu.
                if(cache.get(position).name == null || cache.get(position).name.equals("")){
                    setDesktopPopUpWindow(position);
                    // The x offset is half the width minus 200, so on a 1080-wide screen the
                    // popup's left edge is at 340; y is the full height, the lowest point on
                    // screen.
                    desktopPopup.showAtLocation(view, Gravity.TOP|Gravity.LEFT,X/2-200, Y);
                }
                else {
                    setIconPopUpWindow(position);
                    iconPopup.showAtLocation(view, Gravity.TOP|Gravity.LEFT,X/2-200, Y);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
        return view;
    }

    private void setDesktopPopUpWindow(final int position){
        LayoutInflater layoutInflaterClient = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = layoutInflaterClient.inflate(R.layout.popup_desktop, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {        switch (view.getId()){

                case R.id.add_item:
                    // ChangeApp receives the slot position and target 0 in its arguments.
                    DialogFragment fragment = new ChangeApp();
                    Bundle bun = new Bundle();
                    // "target" 0 tells ChangeApp the slot is in the dock, as the icon menu's change
                    // does too, both with the slot position.
                    bun.putInt("target",0);
                    bun.putInt("pos",position);
                    fragment.setArguments(bun);
                    fragment.show(Repository.fragmentManager, "");
                    break;
                case R.id.themes_item:
                    Repository.mainActivity.showThemesDialog();
                    break;

                case R.id.background_item:

                    // The runtime check applies only when the app targets Android M or later;
                    // older targets open the chooser directly.
                    if(context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {

                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            try {
                                // The permission is requested with code 1, and this tap then ends
                                // without opening the chooser, so the user taps again after
                                // granting.
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Dismissing here is needed because the return skips the dismiss after
                            // the switch.
                            desktopPopup.dismiss();
                            return;
                        }
                        context.startActivity(new Intent(context, ChooseBackgroundActivity.class));
                        break;
                    }
                    else
                        context.startActivity(new Intent(context, ChooseBackgroundActivity.class));
                    break;

                case R.id.settings_item:
                    // Opens the main activity's fragment number 1.
                    Repository.mainActivity.showFragment(1);
                    break;
            }
            // Every branch that reaches the end of the switch closes the menu, including a tap on
            // the info row, which has no case.
            desktopPopup.dismiss();
            }
        };

        final LinearLayout theme = layout.findViewById(R.id.themes_item);
        final LinearLayout background = layout.findViewById(R.id.background_item);
        final LinearLayout settings = layout.findViewById(R.id.settings_item);
        final LinearLayout add = layout.findViewById(R.id.add_item);
        final LinearLayout info = layout.findViewById(R.id.info_item);


        TextView infoTitle = layout.findViewById(R.id.info_title);

        info.setOnClickListener(listener);
        theme.setOnClickListener(listener);
        background.setOnClickListener(listener);
        settings.setOnClickListener(listener);
        add.setOnClickListener(listener);

        // The empty-slot menu is titled with the desktop string instead of an app label.
        infoTitle.setText(R.string.desktop);

        // The popup is focusable, so it takes key input and a touch outside it closes it.
        desktopPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }


    private void setIconPopUpWindow(final int position){
        LayoutInflater layoutInflaterClient = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = layoutInflaterClient.inflate(R.layout.popup_icon, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {        switch (view.getId()){
                case R.id.open_item:
                    // This popup is built only for non-empty names, so the final branch, the file
                    // browser, is reached for "explorer"; "null" gets no launch intent and nothing
                    // starts.
                    if(cache.get(position).name != null) {
                        if (cache.get(position).name.equals("com.android.phone")) {
                            Intent dial = new Intent(Intent.ACTION_DIAL, null);
                            context.startActivity(dial);
                        } else if (!cache.get(position).name.equals("explorer") && !cache.get(position).name.equals("")) {
                            Intent launch = manager.getLaunchIntentForPackage(cache.get(position).name);
                            if (launch != null) context.startActivity(launch);
                        } else
                            context.startActivity(new Intent(context, FileBrowser.class));
                    }
                    break;

                case R.id.delShortcut_item:
                    // Reset the slot to an empty entry, keeping its database id
                    AppInfo info = new AppInfo();
                    // The new AppInfo keeps only the id; its null name and label are stored as
                    // empty strings by updateRecord.
                    info.id = cache.get(position).id;
                    updateRecord(info,position);
                    break;

                case R.id.delApp_item:
                    // The main activity receives the whole AppInfo for the slot.
                    Repository.mainActivity.deletePackage(cache.get(position));
                    break;

                case R.id.change_item:
                    DialogFragment fragment = new ChangeApp();
                    Bundle bun = new Bundle();
                    // Same arguments as the empty-slot menu's add item, so ChangeApp replaces this
                    // slot.
                    bun.putInt("target",0);
                    bun.putInt("pos",position);
                    fragment.setArguments(bun);
                    fragment.show(Repository.fragmentManager, "");
                    break;

                case R.id.info_item:
                    // The file browser has no package, so no details page is opened for it and the
                    // menu just closes.
                    if(cache.get(position).name.equals("explorer")) {

                    }else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + cache.get(position).name));
                        // Opens the system app details page for the stored package.
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        context.startActivity(intent);
                    }
                    break;
            }
            iconPopup.dismiss();
            }
        };

        final LinearLayout open = layout.findViewById(R.id.open_item);
        final LinearLayout delShrt = layout.findViewById(R.id.delShortcut_item);
        final LinearLayout delApp = layout.findViewById(R.id.delApp_item);
        final LinearLayout change = layout.findViewById(R.id.change_item);
        final LinearLayout info = layout.findViewById(R.id.info_item);

        TextView infoTitle = layout.findViewById(R.id.info_title);

        info.setOnClickListener(listener);
        open.setOnClickListener(listener);
        delShrt.setOnClickListener(listener);
        delApp.setOnClickListener(listener);
        change.setOnClickListener(listener);

        // The app menu is titled with the slot's label.
        infoTitle.setText(cache.get(position).label);

        // Focusable like the desktop popup, so a touch outside closes it.
        iconPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }
    /**
     * Writes info to the row of slot i and replaces cache[i]. The id used is the one already in
     * cache, not the one in info.
     */
    public void updateRecord(AppInfo info, int i) {
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("app.db",Context.MODE_PRIVATE,null);
            String update = "UPDATE bottom SET name=\"" + (info.name == null?"":info.name)
                    + "\",label=\"" + (info.label == null? "": info.name)
                    + "\" WHERE ID=" + cache.get(i).id + ";";
            ContentValues cv = new ContentValues();
            // Null name or label is written as an empty string, so the table never holds NULL
            // while cache keeps info as given; a cleared slot is null in memory but reads back as
            // empty after the next update.
            cv.put("name",info.name == null?"":info.name);
            cv.put("label",info.label == null?"":info.label);
            // The row is picked by the ID held in cache[i]; if no row has that ID, nothing is
            // written but cache is still replaced.
            db.update("bottom", cv, "ID=?", new String[]{""+cache.get(i).id});
            db.close();
            // The memory copy changes only after the database write succeeds; a throw leaves cache
            // as it was.
            cache.set(i, info);
            // Redraws the dock so the changed slot shows at once.
            notifyDataSetChanged();
        } catch (Exception e) {
            System.err.print(e.fillInStackTrace());
        }
    }

    @Override
    public void listen(int serviceCode) {
        // Only service code 2 is handled, and it only copies Repository.mBound into a local.
        switch (serviceCode) {
            case 2:
                boolean isBound = Repository.mBound;
                break;
        }
    }
}
