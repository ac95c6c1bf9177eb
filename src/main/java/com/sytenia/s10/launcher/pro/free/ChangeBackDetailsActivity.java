/*
 * Shows a picture file whose path comes in the intent, and on the apply button installs that file
 * as the system wallpaper and closes. With theme 1, the toolbar, the page and the button take
 * their colours from Repository's colour strings.
 */
package com.sytenia.s10.launcher.pro.free;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Shows the background chosen in ChooseBackgroundActivity (extra "back", its file path); apply
 * sets it as the system wallpaper.
 */
public class ChangeBackDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_back_details);
        final String path = getIntent().getStringExtra("back");
        ((ImageView) findViewById(R.id.details_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        Button apply = findViewById(R.id.btn_apply);
        // Color.parseColor needs strings such as #RRGGBB here. Theme 0 keeps the colours the
        // layout sets.
        if (Repository.Theme == 1) {
            findViewById(R.id.details_toolbar).setBackgroundColor(Color.parseColor(Repository.detailsToolbarColor));
            findViewById(R.id.details_root).setBackgroundColor(Color.parseColor(Repository.detailsBackgroundColor));
            apply.setTextColor(Color.parseColor(Repository.btnApplyTextColor));
        }
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The file is decoded again from the path for the wallpaper. An IOException
                    // from the write is only printed, and finish still runs, so the screen closes
                    // whether or not the wallpaper changed.
                    WallpaperManager.getInstance(getApplicationContext()).setBitmap(BitmapFactory.decodeFile(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }
}
