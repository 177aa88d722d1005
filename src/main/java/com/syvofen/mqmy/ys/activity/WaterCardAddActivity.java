/*
 * A one-field form names a water card; in edit mode it can also delete that card. addtype and the
 * card extras are read once in findViews. Save and a confirmed delete each post on a new thread,
 * store the reply's Tips in getTips, and send message 1. The handler, running on the UI thread,
 * shows that text and closes the screen.
 */
package com.syvofen.mqmy.ys.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.view.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 水牌新增/修改: opened by WaterCardActivity with addtype 1 (add) or 2 (edit, with cardcode,
 * cardshopcode and cardname). Save and delete return RESULT_OK with an Intent after the server's
 * reply, so the list reloads.
 */
public class WaterCardAddActivity extends BaseysAbstractActivity implements View.OnClickListener {

    public HeaderysTitleLayout titleLayout;
    public TextView deletetv,preservetv;
    public EditText addedit;
    /**
     * getTips is written by whichever worker thread finished last and read by the handler, so both
     * save and delete share this one field.
     */
    private String getaddtype,getcardname,getcardcode,getTips,getcardshopcode;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_water_card_add);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_water_card_add);
        deletetv = (TextView) findViewById(R.id.water_card_delete_tv);
        preservetv = (TextView) findViewById(R.id.water_card_preserve_tv);
        addedit = (EditText) findViewById(R.id.water_card_add_edit);
        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");
        getcardname = intent.getStringExtra("cardname");
        getcardcode = intent.getStringExtra("cardcode");
        getcardshopcode = intent.getStringExtra("cardshopcode");
        // addtype must be a numeric string; a missing or non-numeric extra makes parseInt throw
        // NumberFormatException while the views are being set up.
        if(Integer.parseInt(getaddtype)==1){
            // An add has no card code to delete, so the delete control is hidden.
            deletetv.setVisibility(View.GONE);
        }else {
            deletetv.setVisibility(View.VISIBLE);
        }
        // In edit mode the field starts with the current name; a null or empty name leaves it
        // blank.
        if(StringUtils.isNotEmpty(getcardname)){
            addedit.setText(getcardname);
        }
    }

    @Override
    protected void setupViews(Bundle bundle) {
        // The title stays 水牌新增 in both add and edit mode.
        titleLayout.setTitle("水牌新增");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        deletetv.setOnClickListener(this);
        preservetv.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.water_card_delete_tv:
                final Dialog dialogdelete;
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该水牌？");
                builder.setTitle("提示");
                // The delete request is posted only from the confirm button; cancelling only
                // closes the dialog.
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<String,String> params = new HashMap<String, String>();
                                            // The card is named by the UniqCode and ShopCode
                                            // passed in the intent.
                                            params.put("UniqCode",getcardcode);
                                            params.put("IsDisplay",Constant.IsDisplay);
                                            params.put("ShopCode",getcardshopcode);
                                            String strResult = HttpUtils.submitPostData(ServerContent.WHEELBRANDMANAGERDELETE,Constant.getMyBase, params,"utf-8");
                                            System.out.println(strResult);
                                            JSONObject demoJson = new JSONObject(strResult);
                                            // If Tips is missing, getString throws, no message is
                                            // sent, and the screen stays open with only a log
                                            // entry.
                                            getTips = demoJson.getString("Tips");
                                            Message msg = Message.obtain();
                                            msg.what =1;
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                // The dialog closes at once, before the server replies; the screen
                                // closes later through the handler.
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialogdelete = builder.create();
                dialogdelete.show();
                break;

            case R.id.water_card_preserve_tv:
                // Read on the UI thread before the worker starts; it is final so the anonymous
                // Runnable can capture it.
                final String getedit = addedit.getText().toString();
                if(StringUtils.isNotEmpty(getedit)){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String,String> params = new HashMap<String, String>();
                                // UniqCode is sent only when a card code was passed in, so an add
                                // posts Name alone to the same endpoint.
                                if(StringUtils.isNotEmpty(getcardcode)){
                                    params.put("UniqCode",getcardcode);
                                }
                                params.put("Name",getedit);
                                String strResult = HttpUtils.submitPostData(ServerContent.WHEELBRANDMANAGERADD,Constant.getMyBase, params,"utf-8");
                                System.out.println(strResult);
                                JSONObject demoJson = new JSONObject(strResult);
                                // Same reply handling as delete: without Tips nothing closes and
                                // the error is only logged.
                                getTips = demoJson.getString("Tips");
                                Message msg = Message.obtain();
                                msg.what =1;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else {
                    // An empty name posts nothing and only shows a prompt.
                    Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Save and delete both use message 1, so either reply shows its Tips, returns
            // RESULT_OK with an Intent, and finishes.
            switch (message.what){
                case 1:
                    Toast.makeText(WaterCardAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
            // Returning false lets Handler.handleMessage run next, which the base Handler leaves
            // empty.
            return false;
        }
    });
}
