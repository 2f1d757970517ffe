/*
 * Builds its only view in code: a full-screen ImageView that Glide fills from the passed URL, with
 * a placeholder while it loads. Pinch gestures scale that view.
 */
package com.business.punjabstore.HelperClass;

import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.business.punjabstore.R;

/**
 * Shows the image of the "imageUrl" extra full screen; pinch to zoom, back to return.
 */
public class ZoomActivity extends AppCompatActivity {

    ImageView imageView;
    /**
     * The running zoom factor, held between 1 and 5 across gestures.
     */
    float scale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).placeholder(R.drawable.ps_brown).into(imageView);
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this step's factor, then clamps it. For example,
                // 4.5 × 1.2 = 5.4 is held at 5, and zooming out never goes below the original
                // size.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
        // Every touch on the image goes to the scale detector.
        imageView.setOnTouchListener((v, event) -> scaleDetector.onTouchEvent(event));
    }
}
