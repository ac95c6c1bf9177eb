/*
 * Hosts the launcher's two-page pager, with a home fragment and a settings fragment, and fills the
 * shared static state in Repository that other classes read. onCreate seeds the app.db tables,
 * starts loading an interstitial ad, binds RepositoryService and stores system services, the
 * wallpaper and the fragment manager in Repository. The service connection then registers this
 * activity and any existing adapters with the service and calls its init. Each onStart schedules a
 * repeating ad check that onStop shuts down, and each resume or page change refreshes the widgets
 * of the pages. Theme colours come from a JSON file in external storage, and weather comes from an
 * OpenWeatherMap request built from the last known location. Size, theme and toggle values live in
 * the "settings" shared preferences.
 */
package com.sytenia.s10.launcher.pro.free;

import android.Manifest;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sytenia.s10.launcher.pro.free.gridAdapter.AppsAdapter;
import com.sytenia.s10.launcher.pro.free.gridAdapter.BottomAdapter;
import com.sytenia.s10.launcher.pro.free.gridAdapter.MainGridAdapter;
import com.sytenia.s10.launcher.pro.free.gridAdapter.MainGridSize;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements RepositoryService.Listener {

    /**
     * Request code for the fine location prompt. It is kept apart from code 1, which
     * onRequestPermissionsResult treats as the storage prompt.
     */
    private static final int REQUEST_LOCATION = 2;
    /**
     * This is also 1, but it is matched in onActivityResult, which is a different callback from
     * the storage permission code.
     */
    int UNINSTALL_REQUEST_CODE = 1;
    /**
     * Time in ms of the last scheduled ad tick. It is zero until the first tick, so checkTime
     * gives no delay on the first onStart.
     */
    private long startTime;
    /**
     * Ad interval in minutes. Every use multiplies it by 60 * 1000, so 1 gives 60000 ms both for
     * the schedule and for the ad retry.
     */
    private int period = 1;
    /**
     * Index of the page last selected, read by onBackPressed. It starts at 0 and changes only
     * through onPageSelected.
     */
    private int currentPage;
    /**
     * A new executor is created in each onStart and shut down in each onStop, so ticks run only
     * while the activity is started.
     */
    private ScheduledExecutorService schedulerForInterstitialAd;
    private FusedLocationProviderClient client;
    /**
     * The one location callback that updateWeather keeps registered. onDestroy removes it again.
     */
    private LocationCallback locationCallback;
    /**
     * Set once a location prompt comes back with a denial. Nothing resets it while this instance
     * lives, so from then on updateWeather returns without prompting.
     */
    private boolean locationDenied;
    /**
     * Full-screen background that shows the wallpaper drawable.
     */
    ImageView view;
    MainFrag mainFrag;
    SettingsFrag settingsFrag;
    private ViewPager pager;
    ImageView content;
    private InterstitialAd interstitialAd;
    /**
     * Main-thread handler whose only messages are delayed ad reloads. onDestroy clears them.
     */
    private final Handler adRetry = new Handler(Looper.getMainLooper());
    int state = 1;

    /**
     * Sets Repository.mService and mBound when the binding connects, adds the listeners that
     * exist and starts the service's loading.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Repository.mService = ((RepositoryService.RepositoryBinder) service).getService();
            Repository.mBound = true;
            Repository.mService.addSlave(MainActivity.this);
            // The adapters exist only if initSettings has already run. Otherwise they are not
            // registered at this point.
            if (Repository.adapter != null) Repository.mService.addSlave(Repository.adapter);
            if (Repository.bottomAdapter != null) Repository.mService.addSlave(Repository.bottomAdapter);
            Repository.mService.init();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here. Repository.mService keeps its old reference.
            Repository.mBound = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is reread on every resume, so a value stored by setThemeState while the
        // activity was paused is picked up.
        Repository.Theme = checkTheme();
        // All refresh calls share one try. The first exception skips the remaining calls and hands
        // over to initSettings, which builds new adapters and attaches them.
        try{
            updateWeather();
            mainFrag.updateWidgets();
            mainFrag.updateSearchBar();
            mainFrag.updateBehaviour();
            settingsFrag.updateWifi();
            settingsFrag.updateAir();
            settingsFrag.updateBright();
            settingsFrag.updateRotation();
            settingsFrag.updateBluetooth();
            settingsFrag.updateLocation();
            settingsFrag.updateInet();
            settingsFrag.updateHotSpot();
            settingsFrag.updateSound();
            settingsFrag.updateBoot();
            settingsFrag.updateFlash();
            settingsFrag.updateView();
            settingsFrag.updateSwitches();
            settingsFrag.updateSettingsLayouts();
        }
        catch (Exception e){
            initSettings();
            try {
                // If reading the wallpaper is refused, storage permission is requested with code
                // 1. A grant then sets the image again in onRequestPermissionsResult.
                view.setImageDrawable(WallpaperManager.getInstance(getApplicationContext()).getDrawable());
            } catch (SecurityException ignored) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    private long checkTime() {
        // Remaining time until one period has passed since the last tick. Example: with period 1
        // and the last tick 20 s ago, 60000 - 20000 gives 40000 ms. A time already passed is
        // clamped to 0.
        long diff = startTime + period * 60 * 1000 - System.currentTimeMillis();
        if (diff <= 0) {
            return 0L;
        }
        return diff;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a stop and a new start, the delay continues the period that was running, so an ad
        // does not show again sooner than one period.
        long delay = checkTime();
        // Periodically shows the interstitial ad while the activity is visible
        schedulerForInterstitialAd = Executors.newSingleThreadScheduledExecutor();
        schedulerForInterstitialAd.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                            }
                            // startTime is reset on each tick whether or not an ad was loaded, so
                            // checkTime always measures from the last tick.
                            startTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, delay, period * 60 * 1000, TimeUnit.MILLISECONDS);
        // The delay is logged in whole seconds, so 40000 ms prints 40.
        Log.d("", String.format("onStart: ad will show in %d sec", delay / 1000));

        // The colours are reloaded on every start, after the scheduler is set up.
        loadColors();
    }

    /**
     * Reads the theme colours from Themes/colors.json into Repository.
     */
    public void loadColors() {
        try {
            // Fields are assigned one by one. Any colour set before a failure keeps its new value,
            // and the catch then stores theme 0.
            JSONObject jsonObject = new JSONObject(loadJSON());

            Repository.iconLabelColor = jsonObject.getString("icon_label");
            Repository.settingsBackgroundColor = jsonObject.getString("settings_background");
            Repository.settingsItemColor = jsonObject.getString("settings_item");
            Repository.settingsTextColor = jsonObject.getString("settings_text");
            Repository.settingsTimeColor = jsonObject.getString("settings_time");
            Repository.settingsToolbarColor = jsonObject.getString("settings_toolbar");
            Repository.settingsToolbarTextColor = jsonObject.getString("settings_toolbar_text");
            Repository.widgetsColor = jsonObject.getString("widgets");
            Repository.switchTintColor = jsonObject.getString("switch_tint");
            Repository.detailsToolbarColor = jsonObject.getString("details_toolbar");
            Repository.detailsBackgroundColor = jsonObject.getString("details_background");
            Repository.btnApplyTextColor = jsonObject.getString("btn_apply_text");
            Repository.searchBarColor = jsonObject.getString("search_bar");
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            // The fallback is written to preferences, so checkTheme returns 0 on the next resume.
            setThemeState(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // client is created in onCreate, so it exists whenever a callback was registered.
        if (locationCallback != null) client.removeLocationUpdates(locationCallback);
        // Dropping pending reloads keeps a delayed loadInterstitialAd from running on a destroyed
        // activity.
        adRetry.removeCallbacksAndMessages(null);
        // connection was bound in onCreate, so each creation is paired with this unbind.
        unbindService(connection);
        Repository.mBound = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // shutdown stops further ticks. A tick already posted to the UI thread can still run.
        schedulerForInterstitialAd.shutdown();
        Log.d("", "onStop: shutdown");
    }

    /**
     * Initialises the ad network and loads one interstitial. The listener calls this method again
     * after a dismissal, and one ad period after an error, so a new ad is always requested and
     * another listener is attached, without a loop of requests when no ad is filled.
     */
    void loadInterstitialAd(){

        AudienceNetworkAds.initialize(this);
        // Each call replaces the field with a new ad object, so the tick in onStart always checks
        // the latest one.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_inter_placement));


        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // With period 1, the next load attempt comes 60000 ms after the error.
                adRetry.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                }, period * 60 * 1000);
            }


            @Override
            public void onAdLoaded(Ad ad) {
                // A loaded ad is shown at once, separately from the timed check in onStart.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }


            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The next ad starts loading, and onAdLoaded shows it as soon as it arrives.
                loadInterstitialAd();
            }
        });
        interstitialAd.loadAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        content = findViewById(R.id.anim);

        mainFrag = new MainFrag();
        settingsFrag = new SettingsFrag();
        // initApps runs on every creation but seeds the "bottom" and "main" tables only while they
        // are empty, so a later creation keeps the slots as they are.
        initApps();
        // The first ad is shown by onAdLoaded once it loads, without waiting for the scheduler.
        loadInterstitialAd();
        // initApps has already opened, filled and closed its own handle on this file. This second
        // handle stays open in Repository.
        Repository.database = openOrCreateDatabase("app.db", MODE_PRIVATE, null);

        client = LocationServices.getFusedLocationProviderClient(this);
        pager = findViewById(R.id.pager);
        Repository.context = getApplicationContext();
        // BIND_AUTO_CREATE creates the service if needed. The connection above runs once the
        // binding is made.
        bindService(new Intent(this, RepositoryService.class), connection, BIND_AUTO_CREATE);
        pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 refreshes the weather and the home widgets. Any other index rereads every
                // settings toggle.
                if (position == 0) {
                    updateWeather();
                    mainFrag.updateWidgets();
                    mainFrag.updateSearchBar();
                    mainFrag.updateBehaviour();
                } else {
                    settingsFrag.updateWifi();
                    settingsFrag.updateAir();
                    settingsFrag.updateBright();
                    settingsFrag.updateRotation();
                    settingsFrag.updateBluetooth();
                    settingsFrag.updateLocation();
                    settingsFrag.updateInet();
                    settingsFrag.updateHotSpot();
                    settingsFrag.updateSound();
                    settingsFrag.updateBoot();
                    settingsFrag.updateFlash();
                    settingsFrag.updateView();
                    settingsFrag.updateSwitches();
                    settingsFrag.updateSettingsLayouts();
                }
                // Recorded after the refresh, so onBackPressed knows which page is showing.
                currentPage = position;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        };

        view = findViewById(R.id.background2);

        pager.addOnPageChangeListener(pageListener);

        // The runtime prompt applies only when the app targets Android 6.0 or later.
        if ((getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                try {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If the wallpaper can't be read yet, the exception is only logged. The grant path in
        // onRequestPermissionsResult sets the image later.
        Repository.wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            view.setImageDrawable(Repository.wallpaperManager.getDrawable());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Repository.fragmentManager = getSupportFragmentManager();

        // Density factor. For example, it is 2.0 on a 320 dpi screen, so a 10 dp size becomes 20
        // px.
        Repository.scale = getResources().getDisplayMetrics().density;

        // Other classes reach this activity through Repository.mainActivity.
        Repository.mainActivity = this;
        Repository.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The Bluetooth and camera managers are stored only on API levels that have them. On older
        // devices these fields are left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Repository.bluetoothManager = (BluetoothManager) (getApplicationContext()).getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Repository.cameraManager = (CameraManager) (getApplicationContext()).getSystemService(Context.CAMERA_SERVICE);
        }
        Repository.locationManager = (LocationManager) (getApplicationContext()).getSystemService(Context.LOCATION_SERVICE);

        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        String pas = preferences.getString("pass", "");
        int isPass = preferences.getInt("is_pass", 0);
        // The lock dialog shows only when a password is stored and is_pass is 1. The stored
        // password is handed to the dialog as the "pas" argument.
        if (!pas.equals("") && isPass == 1) {
            DialogFragment dialogFragment = new PassDialog();
            Bundle args = new Bundle();
            args.putString("pas", pas);
            dialogFragment.setArguments(args);
            dialogFragment.show(Repository.fragmentManager, "");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage prompt raised in onCreate, onResume and initSettings.
        if (requestCode == 1) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Repository.wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                // view is looked up again before the wallpaper is set.
                view = findViewById(R.id.background2);
                try {
                    view.setImageDrawable(Repository.wallpaperManager.getDrawable());
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The weather request is retried only after a location permission grant. A denial
                // is kept, so the updateWeather of the next resume does not ask again and loop
                // back into the prompt.
                updateWeather();
            } else if (grantResults.length > 0) {
                // An empty result is a request that was cut short, not a denial.
                locationDenied = true;
            }
        }
    }

    /**
     * Returns 0 when no theme was ever stored.
     */
    public int checkTheme() {
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        return preferences.getInt("theme", 0);
    }

    /**
     * Asks only for fine location. A grant passes the check in updateWeather, and
     * onRequestPermissionsResult then calls it again.
     */
    private void requestPermission() {
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String loadJSON() {
        try {
            // Reads Themes/colors.json under the public external storage root.
            String file = Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath();
            InputStream is = new FileInputStream(new File(file + "/colors.json"));
            // The buffer is sized by available() and filled by one read, then decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException ex) {
            ex.printStackTrace();
            // On a read failure the caller receives null.
            return null;
        }
    }

    /**
     * Builds default dock and home grid entries, then writes each list to its table only if that
     * table is empty.
     */
    private void initApps() {
        PackageManager mPackageManager;
        mPackageManager = getApplicationContext().getPackageManager();
        List<AppInfo> bottomApps = new ArrayList<>();
        List<AppInfo> mainApps = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Only activities that have a launcher entry are considered for the dock.
        final List<ResolveInfo> launchableApps = mPackageManager.queryIntentActivities(mainIntent, 0);
        PackageManager packageManager = getPackageManager();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app or a dialer app their package names are null and match no app.
        String cameraPackageName = Utils.getPackageFor(packageManager, capture);


        String smsPackage = Utils.getDefaultSmsAppPackageName(MainActivity.this);

        Intent dial = new Intent(Intent.ACTION_DIAL);
        String dialerPackageName = Utils.getPackageFor(packageManager, dial);

        // Each launcher activity is matched by lowercased package name against the camera package,
        // three fixed names and the default SMS package. A matching package with several launcher
        // activities is added once for each of them.
        for (ResolveInfo appRes : launchableApps) {
            AppInfo data = new AppInfo();
            data.label = appRes.loadLabel(mPackageManager).toString();
            data.name = appRes.activityInfo.packageName;
            data.icon = appRes.activityInfo.loadIcon(mPackageManager);
            if(data.name.toLowerCase().equals(cameraPackageName)){
                bottomApps.add(data);
            }
            else if(data.name.toLowerCase().equals("com.android.vending")){
                bottomApps.add(data);
            }
            else if(data.name.toLowerCase().equals("com.android.chrome")){
                bottomApps.add(data);
            }
            else if(data.name.toLowerCase().equals(smsPackage)){
                bottomApps.add(data);
            }
        }
        // The explorer entry has no package and no icon. It is inserted at index 0, ahead of the
        // matched apps.
        AppInfo explorer = new AppInfo();
        explorer.name = "explorer";
        explorer.label = getString(R.string.explorer);
        bottomApps.add(0, explorer);
        PackageManager pm = getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // The phone package is searched among all installed packages, not among launcher
            // activities. If found, it goes to index 0 and pushes explorer to index 1.
            if (p.packageName.equals("com.android.phone")) {
                AppInfo newinfo = new AppInfo();
                newinfo.label = p.applicationInfo.loadLabel(mPackageManager).toString();
                newinfo.name = p.packageName;
                bottomApps.add(0, newinfo);
            }
        }

        // One shared empty entry fills every unused slot in both lists.
        AppInfo empty = new AppInfo();
        empty.label = "";
        empty.name = "";
        empty.icon = null;

        AppInfo face = new AppInfo();
        face.label = "Facebook";
        face.name = "com.facebook.katana";
        face.icon = null;

        AppInfo google = new AppInfo();
        google.label = "Google";
        google.name = "com.google.android.googlequicksearchbox";
        google.icon = null;

        AppInfo tube = new AppInfo();
        tube.label = "Youtube";
        tube.name = "com.google.android.youtube";
        tube.icon = null;

        AppInfo what = new AppInfo();
        what.label = "WhatsApp";
        what.name = "com.whatsapp";
        what.icon = null;

        // The size picks the grid pattern. Size 0 puts a named app in every fourth slot (16
        // slots), and sizes 1 and 2 put one in every fifth slot (20 slots). Any other value adds
        // no slots, which leaves only the themes entry.
        int size = checkSize();

        switch (size) {
            case 0: {
                mainApps.add(face);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(google);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(tube);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);

                mainApps.add(what);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
            }
            break;
            case 1: {
                mainApps.add(face);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(google);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(tube);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);


                mainApps.add(what);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
            }
            break;

            case 2: {
                mainApps.add(face);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(google);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(tube);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);

                mainApps.add(what);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
                mainApps.add(empty);
            }
            break;
        }

        AppInfo themes = new AppInfo();
        themes.name = "themes";
        themes.label = getString(R.string.themes);
        // The themes entry always follows the pattern: it is slot 17 for size 0 and slot 21 for
        // sizes 1 and 2.
        mainApps.add(themes);

        SQLiteDatabase db = openOrCreateDatabase("app.db", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS bottom (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, label TEXT);");

        // Seeding happens only when the table has no rows, so an edited dock is never overwritten.
        if (DatabaseUtils.queryNumEntries(db, "bottom") == 0) {
            for (int i = 0; i < bottomApps.size(); i++) {

                ContentValues up = new ContentValues();
                up.put("name", bottomApps.get(i).name);
                up.put("label", bottomApps.get(i).label);

                db.insert("bottom", null, up);

            }

            // Pad the dock with empty slots
            for (int i = bottomApps.size(); i < 6; i++) {
                // Padding brings the dock to six rows. With four seeded entries two empty rows are
                // added, and with six or more entries none are.
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
            }
        }

        db.execSQL("CREATE TABLE IF NOT EXISTS main (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, label TEXT);");
        // The main table is seeded under the same empty-table rule as the dock.
        if (DatabaseUtils.queryNumEntries(db, "main") == 0) {
            for (int i = 0; i < mainApps.size(); i++) {

                ContentValues up = new ContentValues();
                up.put("name", mainApps.get(i).name);
                up.put("label", mainApps.get(i).label);

                db.insert("main", null, up);

            }
            // 58 empty rows follow the seeded entries. Size 0 gives 17 + 58 = 75 rows, and sizes 1
            // and 2 give 21 + 58 = 79.
            for (int i = 0; i < 58; i++) {
                db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            }
        }

        try {
            Cursor c = db.rawQuery("SELECT * FROM bottom;", new String[]{});

            if (c.moveToFirst()) {
                do {
                    AppInfo info = new AppInfo();
                    info.label = c.getString(2);
                    info.id = c.getInt(0);
                    info.name = c.getString(1);
                } while (c.moveToNext());
                c.close();
                c = db.rawQuery("SELECT * FROM main;", new String[]{});
                Log.d("load", "start");

                if (c.moveToFirst()) {
                    do {
                        AppInfo info = new AppInfo();
                        info.label = c.getString(2);
                        info.id = c.getInt(0);
                        info.name = c.getString(1);
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception e) {
            Log.e("TAG", "initApps: MAIN ACTIVITY EXCEPTION: " + e.getMessage());
        }

        // Closes this handle. onCreate opens its own handle afterwards.
        db.close();
    }


    public void deletePackage(AppInfo app) {
        String packageName = app.name;
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        // app.name holds the package name, which is turned into a package: URI.
        intent.setData(Uri.parse("package:" + packageName));
        // EXTRA_RETURN_RESULT makes the uninstaller report a result code back to onActivityResult.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // onActivityResult reloads the app list for this request only on RESULT_OK.
        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // load rebuilds the app list so the removed app disappears.
                Repository.adapter.load();
            }
        } else {
            // Every other request code is read as a speech recognition result. The first entry,
            // the best match, goes to quickSearch, and a null intent gives an empty query.
            if (data != null) {
                ArrayList<String> resultArray = data
                        .getStringArrayListExtra(
                                RecognizerIntent.EXTRA_RESULTS);
                quickSearch(resultArray.get(0));
            } else quickSearch("");
        }
    }

    public void initSettings() {
        Log.d("init", "initting");
        // Stores the base context, unlike onCreate, which stores the application context.
        Repository.context = getBaseContext();
        Repository.fragmentManager = getSupportFragmentManager();
        Repository.Theme = checkTheme();
        Log.d("init", String.valueOf(true));
        // New empty adapters replace any earlier ones in Repository.
        Repository.adapter = new AppsAdapter(this, getPackageManager(), new ArrayList<AppInfo>());
        Repository.bottomAdapter = new BottomAdapter(this, new ArrayList<AppInfo>());
        Repository.mainGridMas = new ArrayList<>();

        int size = checkSize();
        try {
            view.setImageDrawable(WallpaperManager.getInstance(getApplicationContext()).getDrawable());
        } catch (SecurityException e) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        // Sizes 0, 1 and 2 map to LARGE, MEDIUM and SMALL. Any other value keeps the previous grid
        // adapter.
        if (size == 0) {
            Repository.mainGridAdapter = new MainGridAdapter(this, MainGridSize.LARGE);
        } else if (size == 1) {
            Repository.mainGridAdapter = new MainGridAdapter(this, MainGridSize.MEDIUM);
        } else if (size == 2) {
            Repository.mainGridAdapter = new MainGridAdapter(this, MainGridSize.SMALL);
        }

        try {
            // If the fragment views or bottomGrid don't exist yet, the catch only tells the
            // adapters that their data changed.
            mainFrag.gridView.setAdapter(Repository.mainGridAdapter);
            mainFrag.mAppsGrid.setAdapter(Repository.adapter);
            Repository.bottomGrid.setAdapter(Repository.bottomAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Repository.bottomAdapter.notifyDataSetChanged();
            Repository.adapter.notifyDataSetChanged();
            Repository.mainGridAdapter.notifyDataSetChanged();
        }
    }

    public void updateWeather() {
        // The request goes ahead when either fine or coarse location is granted. Only when both
        // are missing is fine location requested, unless it was denied since the launcher started.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!locationDenied) requestPermission();
            return;
        }

        // Updates are wanted every 60000 ms, but may arrive as often as every 5000 ms, at high
        // accuracy.
        LocationRequest request = LocationRequest.create();
        request.setInterval(60000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is ignored.
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                }
            }
        };
        // This starts continuing updates every 60 s, or at most every 5 s, but the callback does
        // not use them. The weather call below uses only the last known location. The callback of
        // an earlier call is removed first, so only one stays registered.
        if (locationCallback != null) client.removeLocationUpdates(locationCallback);
        locationCallback = callback;
        // Updates are delivered on the calling thread's looper, because no looper is passed.
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(request, callback, null);
        LocationServices
                .getFusedLocationProviderClient(this)
                .getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location == null) {
                            // Fallback position when no last location is known
                            location = new Location("gps");
                            location.setLatitude(53.31);
                            location.setLongitude(49.25);
                        }
                        // A new HTTP client is created on every call.
                        final OkHttpClient okHttpClient = new OkHttpClient();
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();

                        // The query asks for metric units and Russian text, using the coordinates
                        // found above.
                        final Request request = new Request.Builder().get().url("https://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&lon=" + longitude + "&id=498817&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID&lang=ru").build();

                        // The blocking execute runs on a new thread, since Android refuses network
                        // calls on the main thread. The parsed object is passed back to the UI
                        // thread for mainFrag.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Response response = okHttpClient.newCall(request).execute();
                                    String responseString = response.body().string();
                                    JSONObject object = new JSONObject(responseString);
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mainFrag.updateWeather(object);
                                        }
                                    });
                                } catch (Exception e) {
                                    // A network, body or JSON failure is only logged, and mainFrag
                                    // is not updated.
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
    }

    public void setThemeState(int state) {
        // apply writes in the background, while checkTheme sees the new value at once from the
        // in-memory preferences.
        getSharedPreferences("settings", MODE_PRIVATE).edit().putInt("theme", state).apply();
    }

    public int checkSize() {
        // Defaults to 1, which initSettings maps to MEDIUM and initApps to the every-fifth-slot
        // pattern.
        return getSharedPreferences("settings", MODE_PRIVATE).getInt("size", 1);
    }

    public boolean checkTemp() {
        // Defaults to false when nothing was stored.
        return getSharedPreferences("settings", MODE_PRIVATE).getBoolean("temp", false);
    }

    public boolean checkWidgets() {
        // Defaults to true when nothing was stored.
        return getSharedPreferences("settings", MODE_PRIVATE).getBoolean("widgets", true);
    }

    public void setTemp(boolean state) {
        getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("temp", state).apply();
    }

    public void setSize(int state) {
        getSharedPreferences("settings", MODE_PRIVATE).edit().putInt("size", state).apply();
    }

    public void setWidgets(boolean state) {
        getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("widgets", state).apply();
    }

    /**
     * super is never called, so Back never leaves the launcher. It only moves from settings to
     * home or collapses the sheet.
     */
    public void onBackPressed() {
        if (currentPage == 1) {
            showFragment(0);
        }
        // On the home page, Back collapses the app drawer sheet only when it is fully expanded.
        if (currentPage == 0 && Repository.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Repository.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void showThemesDialog() {
        DialogFragment dialogFragment = new ThemesDialog();
        // The tag "themes_dialog" names this dialog in the fragment manager.
        dialogFragment.show(getSupportFragmentManager(), "themes_dialog");
    }

    public void showFragment(int position) {
        // Changing the page fires onPageSelected, which refreshes the new page and updates
        // currentPage.
        pager.setCurrentItem(position);
    }

    /**
     * Opens the system global search with the query already filled in and selected. If no search
     * activity exists, only a warning is logged.
     */
    public void quickSearch(String query) {
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        ComponentName globalSearchActivity = manager.getGlobalSearchActivity();
        if (globalSearchActivity == null) {
            Log.w("err", "No global search activity found.");
            return;
        }
        Intent searchIntent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
        // NEW_TASK starts the search in its own task.
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        searchIntent.setComponent(globalSearchActivity);
        Bundle appData = new Bundle();
        // The "source" value tells the search activity which package sent the query.
        appData.putString("source", getPackageName());
        searchIntent.putExtra(SearchManager.APP_DATA, appData);
        searchIntent.putExtra(SearchManager.QUERY, query);
        searchIntent.putExtra(SearchManager.EXTRA_SELECT_QUERY, true);
        try {
            startActivity(searchIntent);
        } catch (ActivityNotFoundException ex) {
            Log.w("err", "Global search activity not found: %s");
        }
    }

    public void searchChanged(String query) {
        // An empty query restores the full app list from Repository.mas.
        if (query.equals("")) {
            try {
                Repository.adapter.changeMas(Repository.mas);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // Labels are matched by case-insensitive substring, so "ma" keeps both "Camera" and
            // "Mail".
            List<AppInfo> newMas = new ArrayList<>();
            for (int i = 0; i < Repository.mas.size(); i++) {
                try {
                    if (Repository.mas.get(i).label.toLowerCase().contains(query.toLowerCase())) {
                        newMas.add(Repository.mas.get(i));
                    }
                } catch (Exception e) {
                    Log.e("search", e.toString());
                    // If any entry's check throws, the search ends without changing the adapter.
                    return;
                }
            }
            Repository.adapter.changeMas(newMas);
        }
    }

    public void listen(int m) {
    }

    /**
     * There are exactly two pages. Page 0 returns mainFrag, and every other index returns
     * settingsFrag.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 2;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int page) {
            switch (page) {
                case 0:
                    return mainFrag;
                default:
                    return settingsFrag;
            }
        }

        @Override
        public int getCount() {
            // The count is fixed at 2, so the pager never asks getItem for a third page.
            return PAGE_COUNT;
        }
    }

}
