/*
 * Lets the user set the launcher password. The OK button reads the field and rejects an empty
 * entry with an error on the field. Any other entry is stored, a toast confirms it, and the screen
 * closes.
 */
package com.sytenia.s10.launcher.pro.free;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Saves a new password as "pass" in the "settings" preferences, where MainActivity reads it.
 */
public class PassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_form);
        final EditText field = findViewById(R.id.pass_field);
        findViewById(R.id.pass_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = field.getText().toString();
                // An empty string is never stored, so the screen stays open with its error until
                // something is typed.
                if (pass.equals("")) {
                    field.setError(getString(R.string.empty_password));
                    return;
                }
                // apply writes to disk in the background, but the in-memory preferences change at
                // once, so a later read in this process sees the new value.
                getSharedPreferences("settings", MODE_PRIVATE).edit().putString("pass", pass).apply();
                Toast.makeText(PassActivity.this, R.string.password_saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
