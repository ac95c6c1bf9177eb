/*
 * Tests the app drawer, a bottom sheet opened by an upward swipe on the home grid, whose list is
 * Repository.adapter of AppInfo items with a name and a label. The list starts with two fixed
 * entries, com.android.phone and explorer, then the launcher apps minus those stored as hidden.
 * The helpers read that adapter in order, long-press an entry to get its popup's ListView of
 * MenuItems, and click an item by title. Tests check menu actions against the stored rows ("main",
 * "bottom", "hidden") and the grids on screen; every helper needs launch() first.
 */
package com.sytenia.s10.launcher.pro.free.gridAdapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ISearchManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sytenia.s10.launcher.pro.free.AppInfo;
import com.sytenia.s10.launcher.pro.free.PhoneApps;
import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 5, 6, 7 and 9 in the app drawer, and the rules of its labels, hidden apps and placement. */
public class DrawerTest extends GridTestBase {
    static final int HOME = R.id.main_grid, DOCK = R.id.bottom_grid, DRAWER = R.id.apps_grid;

    @Test
    public void swipeOnHomeOpensTheDrawerWithEveryAppAndBackClosesIt() {
        launch();
        // Expanding the sheet hides the dock and the home content; back collapses it and shows
        // both again.
        swipeUp(grid(HOME));
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, Repository.bottomSheetBehavior.getState());
        assertEquals(View.INVISIBLE, Repository.bottomGrid.getVisibility());
        assertEquals(View.INVISIBLE, Repository.content.getVisibility());
        List<String> drawer = drawerNames();
        assertEquals(asList("com.android.phone", "explorer"), drawer.subList(0, 2));
        Set<String> launcherApps = new HashSet<>();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            launcherApps.add(info.activityInfo.packageName);
        }
        // After the two fixed entries, the drawer holds exactly the packages resolving MAIN with
        // LAUNCHER, compared as a set, so their order is not pinned here.
        assertEquals(launcherApps, new HashSet<>(drawer.subList(2, drawer.size())));
        assertEquals(drawer.size(), grid(DRAWER).getChildCount());

        activity.onBackPressed();
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, Repository.bottomSheetBehavior.getState());
        assertEquals(View.VISIBLE, Repository.bottomGrid.getVisibility());
        assertEquals(View.VISIBLE, Repository.content.getVisibility());
    }

    @Test
    public void neitherADownwardSwipeNorAShortDragAfterACancelledSwipeOpensTheDrawer() {
        launch();
        GridView home = grid(HOME);
        // The first gesture moves downward and ends with ACTION_UP; the next is an upward one
        // ended by ACTION_CANCEL, and the short drag after it must not count as the rest of that
        // swipe.
        drag(home, MotionEvent.ACTION_UP, 300, 400, 500, 600);
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, Repository.bottomSheetBehavior.getState());
        drag(home, MotionEvent.ACTION_CANCEL, 600, 300, 250);
        settle();
        drag(home, MotionEvent.ACTION_UP, 400, 440, 445); // a short drag, mostly taken by a cell
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, Repository.bottomSheetBehavior.getState());
        assertEquals(View.VISIBLE, Repository.bottomGrid.getVisibility());
    }

    @Test
    public void drawerUpdateChangesTheListOnlyWhenItsResultIsBackOnTheUiThread() {
        launch();
        List<String> before = drawerNames();
        Repository.adapter.update(); // here the scan runs at once; its result is posted
        assertEquals(before, drawerNames());
        settle();
        List<String> after = drawerNames(); // update adds each app again
        assertEquals(asList("com.android.phone", "explorer"), after.subList(0, 2));
        // The old list appears again after the two fixed entries and the size doubles, e.g. 10
        // entries become 20.
        assertEquals(before, after.subList(2, 2 + before.size()));
        assertEquals(2 * before.size(), after.size());
    }

    @Test
    public void drawerMenuOffersItsActionsHidesAndOpensAppInfo() {
        launch();
        openDrawer();
        ListView menu = drawerMenu("Notes");
        // An installed app's menu offers these five items in this order.
        assertEquals(asList("Add to dock", "Add to home", "Hide", "Uninstall", "App info"), titles(menu));
        choose(menu, "Hide");
        // Hide writes the package to the hidden rows at once; the drawer drops the entry only
        // after settle().
        assertEquals(asList(PhoneApps.NOTES), names("hidden"));
        settle();
        assertFalse(drawerNames().contains(PhoneApps.NOTES));
        assertFalse(labels(DRAWER).contains("Notes"));

        shadowOf(app).clearNextStartedActivities();
        // App info opens the details settings screen with a "package:" URI for that app.
        choose(drawerMenu("Messages"), "App info");
        Intent info = startedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + PhoneApps.SMS, info.getDataString());
    }

    @Test
    public void searchFiltersByLabelAnyCaseEmptyRestoresAndVoiceGoesToGlobalSearch() {
        ComponentName globalSearch = new ComponentName("com.example.search", "com.example.search.Search");
        // The search service returns a fixed global search component, so the voice result can be
        // shown to go there.
        ShadowServiceManager.addBinderService(Context.SEARCH_SERVICE, ISearchManager.class, new ISearchManager.Default() {
            @Override
            public ComponentName getGlobalSearchActivity() {
                return globalSearch; // the device's global search app
            }
        });
        launch();
        openDrawer();
        List<String> all = drawerNames();
        EditText field = activity.findViewById(R.id.search_field);
        // "mE" matches every label containing "me" in any case: Chrome, Camera and Messages, in
        // drawer order; clearing the field restores the full list.
        field.setText("mE");
        settle();
        assertEquals(asList("com.android.chrome", PhoneApps.CAMERA, PhoneApps.SMS), drawerNames());
        assertEquals(asList("Chrome", "Camera", "Messages"), labels(DRAWER));
        field.setText("");
        settle();
        assertEquals(all, drawerNames());

        activity.findViewById(R.id.voice_search).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        shadowOf(app).clearNextStartedActivities();
        ArrayList<String> heard = new ArrayList<>(asList("weather today", "whether to day"));
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        Intent search = startedActivity();
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, search.getAction());
        assertEquals(globalSearch, search.getComponent());
        // Only the first recognised phrase becomes the query.
        assertEquals("weather today", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void uninstallAsksTheSystemAndOnlySuccessReloadsTheDrawer() {
        launch();
        openDrawer();
        choose(drawerMenu("Notes"), "Uninstall");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.intent.getAction());
        assertEquals("package:" + PhoneApps.NOTES, request.intent.getDataString());
        // The package is gone, but the result reports CANCELED, so the drawer keeps Notes; only
        // RESULT_OK below reloads it.
        uninstall(app, PhoneApps.NOTES); // the system removes it
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(drawerNames().contains(PhoneApps.NOTES));
        Repository.adapter.notifyDataSetChanged(); // drawn again: the gone app has no launch intent
        settle();
        shadowOf(app).clearNextStartedActivities();
        GridView drawer = grid(DRAWER);
        // GridView children cover only visible rows, so the child index is the adapter position
        // minus the first visible position.
        drawer.getChildAt(drawerNames().indexOf(PhoneApps.NOTES) - drawer.getFirstVisiblePosition()).performClick();
        assertNull(startedActivity());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        assertFalse(drawerNames().contains(PhoneApps.NOTES));
        assertFalse(labels(DRAWER).contains("Notes"));
        assertTrue(drawerNames().contains(PhoneApps.CALCULATOR));
    }

    @Test
    public void drawerLabelsOverEightCharactersShowTheirFirstFiveAndTwoDots() {
        installApp(app, "com.example.navigator", "Navigator", null);
        launch();
        List<String> shown = labels(DRAWER);
        List<String> full = new ArrayList<>();
        for (int i = 0; i < Repository.adapter.getCount(); i++) {
            full.add(((AppInfo) Repository.adapter.getItem(i)).label);
        }
        // Labels over eight characters keep five and add "..": "Calculator" (10) and "Navigator"
        // (9) shrink, while "Messages" (8) and "Phone" stay whole.
        assertEquals("Calcu..", shown.get(full.indexOf("Calculator")));
        assertEquals("Navig..", shown.get(full.indexOf("Navigator")));
        assertEquals("Messages", shown.get(full.indexOf("Messages")));
        assertEquals("Phone", shown.get(full.indexOf("Phone")));
    }

    @Test
    public void appsStoredAsHiddenAreLeftOutWhenTheDrawerLoads() {
        SQLiteDatabase db = app.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        // The hidden table is made before launch with two packages, so the first load must leave
        // out both.
        db.execSQL("CREATE TABLE hidden (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT);");
        db.execSQL("INSERT INTO hidden(name) VALUES (?), (?);", new Object[]{PhoneApps.NOTES, PhoneApps.CALCULATOR});
        db.close();
        launch();
        assertEquals(asList("com.android.phone", "explorer", "com.android.chrome", "com.android.vending",
                PhoneApps.CAMERA, PhoneApps.DIALER, PhoneApps.SMS, app.getPackageName()), drawerNames());
    }

    @Test
    public void addToHomeAndDockTakeTheFirstEmptySlotAndDoNothingWhenFull() {
        launch();
        openDrawer();
        List<String> dock = rows("bottom");
        // A full dock stays unchanged; after slots 4 and 2 are emptied, the add goes to slot 2,
        // the lowest empty one.
        choose(drawerMenu("Notes"), "Add to dock"); // the dock is full
        assertEquals(dock, rows("bottom"));
        for (int slot : new int[]{4, 2}) { // empty two dock slots through their menu
            cell(DOCK, slot).performLongClick();
            Repository.bottomAdapter.iconPopup.getContentView().findViewById(R.id.delShortcut_item).performClick();
        }
        choose(drawerMenu("Notes"), "Add to dock");
        assertEquals(PhoneApps.NOTES + "|Notes", rows("bottom").get(2));
        assertEquals("|", rows("bottom").get(4));

        int cells = Repository.mainGridAdapter.getCount(); // 4 presets, Themes and empty slots
        int empty = Collections.frequency(rows("main").subList(0, cells), "|");
        // On home the first empty row is 1, after the preset in row 0, and the row after it stays
        // empty.
        choose(drawerMenu("Calculator"), "Add to home");
        assertEquals(asList("com.facebook.katana|Facebook", PhoneApps.CALCULATOR + "|Calculator", "|"),
                rows("main").subList(0, 3));
        // The remaining empty slots are filled with Calculator again, so duplicates are allowed;
        // once home is full, adding Camera changes no row.
        for (int i = 1; i < empty; i++) choose(drawerMenu("Calculator"), "Add to home");
        List<String> full = rows("main");
        assertFalse(full.subList(0, cells).contains("|"));
        choose(drawerMenu("Camera"), "Add to home");
        assertEquals(full, rows("main"));

        // the placed slots stay their rows: removing their shortcuts empties the rows again
        settle();
        cell(HOME, 1).performLongClick();
        Repository.mainGridAdapter.iconPopup.getContentView().findViewById(R.id.delShortcut_item).performClick();
        settle();
        assertEquals("", label(cell(HOME, 1)));
        assertEquals("row of home slot 1 after remove shortcut", "|", rows("main").get(1));
        cell(DOCK, 2).performLongClick();
        Repository.bottomAdapter.iconPopup.getContentView().findViewById(R.id.delShortcut_item).performClick();
        assertEquals("row of dock slot 2 after remove", "|", rows("bottom").get(2));
    }

    // helpers

    private void openDrawer() {
        swipeUp(grid(HOME));
        settle();
    }

    private List<String> drawerNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < Repository.adapter.getCount(); i++) {
            names.add(((AppInfo) Repository.adapter.getItem(i)).name);
        }
        return names;
    }

    /** Long-presses the drawer entry with this label and returns the list of the menu that opens. */
    private ListView drawerMenu(String label) {
        // settle() first, so the drawer grid matches the adapter before children are indexed.
        settle();
        GridView drawer = grid(DRAWER);
        for (int i = 0; i < Repository.adapter.getCount(); i++) {
            if (((AppInfo) Repository.adapter.getItem(i)).label.equals(label)) {
                drawer.getChildAt(i - drawer.getFirstVisiblePosition()).performLongClick();
                PopupWindow popup = shadowOf(app).getLatestPopupWindow();
                assertTrue(popup.isShowing());
                return find(popup.getContentView(), ListView.class);
            }
        }
        // A label with no drawer entry fails the test with this message.
        throw new AssertionError(label + " not in the drawer");
    }

    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, so titles come out in menu order.
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private static void choose(ListView menu, String title) {
        int i = titles(menu).indexOf(title);
        assertTrue(title, i >= 0);
        // Clicks by adapter position, passing the visible child and the item id; the assertion
        // above fails with the title as message when it is missing.
        menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, menu.getItemIdAtPosition(i));
    }
}
