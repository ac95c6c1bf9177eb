/*
 * Tests the dock grid through the GridTestBase helpers: labels and cells read from the grid on
 * screen, and stored rows from rows("bottom") as "package|label" strings, where "|" is an empty
 * slot. Taps start the slot's app. A long press shows iconPopup on a filled slot and desktopPopup
 * on an empty one. Every edit made through those menus is checked both on screen and in the stored
 * rows.
 */
package com.sytenia.s10.launcher.pro.free.gridAdapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;

import com.aditya.filebrowser.FileBrowser;
import com.sytenia.s10.launcher.pro.free.PhoneApps;
import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

/** Job 4, the dock, and the two mends on it that must stay. */
public class DockTest extends GridTestBase {
    static final int DOCK = R.id.bottom_grid;

    @Test
    public void dockShowsSixSlotsTapsLaunchAndLongPressMenusWriteTheDock() {
        launch();
        List<String> dock = labels(DOCK);
        // Six slots: Phone and Files come first in that order, and the other four are compared as
        // a set, so their order is not pinned.
        assertEquals(6, dock.size());
        assertEquals(asList("Phone", "Files"), dock.subList(0, 2));
        assertEquals(new HashSet<>(asList("Camera", "Store", "Chrome", "Messages")), new HashSet<>(dock.subList(2, 6)));

        shadowOf(app).clearNextStartedActivities();
        // Phone starts a dial intent, Files opens FileBrowser, and Camera starts the explicit
        // component PhoneApps.CAMERA + ".Main".
        cell(DOCK, 0).performClick();
        assertEquals(Intent.ACTION_DIAL, startedActivity().getAction());
        cell(DOCK, 1).performClick();
        assertEquals(FileBrowser.class.getName(), startedActivity().getComponent().getClassName());
        int camera = dock.indexOf("Camera");
        cell(DOCK, camera).performClick();
        assertEquals(new ComponentName(PhoneApps.CAMERA, PhoneApps.CAMERA + ".Main"), startedActivity().getComponent());

        BottomAdapter adapter = Repository.bottomAdapter;
        cell(DOCK, camera).performLongClick();
        assertTrue(adapter.iconPopup.isShowing());
        // Removing the shortcut writes "|" to that row and blanks the label; a long press on the
        // empty slot then shows desktopPopup with a working add item.
        adapter.iconPopup.getContentView().findViewById(R.id.delShortcut_item).performClick();
        settle();
        assertEquals("|", rows("bottom").get(camera));
        assertEquals("", label(cell(DOCK, camera)));
        cell(DOCK, camera).performLongClick();
        assertTrue(adapter.desktopPopup.isShowing());
        assertTrue(adapter.desktopPopup.getContentView().findViewById(R.id.add_item).hasOnClickListeners());
    }

    @Test
    public void tapOrOpenOnADockAppThatIsNoLongerInstalledStartsNothing() {
        launch();
        int chrome = labels(DOCK).indexOf("Chrome");
        // Chrome is removed after launch, so the dock still shows it; neither a tap nor the menu's
        // open item may start an activity.
        uninstall(app, "com.android.chrome");
        shadowOf(app).clearNextStartedActivities();
        cell(DOCK, chrome).performClick();
        cell(DOCK, chrome).performLongClick();
        Repository.bottomAdapter.iconPopup.getContentView().findViewById(R.id.open_item).performClick();
        assertNull(startedActivity());
    }

    @Test
    public void changeOnADockSlotWritesThatBottomRowAndLeavesMainAsItWas() {
        launch();
        // Main rows and home labels are saved first, to show that a dock change leaves them
        // untouched.
        List<String> main = rows("main"), home = labels(HomeGridTest.HOME);
        int chrome = labels(DOCK).indexOf("Chrome");
        cell(DOCK, chrome).performLongClick();
        Repository.bottomAdapter.iconPopup.getContentView().findViewById(R.id.change_item).performClick();
        pickInChangeApp("Notes");
        // The changed slot stores "package|label" for the picked app, here PhoneApps.NOTES +
        // "|Notes".
        assertEquals(PhoneApps.NOTES + "|Notes", rows("bottom").get(chrome));
        assertEquals("Notes", label(cell(DOCK, chrome)));
        assertEquals(main, rows("main"));
        assertEquals(home, labels(HomeGridTest.HOME));
    }

    @Test
    public void freshStartWhereOnlyFilesIsFoundForTheDockStillGivesSixSlots() {
        // Every dock preset except Files is removed; the camera and dialer added next answer only
        // ACTION_IMAGE_CAPTURE and ACTION_DIAL and have no launcher entry.
        for (String p : asList(PhoneApps.CAMERA, PhoneApps.DIALER, PhoneApps.SMS, "com.android.chrome",
                "com.android.vending")) {
            uninstall(app, p);
        }
        shadowOf(app.getPackageManager()).removePackage("com.android.phone");
        // a camera and a dialer the launcher resolves, neither with a launcher entry
        installApp(app, "com.example.cam", "Cam", MediaStore.ACTION_IMAGE_CAPTURE);
        installApp(app, "com.example.dial", "Dial", Intent.ACTION_DIAL);
        launch();
        // Only "explorer" (shown as Files) is filled, and the dock still has six stored rows, the
        // other five empty.
        assertEquals(asList("explorer", "", "", "", "", ""), names("bottom"));
        assertEquals(asList("Files", "", "", "", "", ""), labels(DOCK));
    }
}
