package com.sytenia.s10.launcher.pro.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher as the host does, on a device with the apps a phone has. Repository's
 * static fields outlive a test in Robolectric's sandbox, so each test starts them empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class LauncherTestBase {
    protected Application app;
    protected MainActivity activity;

    @Before
    public void setUpDevice() throws Exception {
        // Every static field goes back to its default: false, 0 or null.
        for (Field field : Repository.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.set(null, field.getType().isPrimitive() ? (field.getType() == boolean.class ? (Object) false
                        : field.getType() == float.class ? (Object) 0f : (Object) 0) : null);
            }
        }
        // This static database handle is on RepositoryService, so the loop above does not reach
        // it.
        RepositoryService.database = null;
        // AsyncTasks run inline on the calling thread, so settle() sees their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Also binds a fresh RepositoryService for this test.
        PhoneApps.install(app);
    }

    protected MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs what the main looper has queued, animations included. */
    protected void settle() {
        // Two seconds of looper time, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected SharedPreferences settings() {
        return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    protected Intent startedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Removes an app and its activities from the device, as an uninstall does. */
    protected static void uninstall(Context context, String packageName) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // The ".Main" name matches the activities PhoneApps.app adds.
        pm.removeActivity(new ComponentName(packageName, packageName + ".Main"));
        pm.removePackage(packageName);
    }

    /** The names stored in a table of app.db, in row order. */
    protected List<String> names(String table) {
        List<String> names = new ArrayList<>();
        SQLiteDatabase db = app.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        // The table name is joined into the SQL, so only test-supplied names belong here.
        try (Cursor c = db.rawQuery("SELECT name FROM " + table + " ORDER BY ID", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }
}
