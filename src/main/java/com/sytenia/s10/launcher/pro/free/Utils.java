package com.sytenia.s10.launcher.pro.free;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Telephony;

public class Utils {

    /**
     * The package of the device's default SMS app, or null when there is none.
     */
    public static String getDefaultSmsAppPackageName(Context context) {
        // Null when the device has no default SMS app.
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    /**
     * The package that views a folder, or null when no app does.
     */
    public static String getPackageForExplorer(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Asks for a viewer of the external storage root under the "resource/folder" type.
        intent.setDataAndType(Uri.fromFile(Environment.getExternalStorageDirectory()), "resource/folder");
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.packageName;
    }

    /**
     * The package of the app that handles the intent, such as the camera or the dialer, or null
     * when no app does.
     */
    public static String getPackageFor(PackageManager manager, Intent intent) {
        // A null result is expected on devices without a camera or dialer app, and the dock still
        // fills without them.
        ComponentName name = intent.resolveActivity(manager);
        return name == null ? null : name.getPackageName();
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // The true filter smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
