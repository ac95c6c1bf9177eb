package com.sytenia.s10.launcher.pro.free;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Picks the theme: 0 is the standard look, 1 the theme from the Themes folder on storage (colours
 * from Themes/colors.json, icons from Themes/Icons). The launcher is then redrawn.
 */
public class ThemesDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item index is the theme number, so the order must stay standard first, then storage.
        String[] items = {getString(R.string.theme_standard), getString(R.string.theme_storage)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_theme)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity activity = (MainActivity) requireActivity();
                        activity.setThemeState(which);
                        // Loading the colours sets the theme back to 0 when the file is missing.
                        activity.loadColors();
                        // Runs after the colours are loaded, so the adapters are built with the
                        // final theme.
                        activity.initSettings();
                        // Called directly to redraw; the activity is not actually paused.
                        activity.onResume();
                    }
                })
                .create();
    }
}
