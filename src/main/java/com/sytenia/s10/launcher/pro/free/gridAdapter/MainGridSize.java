/*
 * Three size choices for the main grid: large, small, medium.
 */
package com.sytenia.s10.launcher.pro.free.gridAdapter;

public enum MainGridSize {
    LARGE,
    SMALL,
    MEDIUM
}
