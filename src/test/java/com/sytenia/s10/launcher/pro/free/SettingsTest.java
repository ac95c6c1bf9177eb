/*
 * Drives the settings fragment and checks what each control changes: system state (Wi‑Fi,
 * Bluetooth, rotation, torch, brightness, ringer), stored settings, the home grid, and the icon
 * resource each view shows afterwards. The private helpers find views inside the view of
 * activity.settingsFrag, click them, and read back either the drawable's resource id or the intent
 * the click started, so every test calls launch() before using them. tap() calls settle() before
 * reading the icon. screenOpenedBy() clears the started activities first, so the intent it reads
 * comes from this click alone.
 */
package com.sytenia.s10.launcher.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sytenia.s10.launcher.pro.free.gridAdapter.MainGridSize;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings page: quick toggles, switches, grid size and the rules behind their icons. */
public class SettingsTest extends LauncherTestBase {

    /**
     * Searches only the settings fragment's view, which exists after launch(); a fragment with no
     * view makes getView() return null and this line throw a NullPointerException.
     */
    private View view(int id) {
        return activity.settingsFrag.getView().findViewById(id);
    }

    /** Taps a view of the settings page and returns the resource its icon is drawn from. */
    private int tap(int id) {
        view(id).performClick();
        settle();
        return icon(id);
    }

    /**
     * Returns the resource id Robolectric recorded for the drawable, or 0 when the view draws
     * none, so a comparison with any R.drawable id fails instead of throwing; the cast requires
     * that the id name an ImageView.
     */
    private int icon(int id) {
        ImageView image = (ImageView) view(id);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private String screenOpenedBy(int id) {
        // Clearing first means the next started activity read below belongs to this click, not to
        // an earlier one.
        shadowOf(app).clearNextStartedActivities();
        view(id).performClick();
        Intent intent = startedActivity();
        // Explicit intents are reported by target class and implicit ones by action, e.g.
        // "com.android.settings.TetherSettings" for hotspot and Settings.ACTION_SETTINGS for the
        // settings row.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void quickTogglesSwitchStateAndIconAndOpenTheirSystemScreens() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" gives the flash toggle a camera whose torch state can be read back with
        // getTorchMode("0").
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ContentResolver resolver = app.getContentResolver();
        // Rotation is forced off before launch, so the rotate icon starts as ic_screen_rotationoff
        // and one tap must write 1.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        launch();

        // Wi‑Fi starts enabled, so the first tap turns it off and the second turns it back on, and
        // the icon follows each state.
        assertTrue(Repository.wifiManager.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi, icon(R.id.wifi));
        assertEquals(R.drawable.ic_wifi_off, tap(R.id.wifi));
        assertFalse(Repository.wifiManager.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi, tap(R.id.wifi));
        assertTrue(Repository.wifiManager.isWifiEnabled());

        // Bluetooth starts off here, so one tap must both enable the adapter and switch to the on
        // icon.
        assertEquals(R.drawable.ic_bluetooth_off, icon(R.id.bluetooth));
        assertEquals(R.drawable.ic_bluetooth, tap(R.id.bluetooth));
        assertTrue(bluetooth.isEnabled());

        assertEquals(R.drawable.ic_screen_rotationoff, icon(R.id.rotate));
        assertEquals(R.drawable.ic_screen_rotation, tap(R.id.rotate));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0));

