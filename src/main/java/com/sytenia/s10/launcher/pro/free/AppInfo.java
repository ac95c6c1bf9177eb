package com.sytenia.s10.launcher.pro.free;

import android.graphics.drawable.Drawable;

/**
 * One launcher entry: a package name (or "explorer", "themes", "" for an empty slot), its label,
 * its icon and the row ID it has in app.db.
 */
public class AppInfo {
    /**
     * A package name, or one of the keywords "explorer" and "themes", or empty for an empty slot.
     */
    public String name;
    public String label;
    public Drawable icon;
    public int id;
}
