// Stand-in for the image library's org.fireking.app.imagelib.widget.PicSelectActivity (the
// library is not served here): opens the system picker for several images and returns at most
// the "UP_TP" count of them (the String extra; 1 when absent) as the result Intent's data (the
// first) and ClipData (all), with RESULT_OK; nothing picked returns RESULT_CANCELED.
package org.fireking.app.imagelib.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PicSelectActivity extends Activity {

    private static final int PICK = 1;

    private int mMax = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mMax = Integer.parseInt(getIntent().getStringExtra("UP_TP"));
        } catch (NumberFormatException e) {
            mMax = 1;
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMax > 1);
            if (pick.resolveActivity(getPackageManager()) == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> picked = new ArrayList<Uri>();
        if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && picked.size() < mMax; i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.setData(picked.get(0));
            ClipData all = ClipData.newRawUri("images", picked.get(0));
            for (int i = 1; i < picked.size(); i++) {
                all.addItem(new ClipData.Item(picked.get(i)));
            }
            result.setClipData(all);
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
