/*
 * Tests theming and the password lock. Themes read colors.json in a public Themes directory: the
 * tests write it with COLORS, launch or call loadColors(), and compare the toolbar's
 * ColorDrawable, the Repository colour fields and the stored "theme" value. A missing file, a file
 * that is not JSON and a file without a key must each set "theme" back to 0. Password tests store
 * "pass" and "is_pass" before launch, then type into pass_field of either the PassDialog fragment
 * or PassActivity and press pass_ok through one helper.
 */
package com.sytenia.s10.launcher.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** Themes from Themes/colors.json, the reset and store rows, and the password lock. */
public class ThemesAndPassTest extends LauncherTestBase {
    /**
     * Thirteen keys, each with a distinct colour; #123456 of settings_toolbar is what the toolbar
     * shows, and search_bar and btn_apply_text are read back from Repository.
     */
    private static final String COLORS = "{\"icon_label\":\"#010101\",\"settings_background\":\"#020202\","
            + "\"settings_item\":\"#030303\",\"settings_text\":\"#040404\",\"settings_time\":\"#050505\","
            + "\"settings_toolbar\":\"#123456\",\"settings_toolbar_text\":\"#070707\",\"widgets\":\"#080808\","
            + "\"switch_tint\":\"#090909\",\"details_toolbar\":\"#0a0a0a\",\"details_background\":\"#0b0b0b\","
            + "\"btn_apply_text\":\"#0c0c0c\",\"search_bar\":\"#0d0d0d\"}";

    private File colorsFile() {
        // The directory is created first so that FileWriter can create the file; deletion in the
        // broken-file test uses this same path.
        File themes = Environment.getExternalStoragePublicDirectory("Themes");
        themes.mkdirs();
        return new File(themes, "colors.json");
    }

    private void writeColors(String json) throws Exception {
        try (FileWriter out = new FileWriter(colorsFile())) {
            out.write(json);
        }
    }

    private View view(int id) {
        return activity.settingsFrag.getView().findViewById(id);
    }

    private int toolbarColor() {
        // The cast requires the toolbar background to be a ColorDrawable in both the standard and
        // the themed state.
        return ((ColorDrawable) view(R.id.toolbar).getBackground()).getColor();
    }

