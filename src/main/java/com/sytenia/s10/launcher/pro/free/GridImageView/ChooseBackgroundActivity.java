/*
 * Collects jpg, jpeg and png files from Themes/Backs in public external storage, and copies each
 * bundled asset under "backs" there when its copy is missing. It then decodes every collected path
 * to a thumbnail and hands thumbnails and paths to BackgroundAdapter in a two-column grid. The
 * path list is complete before decoding starts, so bitmap i and path i match. onResume shows the
 * current wallpaper behind the grid.
 */
package com.sytenia.s10.launcher.pro.free.GridImageView;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;
import com.sytenia.s10.launcher.pro.free.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ChooseBackgroundActivity extends AppCompatActivity {

    private String backsPath;
    private ArrayList<String> backs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);


        // The folder is created on first run, so the listing below finds it.
        backsPath = Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Backs/";
        File file = new File(backsPath);
        if(!file.exists())
            file.mkdirs();

        backs = new ArrayList<String>();

        try {
            // listFiles returns null when the folder can't be read, and reading length then
            // throws. The catch leaves backs empty and goes on to the asset copy.
            File[] listFile = file.listFiles();
            for(int i=0;i<listFile.length;i++) {
                // The suffix match is case-sensitive, so a file named "photo.JPG" is skipped.
                if (listFile[i].getName().endsWith(".jpg") || listFile[i].getName().endsWith(".jpeg")
                        || listFile[i].getName().endsWith(".png")) {

                    backs.add(listFile[i].getAbsolutePath());
                }
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Themes' images to storage

        try {
            String[] assetsImages = getAssets().list("backs");
            for (String assetsImage : assetsImages) {
                // Example: backsPath ".../Themes/Backs/" and asset "a.png" give
                // ".../Themes/Backs//assetsa.png". The "assets" prefix makes the copy's name
                // differ from a user file "a.png", and the exists check copies each asset only
                // once.
                File imageFile = new File(backsPath + "/assets" + assetsImage);
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                    InputStream inputStream = getAssets().open("backs/" + assetsImage);
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    inputStream.close();
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    fileOutputStream.write(buffer);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Only newly copied assets are added here. Copies already on disk were picked
                    // up by the folder scan above, because their names end in an image suffix.
                    backs.add(imageFile.getAbsolutePath());
                    // Read-storage permission is requested with request code 1 after each new
                    // copy, and again if listing or copying the assets throws.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        // Scale every background down to a thumbnail for the grid
        Bitmap temp;
        ArrayList<Bitmap> backsBitmaps = new ArrayList<>();
        // Each full file is decoded, then passed with 250 by 250 to Utils.getResizedBitmap. The
        // loop follows backs, so thumbnail i pairs with path i.
        for(String s : backs) {

            temp = BitmapFactory.decodeFile(s);
            temp = Utils.getResizedBitmap(temp,250,250);

            backsBitmaps.add(temp);
        }


        RecyclerView gv = findViewById(R.id.gridView1);
        gv.setAdapter(new BackgroundAdapter(this,backsBitmaps,backs));
        gv.setHasFixedSize(true);
        // Two columns. The fixed-size flag tells RecyclerView that item changes don't resize the
        // list view itself.
        gv.setLayoutManager(new GridLayoutManager(ChooseBackgroundActivity.this,2));
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Repository.wallpaperManager must be set before this activity resumes. If reading the
            // wallpaper throws SecurityException, read-storage permission is requested instead and
            // background2 keeps its previous image.
            Drawable wallpaper = Repository.wallpaperManager.getDrawable();

            final ImageView bg2 = this.findViewById(R.id.background2);
            bg2.setImageDrawable(wallpaper);

        } catch (SecurityException e) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
}
