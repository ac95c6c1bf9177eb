/*
 * Builds a dialog that cannot be cancelled, from the same pass_form layout that PassActivity uses.
 * Each press of OK compares the typed text with the expected password taken from the fragment's
 * arguments.
 */
package com.sytenia.s10.launcher.pro.free;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for the password given in argument "pas" at launch; it cannot be cancelled and only the
 * right password closes it.
 */
public class PassDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When "pas" is absent, this is null, and String.equals(null) is false, so no entry would
        // dismiss the dialog.
        final String pas = getArguments().getString("pas");
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.pass_form, null);
        final EditText field = view.findViewById(R.id.pass_field);
        view.findViewById(R.id.pass_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entered = field.getText().toString();
                // A match dismisses the dialog. Anything else clears the field, so the user
                // retypes the whole entry.
                if (entered.equals(pas)) {
                    dismiss();
                } else {
                    field.setText("");
                    field.setError(getString(entered.equals("") ? R.string.empty_password : R.string.wrong_password));
                }
            }
        });
        // This keeps Back and a touch outside from closing the dialog and skipping the check.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
