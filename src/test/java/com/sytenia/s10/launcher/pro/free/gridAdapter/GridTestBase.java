package com.sytenia.s10.launcher.pro.free.gridAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s10.launcher.pro.free.ChangeApp;
import com.sytenia.s10.launcher.pro.free.LauncherTestBase;
import com.sytenia.s10.launcher.pro.free.PhoneApps;
import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;


import java.util.ArrayList;
import java.util.List;

/** What a user sees and touches on the home page: grids, cells, popups, the ChangeApp picker. */
abstract class GridTestBase extends LauncherTestBase {

    GridView grid(int id) {
        return activity.findViewById(id);
    }

    View cell(int gridId, int position) {
        GridView grid = grid(gridId);
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible one; a position scrolled out of view gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.label)).getText().toString();
    }

    /**
     * Only cells laid out on screen are read, so index i matches an adapter position only while
     * the grid sits at its top.
     */
    List<String> labels(int gridId) {
        List<String> labels = new ArrayList<>();
        GridView grid = grid(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(label(grid.getChildAt(i)));
        }
        return labels;
    }

    /** Rows of a table of app.db as "name|label", in row order. */
    List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = app.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        // Rows come back in ID order, so list index 0 is the lowest ID; an emptied row reads "|".
        try (Cursor c = db.rawQuery("SELECT name, label FROM " + table + " ORDER BY ID", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1));
            }
        }
        return rows;
    }

    /** In the open ChangeApp dialog: checks it lists every app, taps the one with this label. */
    void pickInChangeApp(String label) {
        // Settle first so the dialog's fragment transaction has run before the fragments are
        // searched.
        settle();
        ChangeApp picker = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangeApp) picker = (ChangeApp) f;
        }
        assertNotNull("ChangeApp dialog shown", picker);
        RecyclerView list = find(picker.getDialog().getWindow().getDecorView(), RecyclerView.class);
        assertEquals(Repository.mas.size(), list.getAdapter().getItemCount()); // every app
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only items near its window, so each item is scrolled to and
            // settled before its view holder is asked for; otherwise that holder is null.
            list.scrollToPosition(i);
            settle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.changeAppListItemLabel)).getText().toString().equals(label)) {
                item.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(label + " not listed in ChangeApp");
    }

    /**
     * Depth-first, the root itself first; gives the first match or null.
     */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger drawn over the view through these heights: down, moves, then up or a cancel. */
    static void drag(View view, int last, float... ys) {
        // All events share down time t and step 10 ms apart; with five heights the moves land at
        // t+10 to t+40 and the last event at t+50.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // ys needs at least one height, or ys[0] throws.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        // The closing event repeats the last height, so lifting or cancelling adds no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * ys.length, last, x, ys[ys.length - 1], 0));
    }

    /** A finger drawn up the view, as the touch system delivers it. */
    static void swipeUp(View view) {
        // Heights fall from 600 to 300, a 300 px upward stroke in four moves.
        drag(view, MotionEvent.ACTION_UP, 600, 550, 500, 400, 300);
    }

    /** Installs a launcher app, or with an action an app that only handles it. */
    static void installApp(Context context, String packageName, String label, String action) {
        // The flag passed is true only when no action is given.
        PhoneApps.app(shadowOf(context.getPackageManager()), packageName, label, action == null, action);
    }
}
