package com.sytenia.s10.launcher.pro.free;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s10.launcher.pro.free.recyclerAdapter.ChangeAppRecycler;

/**
 * Lists every app; the pick goes into slot "pos" of the dock ("target" 0) or of the home grid
 * ("target" 1), and ChangeAppRecycler closes this same dialog.
 */
public class ChangeApp extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list is built in code and becomes the dialog's whole view.
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        Dialog dialog = new AlertDialog.Builder(requireContext()).setView(list).create();
        // getArguments() must be set or this throws; a missing "pos" or "target" reads as 0. The
        // adapter gets the dialog so it can dismiss it after the pick.
        list.setAdapter(new ChangeAppRecycler(getArguments().getInt("pos"), getArguments().getInt("target"), dialog));
        return dialog;
    }
}
