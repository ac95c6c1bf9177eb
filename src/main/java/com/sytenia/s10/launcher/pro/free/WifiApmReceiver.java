/*
 * On a Wi-Fi hotspot state broadcast, calls updateHotSpot on the settings fragment of
 * MainActivity. The context must be a MainActivity, or the cast fails.
 */
package com.sytenia.s10.launcher.pro.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiApmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity mainActivity=(MainActivity)context;
        if("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction()))mainActivity.settingsFrag.updateHotSpot();
    }
}
