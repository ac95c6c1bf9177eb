/*
 * Backs the launcher's app drawer grid with a list of AppInfo entries that it shares with
 * Repository.mas. The constructor stores the list and starts LoadTask. On a background thread,
 * LoadTask reads the hidden table, scans launcher activities and picks a themed or bundled icon
 * for some packages. It then puts the phone and file browser entries first and replaces the list's
 * contents on the UI thread, while UpdateTask appends a fresh scan instead. Tapping a cell
 * launches its entry. A long press offers a menu that copies the entry into the first empty slot
 * of the main grid or bottom bar, hides it, deletes it or opens its system settings page.
 */
package com.sytenia.s10.launcher.pro.free.gridAdapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import com.aditya.filebrowser.FileBrowser;
import com.sytenia.s10.launcher.pro.free.AppInfo;
import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;
import com.sytenia.s10.launcher.pro.free.RepositoryService;
import com.sytenia.s10.launcher.pro.free.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppsAdapter extends BaseAdapter implements RepositoryService.Listener {
    Context context;
    LayoutInflater inflater;
    private PackageManager manager;
    /**
     * Set from Repository.mas before the constructor body runs, then replaced by the constructor's
     * list, which is also written back to Repository.mas so both names refer to one list object.
     */
    public List<AppInfo> mas = Repository.mas;

    public AppsAdapter(Context context, PackageManager manager, List<AppInfo> mas) {
        inflater = LayoutInflater.from(context);
        this.manager = manager;
        this.context = context;
        // Publishing the list in Repository before loading means LoadTask's in-place refill is
        // seen through Repository.mas as well as through this field.
        Repository.mas = mas;
        this.mas = mas;
        // load returns at once, so until LoadTask's onPostExecute runs, getCount reports the size
        // of the list that was passed in.
        load();
    }

    public void load() {
        new LoadTask().execute();
    }

    public void update() {
        new UpdateTask().execute();
    }

    public int getCount() {
        return this.mas.size();
    }

    public Object getItem(int i) {
        return this.mas.get(i);
    }

    /**
     * Rebinds only this field, so Repository.mas keeps pointing at the previous list afterwards,
     * and later LoadTask or UpdateTask runs write into the new list.
     */
    public void changeMas(List<AppInfo> mas2) {
        this.mas = mas2;
        notifyDataSetChanged();
    }

    /**
     * The position doubles as the ID, so IDs shift whenever hiding removes an entry ahead of them.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        String label;
        View itemView = this.inflater.inflate(R.layout.main_grid_item, null);
        ImageView imageView = itemView.findViewById(R.id.icon);
        // An entry with a null name gets no drawable set here.
        if (this.mas.get(i).name != null) {
            // The phone entry ignores its stored icon and is redrawn from the theme file or the
            // bundled phone drawable each time its cell is built.
            if (!this.mas.get(i).name.equals("com.android.phone")) {
                imageView.setImageDrawable(this.mas.get(i).icon);
            } else if (Repository.Theme == 1) {
                // Themed icons are read from the public "Themes" directory
                imageView.setImageDrawable(Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png"));
            } else {
                imageView.setImageResource(R.drawable.phone);
            }
        }
        TextView textView = itemView.findViewById(R.id.label);
        // Labels longer than 8 characters are cut to 5 plus "..": a 10-character label such as
        // "Calculator" shows as "Calcu..", while an 8-character label is shown whole. The label
        // must be non-null.
        if (this.mas.get(i).label.length() > 8) {
            label = new StringBuilder(this.mas.get(i).label.substring(0, 5)).append("..").toString();
        } else {
            label = this.mas.get(i).label;
        }
        textView.setText(label);
        if (Repository.Theme == 1) {
            // In theme mode, Repository.iconLabelColor must be a string that Color.parseColor
            // accepts, or it throws IllegalArgumentException.
            textView.setTextColor(Color.parseColor(Repository.iconLabelColor));
        } else {
            textView.setTextColor(this.context.getResources().getColor(android.R.color.white));
        }
        final LinearLayout linearLayout = itemView.findViewById(R.id.general);
        // The launch intent is resolved once, when the view is built, and is null for an app that
        // is no longer installed. The phone and "explorer" entries never use it because the click
        // handler routes them elsewhere.
        final Intent launchIntentForPackage = this.manager.getLaunchIntentForPackage(this.mas.get(i).name);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The name is read again by position at click time, so it reflects the list as it
                // stands then, while the launch intent above was resolved when the cell was built.
                String packageName = AppsAdapter.this.mas.get(i).name;
                if (packageName != null) {
                    // ACTION_DIAL with no data opens the dialer with an empty number rather than
                    // placing a call.
                    if (packageName.equals("com.android.phone")) {
                        AppsAdapter.this.context.startActivity(new Intent(Intent.ACTION_DIAL, null));
                    } else if (AppsAdapter.this.mas.get(i).name.equals("explorer")) {
                        AppsAdapter.this.context.startActivity(new Intent(AppsAdapter.this.context, FileBrowser.class));
                    } else if (launchIntentForPackage != null) {
                        AppsAdapter.this.context.startActivity(launchIntentForPackage);
                    }
                }
            }
        });
        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                AppsAdapter.this.showPopupMenu(linearLayout, i);
                return true;
            }
        });
        return itemView;
    }

    /**
     * RepositoryService callback: the grid redraws only for event code 1 while Repository.mBound
     * is set, and any other code is ignored.
     */
    public void listen(int i) {
        if (Repository.mBound && i == 1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Puts a copy of the drawer entry into the first main-grid slot whose icon is null, which
     * marks it empty. With slots 0 and 1 filled and slot 2 empty, updateRecord receives index 2
     * and slot 2's row ID. When no slot is empty, the loop ends without writing anything.
     */
    private void makeShortcut(AppInfo appInfo) {
        int i = 0;
        while (true) {
            if (i < Repository.mainGridAdapter.getCount()) {
                if (Repository.mainGridAdapter.mas.get(i).icon == null) {
                    Repository.mainGridAdapter.updateRecord(slotEntry(appInfo, Repository.mainGridAdapter.mas.get(i).id), i);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
    }

    /**
     * Same first-empty-slot rule as makeShortcut, applied to the bottom bar's cache list.
     */
    private void makeBottomShortCut(AppInfo appInfo) {
        int i = 0;
        while (true) {
            if (i < Repository.bottomAdapter.getCount()) {
                if (Repository.bottomAdapter.cache.get(i).icon == null) {
                    Repository.bottomAdapter.updateRecord(slotEntry(appInfo, Repository.bottomAdapter.cache.get(i).id), i);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
    }

    /**
     * A copy of the drawer's entry that keeps the slot's row ID, so that later edits of the slot
     * write to its row.
     */
    private AppInfo slotEntry(AppInfo appInfo, int id) {
        AppInfo slot = new AppInfo();
        slot.name = appInfo.name;
        slot.label = appInfo.label;
        slot.icon = appInfo.icon;
        slot.id = id;
        return slot;
    }

    private void showInfo(AppInfo appInfo) {
        // The explorer entry is not an installed package, so it has no settings page and the
        // request is dropped.
        if (!appInfo.name.equals("explorer")) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI selects which app's details page the settings screen opens.
            intent.setData(Uri.parse("package:" + appInfo.name));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            this.context.startActivity(intent);
        }
    }

    private void addHidden(AppInfo appInfo) {
        // Same schema that LoadTask creates; the column order matters because LoadTask reads the
        // name by column index 1.
        Repository.database.execSQL("CREATE TABLE IF NOT EXISTS hidden (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT);");
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", appInfo.name);
        // There is no uniqueness check, so hiding the same name twice adds two rows, and
        // LoadTask's match loop gives the same result either way.
        Repository.database.insert("hidden", null, contentValues);
    }

    private void showPopupMenu(View view, final int i) {
        // Gravity.TOP anchors the menu above the pressed item.
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this.context, R.style.popupMenuStyle), view, Gravity.TOP);
        popupMenu.inflate(R.menu.popupmenu_all);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.appCreateBottomLink:
                        AppsAdapter.this.makeBottomShortCut(AppsAdapter.this.mas.get(i));
                        return true;
                    case R.id.appCreateLink:
                        AppsAdapter.this.makeShortcut(AppsAdapter.this.mas.get(i));
                        return true;
                    case R.id.appHide:
                        // The name is stored before the removal, because after remove(i) position
                        // i refers to the next entry. notifyDataSetChanged then rebuilds the
                        // cells, so later positions shift down by one.
                        AppsAdapter.this.addHidden(AppsAdapter.this.mas.get(i));
                        AppsAdapter.this.mas.remove(i);
                        AppsAdapter.this.notifyDataSetChanged();
                        return true;
                    case R.id.appPopupDelete:
                        // Deletion is handed to the main activity, and the entry is not removed
                        // from this list here.
                        Repository.mainActivity.deletePackage(AppsAdapter.this.mas.get(i));
                        return true;
                    case R.id.appProperties:
                        AppsAdapter.this.showInfo(AppsAdapter.this.mas.get(i));
                        return true;
                    default:
                        // Returning false leaves unknown items unhandled by this listener.
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * Re-scans the launcher apps and appends them to the shared list, then adds "explorer" and the
     * phone entry at the front. It does no clearing and no hidden filtering. The scan collects
     * them in m and front, and the shared list is changed only in onPostExecute, on the UI thread.
     */
    public class UpdateTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Scanned apps, appended after the current contents of the shared list.
         */
        ArrayList<AppInfo> m = new ArrayList<>();
        /**
         * Entries for the front of the list; each is inserted at index 0, so the phone entry,
         * added last, ends up before explorer.
         */
        ArrayList<AppInfo> front = new ArrayList<>();

        UpdateTask() {
        }

        protected Boolean doInBackground(Void... voidArr) {
            // The camera package is whichever app resolves IMAGE_CAPTURE, or null when none does.
            // Both this lookup and the SMS lookup sit outside the try below.
            String cameraPackageName = Utils.getPackageFor(AppsAdapter.this.context.getPackageManager(), new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            String defaultSmsAppPackageName = Utils.getDefaultSmsAppPackageName(AppsAdapter.this.context);
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Lists activities in the launcher category, so an app with several such
                // activities yields one entry per activity, all sharing the same package name.
                List<ResolveInfo> queryIntentActivities = AppsAdapter.this.manager.queryIntentActivities(intent, 0);
                for (int i = 0; i < queryIntentActivities.size(); i++) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.label = queryIntentActivities.get(i).loadLabel(AppsAdapter.this.manager).toString();
                    appInfo.name = queryIntentActivities.get(i).activityInfo.packageName;
                    // Fixed package names are checked before the camera and SMS packages, so an
                    // app matching both keeps the fixed icon. Comparing against a null camera or
                    // SMS name never matches.
                    if (appInfo.name.equals("com.android.chrome")) {
                        if (Repository.Theme == 1) {
                            // In theme mode, icons are decoded from files under the Themes
                            // directory; Drawable.createFromPath returns null when the file cannot
                            // be read, leaving the entry without an icon.
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_chrome.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.chrome);
                        }
                    } else if (appInfo.name.equals("com.google.android.youtube")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_youtube.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.youtube_icon);
                        }
                    } else if (appInfo.name.equals("com.whatsapp")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/ic_whatsapp.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.whatsapps);
                        }
                    } else if (appInfo.name.equals("com.google.android.googlequicksearchbox")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_googlesearch.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.google_icon);
                        }
                    } else if (appInfo.name.equals(cameraPackageName)) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_camera.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.camera);
                        }
                    } else if (appInfo.name.equals(defaultSmsAppPackageName)) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_messages.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.messages);
                        }
                    } else if (appInfo.name.equals("com.android.vending")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_playstore.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.play_store);
                        }
                    } else {
                        // Any other package keeps the icon the package manager reports for the
                        // resolved activity.
                        appInfo.icon = queryIntentActivities.get(i).loadIcon(AppsAdapter.this.manager);
                    }
                    this.m.add(appInfo);
                }
                // Built-in file browser entry
                AppInfo explorer = new AppInfo();
                explorer.name = "explorer";
                explorer.label = AppsAdapter.this.context.getString(R.string.explorer);
                if (Repository.Theme == 1) {
                    explorer.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_filemanager.png");
                } else {
                    explorer.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.file_manager);
                }
                this.front.add(0, explorer);
                // The phone entry is found among all installed packages, not only those with a
                // launcher activity, and since each package name appears once, at most one phone
                // entry is added.
                List<PackageInfo> installedPackages = AppsAdapter.this.context.getPackageManager().getInstalledPackages(0);
                for (int i2 = 0; i2 < installedPackages.size(); i2++) {
                    if (installedPackages.get(i2).packageName.equals("com.android.phone")) {
                        AppInfo phone = new AppInfo();
                        phone.label = installedPackages.get(i2).applicationInfo.loadLabel(AppsAdapter.this.manager).toString();
                        phone.name = installedPackages.get(i2).packageName;
                        if (Repository.Theme == 1) {
                            phone.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png");
                        } else {
                            phone.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.phone);
                        }
                        this.front.add(0, phone);
                    }
                }
                return true;
            } catch (Exception e) {
                // On failure the task returns false, but onPostExecute still runs and commits
                // whatever m and front hold so far.
                System.err.print(e.fillInStackTrace());
                return false;
            }
        }

        protected void onPostExecute(Boolean bool) {
            try {
                // With the list [A, B], m [C, D] and front [phone, explorer], the result is
                // [phone, explorer, A, B, C, D]. The Boolean result is not checked, and any
                // exception here is swallowed.
                AppsAdapter.this.mas.addAll(this.m);
                AppsAdapter.this.mas.addAll(0, this.front);
                AppsAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        protected void onCancelled() {
        }
    }

    /**
     * Rebuilds the drawer list from scratch. It loads the hidden names, scans launcher activities
     * and skips the hidden ones. It then puts phone and explorer first and replaces the shared
     * list's contents on the UI thread.
     */
    public class LoadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Built off the UI thread and copied into the shared list only in onPostExecute.
         */
        ArrayList<AppInfo> m = new ArrayList<>();

        LoadTask() {
        }

        protected Boolean doInBackground(Void... voidArr) {
            String cameraPackageName = Utils.getPackageFor(AppsAdapter.this.context.getPackageManager(), new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            String defaultSmsAppPackageName = Utils.getDefaultSmsAppPackageName(AppsAdapter.this.context);
            try {
                // Creates the hidden table on first run, so the query below does not fail on a
                // fresh database.
                Repository.database.execSQL("CREATE TABLE IF NOT EXISTS hidden (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT);");
                ArrayList<String> hidden = new ArrayList<>();
                Cursor cursor = Repository.database.rawQuery("SELECT * FROM hidden;", new String[0]);
                if (cursor.moveToFirst()) {
                    do {
                        // Column 1 is name, since column 0 is the ID.
                        hidden.add(cursor.getString(1));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> queryIntentActivities = AppsAdapter.this.manager.queryIntentActivities(intent, 0);
                for (int i = 0; i < queryIntentActivities.size(); i++) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.label = queryIntentActivities.get(i).loadLabel(AppsAdapter.this.manager).toString();
                    appInfo.name = queryIntentActivities.get(i).activityInfo.applicationInfo.packageName;
                    if (appInfo.name.equals("com.android.chrome")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_chrome.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.chrome);
                        }
                    } else if (appInfo.name.equals("com.whatsapp")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/ic_whatsapp.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.whatsapps);
                        }
                    } else if (appInfo.name.equals("com.google.android.googlequicksearchbox")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_googlesearch.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.google_icon);
                        }
                    } else if (appInfo.name.equals("com.google.android.youtube")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_youtube.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.youtube_icon);
                        }
                    } else if (appInfo.name.equals(cameraPackageName)) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_camera.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.camera);
                        }
                    } else if (appInfo.name.equals(defaultSmsAppPackageName)) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_messages.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.messages);
                        }
                    } else if (appInfo.name.equals("com.android.vending")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_playstore.png");
                        } else {
                            appInfo.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.play_store);
                        }
                    } else {
                        appInfo.icon = queryIntentActivities.get(i).loadIcon(AppsAdapter.this.manager);
                    }
                    // Skip apps the user has hidden
                    boolean isHidden = false;
                    // Matching ignores case and checks every stored name without stopping early,
                    // so duplicate rows in the table do not change the outcome.
                    for (String name : hidden) {
                        if (appInfo.name.equalsIgnoreCase(name)) {
                            isHidden = true;
                        }
                    }
                    if (!isHidden) {
                        this.m.add(appInfo);
                    }
                }
                // Built-in file browser entry
                AppInfo explorer = new AppInfo();
                explorer.name = "explorer";
                explorer.label = AppsAdapter.this.context.getString(R.string.explorer);
                if (Repository.Theme == 1) {
                    explorer.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_filemanager.png");
                } else {
                    explorer.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.file_manager);
                }
                // Explorer goes to index 0, and the phone entry is later inserted before it,
                // giving [phone, explorer, visible apps in scan order]. Neither can be hidden,
                // since filtering happens only in the scan loop.
                this.m.add(0, explorer);
                List<PackageInfo> installedPackages = AppsAdapter.this.context.getPackageManager().getInstalledPackages(0);
                for (int i3 = 0; i3 < installedPackages.size(); i3++) {
                    if (installedPackages.get(i3).packageName.equals("com.android.phone")) {
                        AppInfo phone = new AppInfo();
                        phone.label = installedPackages.get(i3).applicationInfo.loadLabel(AppsAdapter.this.manager).toString();
                        phone.name = installedPackages.get(i3).packageName;
                        if (Repository.Theme == 1) {
                            phone.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png");
                        } else {
                            phone.icon = AppsAdapter.this.context.getResources().getDrawable(R.drawable.phone);
                        }
                        this.m.add(0, phone);
                    }
                }
                return true;
            } catch (Exception e) {
                System.err.print(e.fillInStackTrace());
                return false;
            }
        }

        protected void onPostExecute(Boolean bool) {
            try {
                // Clearing and refilling the same list object, rather than rebinding mas, keeps
                // Repository.mas in step, since the constructor set it to this list. The result
                // flag is not checked, so after a failed scan the drawer holds only what m
                // collected before the exception.
                AppsAdapter.this.mas.clear();
                AppsAdapter.this.mas.addAll(this.m);
                AppsAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        protected void onCancelled() {
        }
    }
}
