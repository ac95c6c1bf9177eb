/*
 * Drives the home grid of MainActivity under Robolectric through taps, long presses and the
 * ChangeApp picker, and checks each result both on screen and in the main table of app.db. The
 * tests reach the live adapter and measured height through the shared Repository fields, so
 * writing Repository.mainHeight directly changes what the adapter's getCount returns. One test
 * edits app.db behind the activity's back and then calls initSettings so the grid redraws from it
 * before any cell is tapped. Another rebuilds the activity on a deleted database for each size
 * preference to check what the main table is seeded with.
 */
package com.sytenia.s10.launcher.pro.free.gridAdapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.aditya.filebrowser.FileBrowser;
import com.sytenia.s10.launcher.pro.free.MainActivity;
import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;
import com.sytenia.s10.launcher.pro.free.ThemesDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2, 3 and 8 on the home grid, and the rules of its cell count and its seeding. */
public class HomeGridTest extends GridTestBase {
    static final int HOME = R.id.main_grid;

    @Test
    public void tapOpensTheAppItsStorePageTheDialerFilesOrThemes() {
        installApp(app, "com.whatsapp", "WhatsApp", null);
        launch();
        SQLiteDatabase db = app.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        // Row ID 2 shows at grid position 1 and ID 3 at position 2, as the assertion below checks,
        // so row IDs start at 1.
        db.execSQL("UPDATE main SET name=?, label=? WHERE ID=?", new Object[]{"com.android.phone", "Phone", 2});
        db.execSQL("UPDATE main SET name=?, label=? WHERE ID=?", new Object[]{"explorer", "Files", 3});
        db.close();
        activity.initSettings(); // the launcher's redraw from app.db
        settle();
        List<String> shown = labels(HOME);
        // With 5 columns the presets sit at the start of each row, at positions 0, 5, 10 and 15,
        // and Themes follows at 20.
        assertEquals(asList("Facebook", "Phone", "Files", "", "", "Google"), shown.subList(0, 6));
        assertEquals(asList("Youtube", "WhatsApp", "Themes"), asList(shown.get(10), shown.get(15), shown.get(20)));

        // Empties Robolectric's record of started activities, so each intent read below comes from
        // the click just before it.
        shadowOf(app).clearNextStartedActivities();
        cell(HOME, 15).performClick();
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Main"), startedActivity().getComponent());
        // WhatsApp was installed above and launches its activity, but this preset's tap yields a
        // market view intent for its package.
        cell(HOME, 0).performClick();
        Intent store = startedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.facebook.katana", store.getDataString());
        cell(HOME, 1).performClick();
        assertEquals(Intent.ACTION_DIAL, startedActivity().getAction());
        cell(HOME, 2).performClick();
        assertEquals(FileBrowser.class.getName(), startedActivity().getComponent().getClassName());
        // Themes opens a dialog fragment rather than an activity, so the fragment transaction must
        // settle before the dialog is looked up.
        cell(HOME, 20).performClick();
        settle();
        assertThemesDialogShown();
    }

    @Test
    public void longPressShowsTheMenuOfTheSlotKindAndItsRowsAct() {
        launch();
        MainGridAdapter home = Repository.mainGridAdapter;
        cell(HOME, 0).performLongClick();
        assertMenu(home.iconPopup, "Facebook", R.id.open_item, R.id.delShortcut_item, R.id.delApp_item,
                R.id.change_item, R.id.info_item);
        // Deleting the shortcut empties both fields of row 1, so rows() joins two empty strings
        // into "|"; null fields would give "null|null" instead.
        home.iconPopup.getContentView().findViewById(R.id.delShortcut_item).performClick();
        settle();
        assertFalse(home.iconPopup.isShowing());
        assertEquals("|", rows("main").get(0));
        assertEquals("", label(cell(HOME, 0)));

        // The themes slot has its own popup, whose layout has no delete-app row at all, which the
        // next assertion checks.
        cell(HOME, 20).performLongClick();
        assertMenu(home.themePopup, "Themes", R.id.open_item, R.id.delShortcut_item, R.id.change_item, R.id.info_item);
        assertNull(home.themePopup.getContentView().findViewById(R.id.delApp_item));
        home.themePopup.getContentView().findViewById(R.id.open_item).performClick();
        settle();
        assertThemesDialogShown().dismiss();
        settle();

        // An empty slot brings up the desktop menu rather than an app menu.
        cell(HOME, 1).performLongClick();
        assertMenu(home.desktopPopup, "Desktop", R.id.add_item, R.id.themes_item, R.id.background_item,
                R.id.settings_item, R.id.info_item);
        home.desktopPopup.getContentView().findViewById(R.id.settings_item).performClick();
        settle();
        // The settings row moves the pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void addAppFromASlotMenuWritesThePickIntoThatRowAndTheGrid() {
        launch();
        cell(HOME, 1).performLongClick();
        Repository.mainGridAdapter.desktopPopup.getContentView().findViewById(R.id.add_item).performClick();
        // Only the long-pressed row takes the pick: row 1 holds Calculator, and the row after it
        // stays empty as "|".
        pickInChangeApp("Calculator");
        assertEquals("com.example.calculator|Calculator", rows("main").get(1));
        assertEquals("Calculator", label(cell(HOME, 1)));
        assertEquals("|", rows("main").get(2));
    }

