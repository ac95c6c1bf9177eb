/*
 * Runs MainActivity or RepositoryService through Robolectric, then checks the started intents, the
 * permission requests, the view text, the service's lists and the rows of app.db. LauncherTestBase
 * runs AsyncTasks inline and launch settles the main looper, so the asserts run after the loads
 * finish.
 */
package com.sytenia.s10.launcher.pro.free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Start on boot, the weather widget, the background service and the ads. */
public class ServiceAndBootTest extends LauncherTestBase {

    @Test
    public void bootCompletedStartsTheLauncherOnlyWhenBootIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // With no "boot" key in the settings, the broadcast starts nothing.
        assertNull(startedActivity());

        // commit writes synchronously, so the next broadcast already sees boot set to 1.
        settings().edit().putInt("boot", 1).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        Intent started = startedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A start from a receiver has no activity task to join, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void weatherWidgetShowsPlaceAndTemperatureInTheChosenUnit() throws Exception {
        launch();
        TextView temp = activity.mainFrag.getView().findViewById(R.id.weather_temp);
        TextView place = activity.mainFrag.getView().findViewById(R.id.weather_place);
        JSONObject samara = new JSONObject("{\"name\":\"Samara\",\"main\":{\"temp\":20.5}}");
        activity.mainFrag.updateWeather(samara);
        // 20.5 rounds to 21 under Math.round.
        assertEquals("21 °C", temp.getText().toString());
        assertEquals("Samara", place.getText().toString());

        activity.mainFrag.updateWeather(new JSONObject("{\"cod\":\"404\",\"message\":\"city not found\"}"));
        // The error answer has no "main" object, so getJSONObject throws a JSONException before
        // any text is set, and both views keep their last values.
        assertEquals("21 °C", temp.getText().toString());
        assertEquals("Samara", place.getText().toString());

        activity.settingsFrag.getView().findViewById(R.id.switch2).performClick(); // temperature in °F
        activity.mainFrag.updateWeather(samara);
        // 20.5 × 9 / 5 + 32 = 68.9, which rounds to 69.
        assertEquals("69 °F", temp.getText().toString());
    }

    @Test
    public void aDeniedLocationIsNotAskedForAgainEachTimeTheLauncherResumes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        activity.updateWeather();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // This reports the location request as denied, as the system would after the user
        // declines.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume(); // the prompt closes and the launcher is back
        settle();
        // Being the same request object shows that no new permission request was recorded after
        // the pause and resume.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void launchBindsTheServiceWhichLoadsAppsAndDockThenWakesItsListeners() {
        // The later setComponentNameAndServiceForBindService call for the same component replaces
        // the mapping made in setUp, so the launcher binds to this instance, as the assertSame
        // below confirms.
        RepositoryService service = Robolectric.buildService(RepositoryService.class).create().get();
        List<Integer> woken = new ArrayList<>();
        // The listener records every Integer the service passes, and both 1 and 2 must arrive
        // during the launch.
        service.addSlave(woken::add);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RepositoryService.class), service.onBind(null));
        launch();
        assertTrue(Repository.mBound);
        assertSame(service, Repository.mService);
        assertTrue(woken.toString(), woken.contains(1) && woken.contains(2));
        // Both loading fields at 0 after the launch show that the apps and dock loads have run to
        // their end.
        assertEquals(0, service.loadingApps);
        assertEquals(0, service.loadingBottom);
        List<String> dock = appNames(service.apps);
        // This uses containsAll rather than equality, because the service's dock list holds one
        // entry more than the table rows.
        assertTrue(dock.toString(), dock.containsAll(names("bottom")));
        List<String> drawer = appNames(service.mas);
        assertTrue(drawer.toString(), drawer.contains(PhoneApps.CALCULATOR));
    }

    @Test
    public void adsAreRequestedButNoneFilledAndTheLauncherKeepsWorking() {
        launch();
        FrameLayout placeholder = activity.settingsFrag.getView().findViewById(R.id.fl_adplaceholder);
        assertEquals(1, placeholder.getChildCount());
        assertTrue(placeholder.getChildAt(0) instanceof AdView);
        // The field is read by reflection. The ad request finds no fill on the host, so isAdLoaded
        // stays false, and the activity must keep running with its home grid adapter attached.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        assertNotNull(interstitial);
        assertFalse(interstitial.isAdLoaded());
        assertFalse(activity.isFinishing());
        assertSame(Repository.mainGridAdapter, activity.mainFrag.gridView.getAdapter());
        assertTrue(Repository.mainGridAdapter.getCount() > 0);
    }

    private static List<String> appNames(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo info : apps) {
            names.add(info.name);
        }
        return names;
    }

    @Test
    public void serviceLoadsEveryDockRowThoughOneAppIsGoneAndTakesALaterSlotChange() {
        launch();
        SQLiteDatabase db = app.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        // The row with ID 3 is changed to Notes while the app is still installed, so on the next
        // start the dock names a package that is gone.
        db.execSQL("UPDATE bottom SET name=?, label=? WHERE ID=?", new Object[]{PhoneApps.NOTES, "Notes", 3});
        db.close();
        uninstall(app, PhoneApps.NOTES); // meanwhile
        launch();
        List<String> dock = appNames(Repository.mService.apps);
        assertEquals(dock.toString(), names("bottom").size() + 1, dock.size()); // every row and the phone
        // The uninstalled Notes still has an entry in the dock list, so no row was dropped for a
        // missing app.
        assertTrue(dock.contains(PhoneApps.NOTES));

        // Slot 4 lands at index 3 of the rows read in ID order, which the check below relies on.
        Repository.mService.updateBottom(4, PhoneApps.CALCULATOR, "Calculator");
        settle();
        assertEquals(PhoneApps.CALCULATOR, names("bottom").get(3));
    }

    @Test
    public void serviceUpdatesItsAppListWithoutAddingFilesAndPhoneAgain() {
        launch();
        Repository.mService.updateApps();
        // Two reloads in a row must not repeat the phone and explorer entries that head the list.
        Repository.mService.updateApps();
        settle();
        List<String> apps = appNames(Repository.mService.mas);
        assertEquals(asList("com.android.phone", "explorer"), apps.subList(0, 2));
        // A set of the same size as the list means no package name occurs twice.
        assertEquals(apps.toString(), new HashSet<>(apps).size(), apps.size());
        assertTrue(apps.contains(PhoneApps.CALCULATOR));
    }
}
