/*
 * Launches MainActivity in a new task when the broadcast arrives, but only if the int "boot" in
 * the "settings" preferences is 1. A missing key or any other value leaves it idle.
 */
package com.sytenia.s10.launcher.pro.free.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytenia.s10.launcher.pro.free.MainActivity;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("boot","start");

        Intent p = new Intent(context,MainActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs the
        // new-task flag.
        p.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int result = context.getSharedPreferences("settings",Context.MODE_PRIVATE).getInt("boot",0);

        if(result == 1)
            context.startActivity(p);
    }
}
