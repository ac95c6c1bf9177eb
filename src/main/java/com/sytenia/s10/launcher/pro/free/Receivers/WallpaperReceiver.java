/*
 * On any broadcast, reads the MainActivity reference held in Repository into a local and does
 * nothing further with it.
 */
package com.sytenia.s10.launcher.pro.free.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenia.s10.launcher.pro.free.MainActivity;
import com.sytenia.s10.launcher.pro.free.Repository;

public class WallpaperReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity mainActivity = Repository.mainActivity;
    }
}
