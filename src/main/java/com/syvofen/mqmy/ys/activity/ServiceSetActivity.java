/*
 * Service settings menu: the header's back control closes the screen, and each of three rows opens
 * its own settings activity.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvofen.mqmy.R;

public class ServiceSetActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public RelativeLayout servicework;
    public RelativeLayout servicesort;
    public RelativeLayout serviceproject;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_service_set);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_service_set);
        servicework = (RelativeLayout) findViewById(R.id.service_work_layout);
        servicesort = (RelativeLayout) findViewById(R.id.service_sort_layout);
        serviceproject = (RelativeLayout) findViewById(R.id.service_project_layout);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("服务设置");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        servicework.setOnClickListener(this);
        servicesort.setOnClickListener(this);
        serviceproject.setOnClickListener(this);
    }

    /**
     * Nothing is loaded here, because the screen only routes to other activities.
     */
    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        // Back works only if the header reports its left image's id through
        // setHeaderOnClickListener. Each row starts a new activity while this one stays on the
        // back stack.
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.service_work_layout:
                Intent workit = new Intent(this, ServiceSetWorkActivity.class);
                startActivity(workit);
                break;
            case R.id.service_sort_layout:
                Intent sortit = new Intent(this, ServiceSetSortActivity.class);
                startActivity(sortit);
                break;
            case R.id.service_project_layout:
                Intent projectit = new Intent(this, ServiceSetProjectActivity.class);
                startActivity(projectit);
                break;

        }
    }
}
