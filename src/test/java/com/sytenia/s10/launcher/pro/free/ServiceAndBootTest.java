package com.sytenia.s10.launcher.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Start on boot, the weather widget, the background service and the ads. */
public class ServiceAndBootTest extends LauncherTestBase {

    @Test
    public void bootCompletedStartsTheLauncherOnlyWhenBootIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertNull(startedActivity());

        settings().edit().putInt("boot", 1).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        Intent started = startedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void weatherWidgetShowsPlaceAndTemperatureInTheChosenUnit() throws Exception {
        launch();
        TextView temp = activity.ff.getView().findViewById(R.id.weather_temp);
        TextView place = activity.ff.getView().findViewById(R.id.weather_place);
        JSONObject samara = new JSONObject("{\"name\":\"Samara\",\"main\":{\"temp\":20.5}}");
        activity.ff.updateW(samara);
        assertEquals("21 °C", temp.getText().toString());
        assertEquals("Samara", place.getText().toString());

        activity.ff.updateW(new JSONObject("{\"cod\":\"404\",\"message\":\"city not found\"}"));
        assertEquals("21 °C", temp.getText().toString());
        assertEquals("Samara", place.getText().toString());

        activity.f2.getView().findViewById(R.id.switch2).performClick(); // temperature in °F
        activity.ff.updateW(samara);
        assertEquals("69 °F", temp.getText().toString());
    }

    @Test
    public void launchBindsTheServiceWhichLoadsAppsAndDockThenWakesItsListeners() {
        RepositoryService service = Robolectric.buildService(RepositoryService.class).create().get();
        List<Integer> woken = new ArrayList<>();
        service.addSlave(woken::add);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RepositoryService.class), service.onBind(null));
        launch();
        assertTrue(Repository.mBound);
        assertSame(service, Repository.mService);
        assertTrue(woken.toString(), woken.contains(1) && woken.contains(2));
        assertEquals(0, service.loadingApps);
        assertEquals(0, service.loadingBottom);
        List<String> dock = new ArrayList<>();
        for (AppInfo info : service.apps) {
            dock.add(info.name);
        }
        assertTrue(dock.toString(), dock.containsAll(names("bottom")));
        List<String> drawer = new ArrayList<>();
        for (AppInfo info : service.mas) {
            drawer.add(info.name);
        }
        assertTrue(drawer.toString(), drawer.contains(PhoneApps.CALCULATOR));
    }

    @Test
    public void adsAreRequestedButNoneFilledAndTheLauncherKeepsWorking() {
        launch();
        FrameLayout placeholder = activity.f2.getView().findViewById(R.id.fl_adplaceholder);
        assertEquals(1, placeholder.getChildCount());
        assertTrue(placeholder.getChildAt(0) instanceof AdView);
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        assertNotNull(interstitial);
        assertFalse(interstitial.isAdLoaded());
        assertFalse(activity.isFinishing());
        assertSame(Repository.mainGridAdapter, activity.ff.gridView.getAdapter());
        assertTrue(Repository.mainGridAdapter.getCount() > 0);
    }
}
