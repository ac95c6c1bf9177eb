/*
 * Sets up Robolectric's simulated device for the launcher. install registers seven apps through
 * app, each with a label, a grey icon and a launcher activity; the camera and the dialer also
 * handle the capture and dial actions. com.android.phone is added through installPackage alone.
 * install then sets the default SMS app, reports wifi as down and mobile as up through network,
 * and maps bindService for RepositoryService to a service it creates itself.
 */
package com.sytenia.s10.launcher.pro.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part: installs the apps a phone has, as the launcher finds them through its
 * PackageManager, and creates RepositoryService when it is bound, as the system does.
 */
public class PhoneApps {
    /**
     * Tests look up or remove these packages by name. CAMERA and DIALER are the only ones that
     * resolve ACTION_IMAGE_CAPTURE and ACTION_DIAL.
     */
    public static final String CAMERA = "com.example.camera", DIALER = "com.example.dialer",
            SMS = "com.example.sms", CALCULATOR = "com.example.calculator", NOTES = "com.example.notes";

    public static void install(Context context) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        app(pm, CAMERA, "Camera", true, MediaStore.ACTION_IMAGE_CAPTURE);
        app(pm, DIALER, "Dialer", true, Intent.ACTION_DIAL);
        app(pm, SMS, "Messages", true, null);
        app(pm, "com.android.chrome", "Chrome", true, null);
        app(pm, "com.android.vending", "Store", true, null);
        app(pm, CALCULATOR, "Calculator", true, null);
        app(pm, NOTES, "Notes", true, null);
        // The phone is a package with no activity, so launcher queries do not return it; only its
        // package, label and icon can be found.
        installPackage(pm, "com.android.phone", "Phone");
        // This makes Telephony.Sms.getDefaultSmsPackage, which Utils.getDefaultSmsAppPackageName
        // calls, return the Messages package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS);
        network(context, ConnectivityManager.TYPE_WIFI, "WIFI", false);
        network(context, ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        // The service is created and started here, not by bindService. Robolectric then hands its
        // binder to each bindService for that component, so the launcher connects to this one
        // instance.
        RepositoryService service = Robolectric.buildService(RepositoryService.class).create().get();
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName(context, RepositoryService.class), service.onBind(null));
    }

    /**
     * Networks as a phone reports them, with their type names.
     */
    public static void network(Context context, int type, String typeName, boolean connected) {
        // The arguments are the state, the type, subtype 0, available set to true, and the
        // connected flag. mTypeName is then written by reflection, so getTypeName returns WIFI or
        // MOBILE as it would on a phone.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(type, info);
    }

    /** Installs an app whose activity is in the launcher, or handles the action, or both. */
    public static void app(ShadowPackageManager pm, String packageName, String label, boolean launcher, String action) {
        installPackage(pm, packageName, label);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // addActivityIfNotPresent returns the activity's ActivityInfo. Its label is set so that
        // the activity is listed under the app's name.
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        if (launcher) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(component, filter);
        }
        if (action != null) {
            IntentFilter handles = new IntentFilter(action);
            // Implicit intents resolved through resolveActivity or startActivity only match
            // filters that carry CATEGORY_DEFAULT, so without it the action would not resolve to
            // this app.
            handles.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, handles);
        }
    }

    static void installPackage(ShadowPackageManager pm, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // Each package gets a plain grey ColorDrawable as its icon, so an icon lookup returns a
        // drawable for every package installed here.
        pm.setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
    }
}
