/*
 * Follows a user image to the system wallpaper. The test copies a bundled asset into Themes/Backs
 * as mine.png, opens the chooser from the settings row, taps the first grid cell and presses apply
 * in the details screen. Each activity is built from the intent the previous step started, because
 * Robolectric records started activities instead of running them, and the last step checks the
 * path the system wallpaper bitmap was decoded from.
 */
package com.sytenia.s10.launcher.pro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s10.launcher.pro.free.GridImageView.ChooseBackgroundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class WallpaperTest extends LauncherTestBase {

    @Test
    public void chosenBackgroundFromTheSettingsRowBecomesTheSystemWallpaper() throws Exception {
        // The chooser lists files from external storage, so read permission is granted before
        // launch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File backs = new File(Environment.getExternalStoragePublicDirectory("Themes"), "Backs");
        // mkdirs() must return true, so a Backs directory left from an earlier run fails here.
        assertTrue(backs.mkdirs());
        File mine = new File(backs, "mine.png");
        try (InputStream image = app.getAssets().open("backs/back1.png")) {
            Files.copy(image, mine.toPath());
        }
        launch();
        shadowOf(app).clearNextStartedActivities();
        activity.settingsFrag.getView().findViewById(R.id.background1).performClick();
        Intent choose = startedActivity();
        assertEquals(ChooseBackgroundActivity.class.getName(), choose.getComponent().getClassName());

        ChooseBackgroundActivity chooser = Robolectric.buildActivity(ChooseBackgroundActivity.class, choose).setup().get();
        settle();
        RecyclerView grid = chooser.findViewById(R.id.gridView1);
        assertEquals(3, grid.getAdapter().getItemCount()); // the user's image and the two bundled ones
        // Opening the chooser copies the two bundled images into Backs, named with an "assets"
        // prefix.
        assertTrue(new File(backs, "assetsback1.png").exists() && new File(backs, "assetsback2.png").exists());

        // Position 0 is the user's file, which the "back" extra checked next confirms.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView3).performClick();
        Intent details = startedActivity();
        assertEquals(ChangeBackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(mine.getAbsolutePath(), details.getStringExtra("back"));

        ChangeBackDetailsActivity apply = Robolectric.buildActivity(ChangeBackDetailsActivity.class, details).setup().get();
        apply.findViewById(R.id.btn_apply).performClick();
        // The system wallpaper's recorded source path proves the applied bitmap was decoded from
        // mine.png.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(mine.getAbsolutePath(), shadowOf(wallpaper).getCreatedFromPath());
        assertTrue(apply.isFinishing());
    }
}
