// Stand-in for ZBar's com.zbar.lib.CaptureActivity (the camera scanner can't be had here): a
// plain screen where the code is typed; OK returns it as the String extra "sweep" with
// RESULT_OK, back returns RESULT_CANCELED.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(this);
        label.setText("输入条码或二维码内容");
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("sweep", input.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(label);
        root.addView(input);
        root.addView(ok);
        setContentView(root);
    }
}