        assertEquals(R.drawable.ic_highlight_off, icon(R.id.flash));
        assertEquals(R.drawable.ic_highlight, tap(R.id.flash));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_highlight_off, tap(R.id.flash));
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // These rows change nothing themselves; each only opens a system screen, checked by its
        // action.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, screenOpenedBy(R.id.airplane));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, screenOpenedBy(R.id.location));
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, screenOpenedBy(R.id.data));
        assertEquals(Settings.ACTION_SETTINGS, screenOpenedBy(R.id.settings));
        assertEquals("com.android.settings.TetherSettings", screenOpenedBy(R.id.hotspot));
        shadowOf(app).checkActivities(true); // a device without that tethering screen
        // With checkActivities(true), Robolectric starts an intent only if an activity resolves
        // it, so the explicit tether intent now fails and the page must answer with the toast
        // checked next.
        view(R.id.hotspot).performClick();
        assertEquals("Hotspot settings are not available", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts each registered receiver whose filter has the hotspot state action; a second
     * registration without an unregister would give 2.
     */
    private int hotspotReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("android.net.wifi.WIFI_AP_STATE_CHANGED")) count++;
        }
        return count;
    }

    @Test
    public void hotspotReceiverComesAndGoesWithTheSettingsView() {
        launch();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Detach and attach destroy and rebuild the fragment's view, and exactly 1 afterwards
        // shows the receiver follows the view rather than piling up.
        fragments.beginTransaction().detach(activity.settingsFrag).commitNow();
        fragments.beginTransaction().attach(activity.settingsFrag).commitNow();
        assertEquals(1, hotspotReceivers());
        fragments.beginTransaction().remove(activity.settingsFrag).commitNow();
        assertEquals(0, hotspotReceivers());
        // No assertion follows; the test fails only if delivering this broadcast after the
        // fragment is removed throws.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        settle();
    }

    @Test
    public void switchesWriteTheirSettingsAndWidgetsSwitchHidesTheHomeWidgets() {
        launch();
        // In order the switches write is_pass (int), temp (boolean), boot (int) and widgets
        // (boolean); from the defaults, one round turns the first three on and widgets off.
        int[] switches = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4};
        for (int id : switches) {
            view(id).performClick();
        }
        // Each read uses the opposite default, so a key that was never written fails the
        // assertion.
        assertEquals(1, settings().getInt("is_pass", 0));
        assertTrue(settings().getBoolean("temp", false));
        assertEquals(1, settings().getInt("boot", 0));
        assertFalse(settings().getBoolean("widgets", true));
        assertEquals(View.GONE, Repository.content.getVisibility());

        // A second round of clicks must restore every value and show the home widgets again.
        for (int id : switches) {
            view(id).performClick();
        }
        assertEquals(0, settings().getInt("is_pass", 1));
        assertFalse(settings().getBoolean("temp", true));
        assertEquals(0, settings().getInt("boot", 1));
        assertTrue(settings().getBoolean("widgets", false));
        assertEquals(View.VISIBLE, Repository.content.getVisibility());
    }

    @Test
    public void gridSizeDialogChangesHomeColumnsCellsAndKeepsTheChoice() {
        launch();
        // Item 0 gives 4 columns and stored size 0, item 2 gives 5 columns and size 2, item 1
        // gives 5 columns and size 1; items 1 and 2 differ only in cell size.
        int[][] choices = {{0, 4, 0}, {2, 5, 2}, {1, 5, 1}}; // item, columns, stored size
        // Expected cell sizes per choice: item 0 LARGE, item 2 SMALL, item 1 MEDIUM.
        MainGridSize[] cells = {MainGridSize.LARGE, MainGridSize.SMALL, MainGridSize.MEDIUM};
        for (int i = 0; i < choices.length; i++) {
            view(R.id.grid_size_layout).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(3, shadowOf(dialog).getItems().length);
            shadowOf(dialog).clickOnItem(choices[i][0]);
            settle();
            assertEquals(choices[i][1], activity.mainFrag.gridView.getNumColumns());
            assertEquals(choices[i][2], settings().getInt("size", -1));
            // The grid must keep the same adapter instance, whose field named size is read by
            // reflection.
            assertSame(Repository.mainGridAdapter, activity.mainFrag.gridView.getAdapter());
            assertEquals(cells[i], ReflectionHelpers.getField(Repository.mainGridAdapter, "size"));
        }
    }

    @Test
    public void brightnessTapsCycleThroughTheQuartersAndWrapToZero() {
        // Starting from 0 makes five taps walk 63, 127, 191, 255 and then wrap to 0.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        launch();
        // Each level is 255 times the next quarter, cut to an int: 63.75 gives 63, 127.5 gives
        // 127, 191.25 gives 191; only level 0 uses the off icon.
        int[] levels = {63, 127, 191, 255, 0};
        String[] shown = {"25 %", "50 %", "75 %", "100 %", "0 %"};
        for (int i = 0; i < levels.length; i++) {
            int drawn = tap(R.id.bright);
            assertEquals(levels[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
            assertEquals(shown[i], ((TextView) view(R.id.bright_text)).getText().toString());
            assertEquals(levels[i] == 0 ? R.drawable.ic_brightness_off : R.drawable.ic_brightness, drawn);
        }
    }

    @Test
    public void ringerTapsCycleNormalVibrateSilentAndAskForPolicyAccessFirst() {
        launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without policy access, normal to vibrate still works, but the step from vibrate to
        // silent must not.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.ic_sound, icon(R.id.volume));

        assertEquals(R.drawable.ic_vibration, tap(R.id.volume));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // The tap that would reach silent opens the policy access screen instead and leaves both
        // mode and icon at vibrate.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, screenOpenedBy(R.id.volume));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(R.drawable.ic_vibration, icon(R.id.volume));

        // Once access is granted, the next taps go to silent and then back to normal.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        assertEquals(R.drawable.ic_volume_off, tap(R.id.volume));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.ic_sound, tap(R.id.volume));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void mobileDataIconFollowsTheMobileNetworkConnection() {
        launch(); // the phone's mobile network is connected
        assertEquals(R.drawable.ic_net, icon(R.id.data));
        // A connected mobile network also gives the data view the round background; after
        // disconnection the background is null.
        assertEquals(R.drawable.round, shadowOf(view(R.id.data).getBackground()).getCreatedFromResId());

        // Marks the mobile network as not connected; updateInet() is then called directly before
        // the icon is read.
        PhoneApps.network(app, ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        activity.settingsFrag.updateInet();
        assertEquals(R.drawable.ic_net_off, icon(R.id.data));
        assertEquals(null, view(R.id.data).getBackground());
    }
}