    /**
     * Every store row must start an ACTION_VIEW intent; its data URI is returned for comparison.
     */
    private String storePageOpenedBy(int id) {
        shadowOf(app).clearNextStartedActivities();
        view(id).performClick();
        Intent intent = startedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Returns the Dialog of the first PassDialog fragment, or null once none is attached, which
     * shows that a correct password removed the fragment.
     */
    private Dialog passDialog() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PassDialog) {
                return ((PassDialog) fragment).getDialog();
            }
        }
        return null;
    }

    private static void enter(Object screen, String text) {
        // Both kinds of screen are searched from android.R.id.content; any other object fails the
        // PassActivity cast.
        View root = screen instanceof Dialog ? ((Dialog) screen).findViewById(android.R.id.content)
                : ((PassActivity) screen).findViewById(android.R.id.content);
        ((EditText) root.findViewById(R.id.pass_field)).setText(text);
        root.findViewById(R.id.pass_ok).performClick();
    }

    @Test
    public void themeOneTakesFileColoursResetReturnsToStandardAndStoreRowsOpenStorePages() throws Exception {
        writeColors(COLORS);
        launch();
        // The stored theme defaults to 0, so the toolbar uses the setBackground colour even though
        // colors.json exists.
        int standard = app.getResources().getColor(R.color.setBackground);
        assertEquals(standard, toolbarColor());

        activity.showThemesDialog();
        settle();
        DialogFragment themes = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("themes_dialog");
        ListView list = ((AlertDialog) themes.getDialog()).getListView();
        // The list has two entries, and position 1 picks the file theme, stored as theme 1.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        settle();
        assertEquals(1, settings().getInt("theme", 0));
        assertEquals(Color.parseColor("#123456"), toolbarColor());
        // The reset row is visible under the file theme; tapping it stores 0 and restores the
        // standard colour.
        assertEquals(View.VISIBLE, view(R.id.reset_layout).getVisibility());

        view(R.id.reset_layout).performClick();
        settle();
        assertEquals(0, settings().getInt("theme", 1));
        assertEquals(standard, toolbarColor());

        // The themes row opens the developer page by dev_id, and the rate button opens the details
        // page of this package.
        assertEquals("market://developer?id=" + app.getString(R.string.dev_id), storePageOpenedBy(R.id.themes_layout));
        assertEquals("market://details?id=" + app.getPackageName(), storePageOpenedBy(R.id.btnRateUs));
    }

    @Test
    public void coloursFileSetsThemeColoursAndAMissingOrBrokenOneResetsTheTheme() throws Exception {
        settings().edit().putInt("theme", 1).commit();
        writeColors(COLORS);
        launch();
        assertEquals(1, settings().getInt("theme", 0));
        assertEquals("#123456", Repository.settingsToolbarColor);
        assertEquals("#0d0d0d", Repository.searchBarColor);
        assertEquals("#0c0c0c", Repository.btnApplyTextColor);

        // Three failures: search_bar renamed so the key is missing, text that is not JSON, and
        // null for no file at all. Theme is set to 1 before each, so 0 afterwards comes from
        // loadColors(). String.valueOf(broken) names the case in a failure message, with "null"
        // for the deleted file.
        for (String broken : new String[]{COLORS.replace("\"search_bar\"", "\"search\""), "{not json", null}) {
            settings().edit().putInt("theme", 1).commit();
            if (broken == null) {
                assertTrue(colorsFile().delete());
            } else {
                writeColors(broken);
            }
            activity.loadColors();
            assertEquals(String.valueOf(broken), 0, settings().getInt("theme", 1));
        }
    }

    @Test
    public void settingsRowStoresThePasswordAndLaunchAsksForIt() {
        // With the lock on and password 1234, launch must show the PassDialog.
        settings().edit().putString("pass", "1234").putInt("is_pass", 1).commit();
        launch();
        Dialog dialog = passDialog();
        assertTrue(dialog.isShowing());
        enter(dialog, "1234");
        settle();
        assertFalse(dialog.isShowing());
        assertNull(passDialog());

        shadowOf(app).clearNextStartedActivities();
        // The password row starts PassActivity, which is built from that intent; saving a new
        // password stores it and finishes the activity.
        view(R.id.pass_layout).performClick();
        Intent intent = startedActivity();
        assertEquals(PassActivity.class.getName(), intent.getComponent().getClassName());
        PassActivity passActivity = Robolectric.buildActivity(PassActivity.class, intent).setup().get();
        enter(passActivity, "5678");
        assertEquals("5678", settings().getString("pass", ""));
        assertTrue(passActivity.isFinishing());
    }

    @Test
    public void passDialogStaysOnWrongOrEmptyPasswordAndSaysWhy() {
        settings().edit().putString("pass", "1234").putInt("is_pass", 1).commit();
        launch();
        Dialog dialog = passDialog();
        EditText field = dialog.findViewById(R.id.pass_field);
        // A wrong entry keeps the dialog open, sets the wrong_password error and clears the field.
        enter(dialog, "4321");
        settle();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.wrong_password), String.valueOf(field.getError()));
        assertEquals("", field.getText().toString());

        // An empty entry keeps the dialog open with a different error, empty_password.
        enter(dialog, "");
        settle();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.empty_password), String.valueOf(field.getError()));
    }

    @Test
    public void passActivityDoesNotSaveAnEmptyPasswordAndSaysSo() {
        // An empty entry in PassActivity keeps "1234", does not finish the activity and shows no
        // toast; the field error is the only feedback.
        settings().edit().putString("pass", "1234").commit();
        PassActivity passActivity = Robolectric.buildActivity(PassActivity.class).setup().get();
        enter(passActivity, "");
        EditText field = passActivity.findViewById(R.id.pass_field);
        assertEquals(app.getString(R.string.empty_password), String.valueOf(field.getError()));
        assertEquals("1234", settings().getString("pass", ""));
        assertFalse(passActivity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