    @Test
    public void cellCountIsCappedUntilTheGridHeightIsKnownThenFillsWholeRows() {
        launch();
        MainGridAdapter home = Repository.mainGridAdapter; // 79 rows, medium cells
        // The measured grid height is copied into Repository.mainHeight, and the adapter sizes
        // itself from that value.
        assertEquals(grid(HOME).getHeight(), Repository.mainHeight);
        assertEquals(home.getCount(), grid(HOME).getChildCount());
        // xhdpi, 2 px a dp: in 1000 px fit 1000/130 small, 1000/150 medium and 1000/180 large rows
        Object[][] cases = {{MainGridSize.SMALL, 30, 35}, {MainGridSize.MEDIUM, 25, 30}, {MainGridSize.LARGE, 16, 20}};
        for (Object[] c : cases) {
            home.setSize((MainGridSize) c[0]);
            // A height of 0 counts as not yet known, so the count is capped at 6×5, 5×5 or 4×4
            // cells.
            Repository.mainHeight = 0;
            assertEquals(c[0] + " before the height", c[1], home.getCount());
            // Only whole rows that fit are counted: 1000/130 gives 7 rows × 5 = 35, 1000/150 gives
            // 6 × 5 = 30, and 1000/180 gives 5 × 4 = 20.
            Repository.mainHeight = 1000;
            assertEquals(c[0] + " at 1000 px", c[2], home.getCount());
        }
        // The count never goes above the rows in mas, however tall the grid is.
        Repository.mainHeight = 100000; // a screen taller than all the rows
        assertEquals(home.mas.size(), home.getCount());
    }

    @Test
    public void mainIsSeededWithPresetsOneARowOfTheGridWidthThenThemes() {
        String[] presets = {"com.facebook.katana", "com.google.android.googlequicksearchbox",
                "com.google.android.youtube", "com.whatsapp"};
        for (int size = 0; size <= 2; size++) {
            // Deleting the database makes each rebuilt activity seed the main table from scratch.
            app.deleteDatabase("app.db");
            settings().edit().putInt("size", size).commit();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            settle();
            // Size 0 gives 4 columns; sizes 1 and 2 give 5.
            int columns = size == 0 ? 4 : 5;
            List<String> expected = new ArrayList<>();
            for (String preset : presets) {
                expected.add(preset);
                for (int i = 1; i < columns; i++) expected.add("");
            }
            expected.add("themes");
            // With 5 columns this makes 20 + 1 + 58 = 79 rows, and with 4 columns it makes 75.
            for (int i = 0; i < 58; i++) expected.add("");
            assertEquals("size " + size, expected, names("main"));
            assertEquals(columns, grid(HOME).getNumColumns());
            // Position `columns` is the first cell of the second row, where the second preset
            // lands.
            assertEquals("Google", label(cell(HOME, columns)));
            // The controller is torn down so the next size starts from a new activity.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Only the listed rows are checked for click listeners; any other row in the popup is not
     * inspected.
     */
    private static void assertMenu(PopupWindow popup, String title, int... rows) {
        assertTrue(popup.isShowing());
        assertEquals(title, ((TextView) popup.getContentView().findViewById(R.id.info_title)).getText().toString());
        for (int row : rows) {
            assertTrue(popup.getContentView().findViewById(row).hasOnClickListeners());
        }
    }

    private DialogFragment assertThemesDialogShown() {
        DialogFragment themes = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("themes_dialog");
        // The instanceof check also fails when no fragment has the tag, so a missing dialog fails
        // here and not with a NullPointerException.
        assertTrue(themes instanceof ThemesDialog);
        assertTrue(themes.getDialog().isShowing());
        return themes;
    }
}
