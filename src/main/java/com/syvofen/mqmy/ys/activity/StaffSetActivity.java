/*
 * Staff settings menu: each of three rows opens its own screen with startActivity, and the title
 * bar's back icon closes this one.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvofen.mqmy.R;

public class StaffSetActivity extends BaseysAbstractActivity implements View.OnClickListener{
    public HeaderysTitleLayout titleLayout;
    public RelativeLayout staffmanage,staffposition,staffdata;


    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_set);
    }

    @Override
    protected void findViews() {
        titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_staff_set);
        staffmanage=(RelativeLayout)findViewById(R.id.staff_manage_layout);
        staffposition=(RelativeLayout)findViewById(R.id.staff_position_layout);
        staffdata=(RelativeLayout)findViewById(R.id.staff_data_layout);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("员工设置");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        // Title-bar clicks come to onClick too, where left_image_one_nclick finishes the activity.
        titleLayout.setHeaderOnClickListener(this);
        staffmanage.setOnClickListener(this);
        staffposition.setOnClickListener(this);
        staffdata.setOnClickListener(this);

    }

    /**
     * Nothing to load; the screen is only static navigation rows.
     */
    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.staff_manage_layout:
                Intent manageit=new Intent(this,StaffManageActivity.class);
                startActivity(manageit);
                break;
            // Started without a request code, so a save or delete there sends no result back to
            // this menu.
            case R.id.staff_position_layout:
                Intent positionit=new Intent(this,StaffPositionActivity.class);
                startActivity(positionit);
                break;
            case R.id.staff_data_layout:
                Intent datait=new Intent(this,StaffDataActivity.class);
                startActivity(datait);
                break;
            default:
                break;
        }
    }
}
