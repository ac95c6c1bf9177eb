package com.sytenia.s10.launcher.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

public class LaunchTest extends LauncherTestBase {

    @Test
    public void launchShowsHomeAndSettingsPagesOverTheWallpaperAndSeedsTheTables() {
        launch();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.background2));
        assertNotNull(activity.ff.gridView);
        assertNotNull(activity.f2.getView());
        assertTrue(names("main").contains("com.facebook.katana"));
        assertEquals("com.android.phone", names("bottom").get(0));
    }
}
