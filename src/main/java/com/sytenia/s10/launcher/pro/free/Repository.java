/*
 * Static fields shared across the whole app, written and read directly without accessors.
 * RepositoryService reads context and Theme from here. Nothing here sets defaults, so each field
 * is null, zero or false until other code assigns it.
 */
package com.sytenia.s10.launcher.pro.free;

import android.app.WallpaperManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentManager;

import com.sytenia.s10.launcher.pro.free.gridAdapter.AppsAdapter;
import com.sytenia.s10.launcher.pro.free.gridAdapter.BottomAdapter;
import com.sytenia.s10.launcher.pro.free.gridAdapter.MainGridAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

public class Repository {
    /**
     * Must be set before RepositoryService.init runs, since init gets the package manager and
     * opens app.db through it.
     */
    public static Context context;
    public static SQLiteDatabase database;
    public static WallpaperManager wallpaperManager;
    public static BluetoothManager bluetoothManager;
    public static MainGridAdapter mainGridAdapter;
    public static List<AppInfo> mainGridMas, mas;

    public static int mainHeight;
    public static int appHeight;
    /**
     * A value of 1 makes RepositoryService load its special icons as PNG files from the public
     * Themes/Icons folder on external storage instead of bundled drawables.
     */
    public static int Theme;
    public static View content;
    public static AppsAdapter adapter;
    public static GridView bottomGrid;
    public static MainActivity mainActivity;
    public static BottomAdapter bottomAdapter;
    public static WifiManager wifiManager;
    public static CameraManager cameraManager;
    public static LocationManager locationManager;
    public static String settingsToolbarColor, detailsToolbarColor, searchBarColor, iconLabelColor, switchTintColor, detailsBackgroundColor, settingsBackgroundColor, settingsItemColor;
    public static String widgetsColor, btnApplyTextColor, settingsToolbarTextColor, settingsTextColor, settingsTimeColor;
    public static float scale;
    public static BottomSheetBehavior bottomSheetBehavior;
    public static FragmentManager fragmentManager;
    public static RepositoryService mService;
    public static boolean mBound;
}
