/*
 * Shows one picture for the level whose number comes in the intent extra, loading it from the
 * app's assets through DungeonActivity's loader and fitting it to the screen.
 */
package com.evvito.dungeons_mod;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Last screen, opened from DungeonActivity: shows the picture of the level it was given.
 */
public class ImageDetailActivity extends AppCompatActivity {

    String mChapter;
    String mImageNumber = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        ImageView mImageView = findViewById(R.id.Riintmjctmzgufs);

        mChapter = getIntent().getStringExtra("W9hjz0yhj");

        mImageView.setAdjustViewBounds(true);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The asset name joins the fixed prefix, mImageNumber and the level extra, so level "4"
        // reads the prefix followed by "24.jpg".
        mImageView.setImageBitmap(DungeonActivity.loadImageFromAssets(this, "x5rppjik6prjcp5p/gv0pspdxfkgcis" + mImageNumber + mChapter + ".jpg"));
    }
}
