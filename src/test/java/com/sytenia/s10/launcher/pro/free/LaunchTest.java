/*
 * Tests the first and later starts of MainActivity on the phone that PhoneApps simulates. They
 * check the pager and both fragments, the main and bottom tables seeded in app.db, that those rows
 * survive a re-created activity, and how the dock and adapters fill when no camera or dialer app
 * is installed.
 */
package com.sytenia.s10.launcher.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class LaunchTest extends LauncherTestBase {

    @Test
    public void launchShowsHomeAndSettingsPagesOverTheWallpaperAndSeedsTheTables() {
        launch();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager holds exactly two pages and opens on the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.background2));
        assertNotNull(activity.mainFrag.gridView);
        assertNotNull(activity.settingsFrag.getView());
        assertTrue(names("main").contains("com.facebook.katana"));
        assertEquals("com.android.phone", names("bottom").get(0));
    }

    @Test
    public void aLaterLaunchKeepsTheTablesAsTheFirstSeededThem() {
        launch();
        List<String> main = names("main"), bottom = names("bottom");
        // Equal lists in the same order show that the second start neither reseeded nor appended
        // rows.
        launch(); // the activity is created again, as after a rotation
        assertEquals(main, names("main"));
        assertEquals(bottom, names("bottom"));
    }

    @Test
    public void launchFillsHomeDockAndDrawerOnADeviceWithNoCameraOrDialerApp() {
        for (String p : new String[]{PhoneApps.CAMERA, PhoneApps.DIALER}) {
            // Removing the .Main activity that PhoneApps registered takes away the only handler of
            // the capture and dial intents. The package itself stays installed.
            shadowOf(app.getPackageManager()).removeActivity(new ComponentName(p, p + ".Main"));
        }
        assertEquals(null, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(app.getPackageManager()));
        launch();
        assertEquals(Arrays.asList("com.android.phone", "explorer"), names("bottom").subList(0, 2));
        assertTrue(names("bottom").contains(PhoneApps.SMS));
        // This counts what the dock adapter draws, not the rows in the table.
        assertEquals(6, Repository.bottomAdapter.getCount());
        assertTrue(Repository.mainGridAdapter.getCount() > 0);
        assertTrue(Repository.adapter.getCount() > 2);
        assertEquals(7, Repository.mService.apps.size()); // six rows and the phone
        // The second load of the app list must still hold more than the phone and explorer entries
        // that head it.
        Repository.mService.updateApps();
        Repository.adapter.update();
        settle();
        assertTrue(Repository.mService.mas.size() > 2);
    }
}
