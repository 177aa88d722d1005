/*
 * Builds the whole screen in code: a black vertical strip holding one full-width ImageView per URL
 * in the extra, wrapped in a ScrollView. The strip and every picture use the activity as their
 * click listener, so a tap on a picture or on the empty strip closes the screen.
 */
package com.syvofen.mqmy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Picture viewer opened by the page (message 20): "PICS_JSON" is a JSON array of picture URLs,
 * shown one under another; a tap closes it.
 */
public class ShowPictureAvtivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pictures = new LinearLayout(this);
        pictures.setOrientation(LinearLayout.VERTICAL);
        pictures.setBackgroundColor(0xFF000000);
        pictures.setOnClickListener(this);
        // If PICS_JSON is not a valid JSON array, finish() marks the screen to close, and the
        // content view below is still set.
        try {
            JSONArray urls = new JSONArray(getIntent().getStringExtra("PICS_JSON"));
            // One FinalBitmap serves every picture on the screen.
            FinalBitmap bitmap = FinalBitmap.create(this);
            for (int i = 0; i < urls.length(); i++) {
                ImageView picture = new ImageView(this);
                // With WRAP_CONTENT height, this lets each picture take its own aspect ratio at
                // full width instead of keeping its raw size.
                picture.setAdjustViewBounds(true);
                picture.setOnClickListener(this);
                pictures.addView(picture, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                bitmap.display(picture, urls.getString(i));
            }
        } catch (JSONException e) {
            finish();
        }
        ScrollView scroll = new ScrollView(this);
        // This stretches the strip to at least the screen height, so a tap below a short list of
        // pictures still lands on the strip and closes the screen.
        scroll.setFillViewport(true);
        scroll.addView(pictures);
        setContentView(scroll);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
