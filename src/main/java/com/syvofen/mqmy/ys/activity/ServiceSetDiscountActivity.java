/*
 * Discount settings screen with a scrollable form, a back control and a save label. Saving shows a
 * short 保存成功 toast and then closes the screen.
 */
package com.syvofen.mqmy.ys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;

/**
 * 折扣页面
 */
public class ServiceSetDiscountActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public ScrollView projectscroll;
    public TextView projectpreserve;
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {

            }
            // Returning false hands every message on to the Handler's own handleMessage.
            return false;
        }

    });

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_service_discount);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_service_discount);
        projectscroll = (ScrollView) findViewById(R.id.service_discount_scroll);
        projectpreserve = (TextView) findViewById(R.id.service_project_preserve);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("折扣");
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Only the vertical scrollbar is hidden; the form still scrolls.
        projectscroll.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        projectpreserve.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.service_project_preserve:
                // The toast is shown before finish is called, and it stays visible after the
                // screen closes.
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
