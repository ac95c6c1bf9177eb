/*
 * A foreground, sticky Android service that builds the launcher's app drawer list (mas) and bottom
 * bar entries (apps) on AsyncTasks. It also tells registered listeners when each list is ready. A
 * client binds, gets the instance through RepositoryBinder, registers listeners with addSlave and
 * calls init after setting Repository.context. init opens app.db into the static database and
 * starts InitBottomTask and AppLoader. Each task ends on the main thread by setting its loading
 * flag to 0 and calling wakeUp: 1 for the app list, 2 for the bottom bar. updateApps rebuilds mas
 * with themed icons and fixed front entries. updateBottom rewrites one row of the bottom table.
 */
package com.sytenia.s10.launcher.pro.free;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RepositoryService extends Service {
    /**
     * Taken from Repository.context in init; AppLoader and UpdateTask read it directly, and
     * initBottom hands it to InitBottomTask.
     */
    PackageManager manager;
    /**
     * Bottom bar entries, one per row of the bottom table, with the phone app prepended when
     * installed.
     */
    public List<AppInfo> apps;
    /**
     * Drawer apps, kept sorted by label so UpdateTask can binary-search it.
     */
    public List<AppInfo> mas;
    /**
     * Static so the inner tasks and onDestroy reach the one connection opened by init as
     * RepositoryService.database.
     */
    public static SQLiteDatabase database;

    private RepositoryBinder mBinder;

    /**
     * Created in onCreate, so listeners can only be added once the service exists.
     */
    private List<Listener> slaves;

    /**
     * Gets 1 when the app list is ready and 2 when the bottom bar is ready or a slot was written.
     */
    public interface Listener {
        void listen(int id);
    }


    /**
     * Both start at 1 and drop to 0 in the tasks' onPostExecute; nothing here sets them back to 1.
     */
    public int loadingApps = 1;
    public int loadingBottom = 1;

    /**
     * Duplicates are kept, so a listener added twice is woken twice per event.
     */
    public void addSlave(Listener slave){
        slaves.add(slave);
    }
    public void clearSlaves(){
        slaves.clear();
    }
    /**
     * Moves the service to the foreground at once. Below Android O it uses the notification built
     * here with id 1; on O and later that notification is built but unused, and
     * startMyOwnForeground posts its own with id 2.
     */
    public void onCreate() {
        Log.d("create","create");
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_icon)
                .setContentText("lol")
                ;

        Notification notification;
        // build() only exists from API 16, so older releases fall back to getNotification().
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
        else{
            startForeground(1,notification);
        }
        slaves= new ArrayList<Listener>();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // init opens it once a binding connects; a service unbound before that has none.
        if (database != null) database.close();
    }

    /**
     * A single binder is made per instance, so every onBind call returns the same object.
     */
    public RepositoryService() {
        Log.d("repService","construct");
        mBinder = new RepositoryBinder();
    }
    /**
     * Precondition: Repository.context is set. A second call replaces both lists with empty ones
     * and starts both loads again. With the default AsyncTask.execute on API 11 and later, tasks
     * run one at a time in submission order, so InitBottomTask runs before AppLoader.
     */
    public void init()
    {
        manager  = Repository.context.getPackageManager();
        database = Repository.context.openOrCreateDatabase("app.db", MODE_PRIVATE, null);

        apps = new ArrayList<AppInfo>();
        mas = new ArrayList<AppInfo>();
        // initBottom needs manager, which is assigned above, and both loads need the new lists.
        initBottom();
        loadApps();
    }

    void loadApps()
    {
        (new AppLoader()).execute();
    }
    /**
     * Rebuilds mas in place without clearing it, then wakes listeners with 1.
     */
    public void updateApps()
    {
        (new UpdateTask()).execute();
    }
    public void initBottom()
    {
        (new InitBottomTask(manager)).execute();
    }
    /**
     * id is the ID column of the bottom table; the apps list is not changed here, only the stored
     * row.
     */
    public  void updateBottom(int id,String name,String label)
    {
        new UpdateBottomTask(id, name, label).execute();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("RepositoryService","Binded");
        return mBinder;
    }

    /**
     * Refreshes mas against the launcher activities now installed, giving some known packages,
     * including the default camera and SMS apps, a themed or bundled icon. The phone and explorer
     * entries go in front.
     */
    public class UpdateTask extends AsyncTask<Void,Void,Boolean>
    {
        UpdateTask()
        {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The camera package is null when no app handles the intent, and then matches no app.
            String defaultCameraPackage = Utils.getPackageFor(getPackageManager(), new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

            // Compared with each package name the same way as the camera package.
            String smsPackage = Utils.getDefaultSmsAppPackageName(RepositoryService.this);


            try{
                // The explorer and phone entries that an earlier call put in front are taken out
                // first, so mas is sorted for binarySearch again and they are not added twice.
                for (Iterator<AppInfo> it = mas.iterator(); it.hasNext(); ) {
                    String name = it.next().name;
                    if (name.equals("explorer") || name.equals("com.android.phone")) it.remove();
                }
                Intent m = new Intent(Intent.ACTION_MAIN, null);
                m.addCategory(Intent.CATEGORY_LAUNCHER);
                // Every activity that shows in a launcher; an app with several such activities
                // yields several items.
                List<ResolveInfo> items = manager.queryIntentActivities(m, 0);

                for (ResolveInfo ri : items) {
                    AppInfo item=new AppInfo();
                    item.label=ri.loadLabel(manager).toString();
                    item.name=ri.activityInfo.packageName;
                    // For the listed packages the icon comes from Themes/Icons when
                    // Repository.Theme is 1, else from a bundled drawable; every other app gets
                    // its system icon.
                    if(item.name.equals("com.android.chrome")){
                        if(Repository.Theme==1)
                            item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_chrome.png");
                        else item.icon=getResources().getDrawable(R.drawable.chrome);
                    }
                    else if(item.name.equals("com.google.android.youtube")){
                        if(Repository.Theme==1)
                            item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_youtube.png");
                        else item.icon=getResources().getDrawable(R.drawable.youtube_icon);
                    }
                    else if(item.name.equals("com.whatsapp")){
                        if(Repository.Theme==1)
                            item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/ic_whatsapp.png");
                        else item.icon=getResources().getDrawable(R.drawable.whatsapps);
                    }
                    else if(item.name.equals("com.google.android.googlequicksearchbox")){
                        if(Repository.Theme==1)
                            item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_googlesearch.png");
                        else item.icon=getResources().getDrawable(R.drawable.google_icon);
                    }
                    else if(item.name.equals(defaultCameraPackage)){
                        if(Repository.Theme==1)
                            item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_camera.png");
                        else item.icon=getResources().getDrawable(R.drawable.camera);
                    }
                    else if(item.name.equals(smsPackage)){
                        if(Repository.Theme==1)
                            item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_messages.png");
                        else item.icon=getResources().getDrawable(R.drawable.messages);
                    }
                    else if(item.name.equals("com.android.vending")){
                        if(Repository.Theme==1)
                            item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_playstore.png");
                        else item.icon=getResources().getDrawable(R.drawable.play_store);
                    }
                    else item.icon=ri.loadIcon(manager);
                    // only apps not yet in the list are added
                    if(Collections.binarySearch(mas, item,new Comparator<AppInfo>() {
                        @Override
                        public int compare(AppInfo pk, AppInfo t1) {
                            return pk.label.compareTo(t1.label);
                        }})
                    <0)
                    {
                        mas.add(item);
                        // Sorting after each insertion keeps mas in binarySearch order for the
                        // next item.
                        Collections.sort(mas, new Comparator<AppInfo>() {
                            @Override
                            public int compare(AppInfo pk, AppInfo t1) {
                                return pk.label.compareTo(t1.label);
                            }
                        });

                    }

                }
                // The explorer entry is not a package from the query; it is built by hand and put
                // at index 0 only after all sorting is done.
                AppInfo explorer=new AppInfo();
                explorer.name="explorer";
                explorer.label=getString(R.string.explorer);
                if(Repository.Theme==1)
                    explorer.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_filemanager.png");
                else explorer.icon=getResources().getDrawable(R.drawable.file_manager);
                // Explorer and phone are prepended after sorting; those of an earlier call were
                // taken out above.
                mas.add(0,explorer);


                // The phone entry is looked up among all installed packages, not launcher
                // activities, and prepended ahead of explorer. The final order is phone, explorer,
                // then the sorted apps, or explorer first when no phone package is installed.
                List<PackageInfo> packageInfo = getPackageManager().getInstalledPackages(0);
                for(PackageInfo info:packageInfo)
                {
                    if (info.packageName.equals("com.android.phone")) {
                        AppInfo con=new AppInfo();
                        con.label=info.applicationInfo.loadLabel(manager).toString();
                        con.name=info.packageName;
                        if(Repository.Theme==1)
                            con.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png");
                        else con.icon=getResources().getDrawable(R.drawable.phone);
                        mas.add(0,con);
                    }
                }

                return true;
            }
            catch (Exception e)
            {
                // mas may be left partly rebuilt here; onPostExecute still wakes listeners,
                // because it ignores the result.
                System.err.print(e.fillInStackTrace());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try{
                // Set whether the update succeeded or not.
                loadingApps=0;
                Log.d("waking"," apps");
                wakeUp(1);
            }
            catch (Exception e)
            {

            }

        }

        @Override
        protected void onCancelled() {

        }
    }
    /**
     * Writes one bottom bar slot's package name and label to the bottom table, then wakes
     * listeners with 2.
     */
    public class UpdateBottomTask extends AsyncTask<Void,Void,Boolean>{

        String name;
        String label;
        int id;

        UpdateBottomTask(int id,String name, String label)
        {
            this.name=name;
            this.label=label;
            this.id=id;
            Log.d("loading"," bottom");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try{
                // Uses the static database that init opened, which stays open until the service is
                // destroyed.
                RepositoryService.database.execSQL("UPDATE bottom SET name=?,label=? WHERE ID=?;", new Object[]{name, label, id});

                return true;
            }
            catch (Exception e)
            {
                System.err.print(e.fillInStackTrace());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try{
                // Already 0 after the first bottom load; listeners still get the same id 2 as for
                // that load.
                loadingBottom=0;

                wakeUp(2);
            }
            catch (Exception e)
            {

            }

        }

        @Override
        protected void onCancelled() {

        }
    }
    /**
     * Ensures the bottom table exists. If it has rows, it turns each into an AppInfo with an icon
     * and prepends the phone app. If it is empty, it stores six empty slots.
     */
    public class InitBottomTask extends AsyncTask<Void,Void,Boolean>
    {

        PackageManager manager;

        InitBottomTask(PackageManager manager)
        {
            this.manager=manager;

            Log.d("loading"," bottom");

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String defaultCameraPackage = Utils.getPackageFor(getPackageManager(), new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

            String smsPackage = Utils.getDefaultSmsAppPackageName(RepositoryService.this);

            // The result is not kept.
            Utils.getPackageForExplorer(RepositoryService.this);


            try{
                // Uses the database opened in init, which the later slot updates use as well.
                RepositoryService.database.execSQL("CREATE TABLE IF NOT EXISTS bottom (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, label TEXT);");
                // Errors inside this block are only logged, and the task still reports success
                // below.
                try{Cursor c=RepositoryService.database.rawQuery("SELECT * FROM bottom;",new String[0]);
                    if(c.moveToFirst())

                    {
                        do {
                            AppInfo item = new AppInfo();
                            // Columns follow the CREATE TABLE order: 0 is ID, 1 is name, 2 is
                            // label.
                            item.label = c.getString(2);
                            item.id = c.getInt(0);
                            item.name = c.getString(1);
                            // The same icon choices as in UpdateTask, plus the explorer entry,
                            // which has no package to load an icon from.
                            if (item.name.equals("com.android.chrome")) {
                                if (Repository.Theme == 1)
                                    item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_chrome.png");
                                else item.icon = getResources().getDrawable(R.drawable.chrome);
                            }
                            else if(item.name.equals("com.google.android.googlequicksearchbox")){
                                if(Repository.Theme==1)
                                    item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_googlesearch.png");
                                else item.icon=getResources().getDrawable(R.drawable.google_icon);
                            }
                            else if(item.name.equals("com.whatsapp")){
                                if(Repository.Theme==1)
                                    item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/ic_whatsapp.png");
                                else item.icon=getResources().getDrawable(R.drawable.whatsapps);
                            }
                            else if(item.name.equals("com.google.android.youtube")){
                                if(Repository.Theme==1)
                                    item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_youtube.png");
                                else item.icon=getResources().getDrawable(R.drawable.youtube_icon);
                            }
                            else if(item.name.equals(defaultCameraPackage)){
                                if(Repository.Theme==1)
                                    item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_camera.png");
                                else item.icon=getResources().getDrawable(R.drawable.camera);
                            }
                            else if(item.name.equals(smsPackage)){
                                if(Repository.Theme==1)
                                    item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_messages.png");
                                else item.icon=getResources().getDrawable(R.drawable.messages);
                            }
                            else if(item.name.equals("explorer")){
                                if(Repository.Theme==1)
                                    item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_filemanager.png");
                                else item.icon=getResources().getDrawable(R.drawable.file_manager);
                            }
                            else if(item.name.equals("com.android.vending")){
                                if(Repository.Theme==1)
                                    item.icon= Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_playstore.png");
                                else item.icon=getResources().getDrawable(R.drawable.play_store);
                            }
                            else if (item.name.equals(""))
                                item.icon = null;
                            else {
                                // An app that is no longer installed keeps its slot without an
                                // icon, and the rows after it are still read.
                                try {
                                    item.icon = manager.getApplicationIcon(item.name);
                                } catch (PackageManager.NameNotFoundException e) {
                                    item.icon = null;
                                }
                            }
                            apps.add(item);
                            Log.d("loading"," bottom");
                        }while(c.moveToNext());



                        // Only when rows exist: the phone entry goes to index 0, so six rows give
                        // seven entries, and each row's entry is shifted by one.
                        List<PackageInfo> packageInfo = getPackageManager().getInstalledPackages(0);
                        for (PackageInfo info : packageInfo) {
                            if (info.packageName.equals("com.android.phone")) {
                                AppInfo con = new AppInfo();
                                con.label = info.applicationInfo.loadLabel(manager).toString();
                                con.name = info.packageName;
                                if (Repository.Theme == 1)
                                    con.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png");
                                else con.icon = getResources().getDrawable(R.drawable.phone);
                                apps.add(0, con);
                            }

                        }

                        c.close();
                    }
                    else {
                        c.close();
                        Log.d("creating"," bottom");

                        RepositoryService.database .execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                        RepositoryService.database .execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                        RepositoryService.database .execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                        RepositoryService.database .execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                        RepositoryService.database .execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                        RepositoryService.database .execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                    }
                }
                catch (Exception e)
                {
                    Log.e("TAG", "initApps: REPOSITORY SERVICE EXCEPTION: " + e.getMessage());
                }
                return true;
            }
            catch (Exception e)
            {
                Log.d("err"," bottom"+e.toString());

                System.err.print(e.fillInStackTrace());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try{
                // Listeners get 2 even when the table was just created and apps is empty.
                loadingBottom=0;
                Log.d("waking"," bottom");
                wakeUp(2);
            }
            catch (Exception e)
            {

            }
        }

        @Override
        protected void onCancelled() {

        }
    }
    /**
     * Appends every launcher activity to mas with its system icon, then sorts by label. There are
     * no special icons and no phone or explorer entries here, and mas is not cleared, so it relies
     * on init having just made a new list.
     */
    public class AppLoader extends AsyncTask<Void,Void,Boolean>
    {

        AppLoader()
        {

            Log.d("loading"," apps");

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try{
                Intent m = new Intent(Intent.ACTION_MAIN, null);
                m.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> items = manager.queryIntentActivities(m, 0);

                for (ResolveInfo ri : items) {
                    AppInfo item=new AppInfo();
                    item.label=ri.loadLabel(manager).toString();
                    item.name=ri.activityInfo.packageName;
                    item.icon=ri.activityInfo.loadIcon(manager);
                    mas.add(item);
                }
                Log.d("sorting"," apps");


                // String.compareTo is case-sensitive, so for example "Zoom" sorts before "amazon".
                Collections.sort(mas, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo pk, AppInfo t1) {
                        return pk.label.compareTo(t1.label);
                    }
                });

                return true;
            }
            catch (Exception e)
            {
                Log.d("err"," apps "+e.toString());

                System.err.print(e.fillInStackTrace());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try{
                Log.d("wakingd"," apps");
                // Set even when loading failed, so listeners must not assume mas is complete.
                loadingApps=0;
                wakeUp(1);
            }
            catch (Exception e)
            {

            }

        }

        @Override
        protected void onCancelled() {

        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Test", "Service: onStartCommand");
        return Service.START_STICKY;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "com.e.yan.resttest";
        String channelName = "maService";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_icon)
                .setContentTitle("Launcher is running in background")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    /**
     * getService hands back the service object itself, which only works for clients in the same
     * process.
     */
    public class RepositoryBinder extends Binder{
        public RepositoryService getService(){
            Log.d("REpBinder","returned");
            return RepositoryService.this;
        }
    }
    // id 1: app list loaded, id 2: bottom bar loaded
    public void wakeUp(int id){
        for (int i=0;i<slaves.size();i++){
            slaves.get(i).listen(id);
        }
    }
}
