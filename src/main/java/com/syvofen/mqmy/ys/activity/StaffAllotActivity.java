/*
 * Moves one staff member to another shop. The intent supplies the text for the read-only field and
 * the user code, and fetchData loads the branch list into shoplists on a worker thread. Tapping
 * the target field lists those branches by name, and picking one stores its ShopCode in
 * getshopcode. Confirming posts the user code and that shop code on another thread. The Tips text
 * in the reply reaches the main thread through handler, which shows it and closes the screen;
 * request failures are only printed, leaving the screen open.
 */
package com.syvofen.mqmy.ys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 功能模块：配置-员工调拨
 */
public class StaffAllotActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public EditText allotnow,allotgoto;
    public TextView allotok;
    public String getshopname;
    private String getshopcode,getTips;
    public String getusercode;
    /**
     * Written by the worker thread in fetchData and read on the main thread in onClick, with no
     * message to mark the end of loading, so it holds whatever rows have been added so far. Each
     * row keeps RandomCode, Name, SysOrgType, ShopCode and IndustryType, though only Name and
     * ShopCode are read here.
     */
    private ArrayList<HashMap<String, Object>> shoplists = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_allot);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_staff_allot);
        allotnow = (EditText) findViewById(R.id.staff_allot_now);
        allotgoto = (EditText) findViewById(R.id.staff_allot_goto);
        allotok = (TextView) findViewById(R.id.staff_allot_ok);
        Intent intent = getIntent();
        // The extra "putygname" fills the current-location field only when non-empty; "putygcode"
        // is stored as is and later sent as UserCodeStr.
        getshopname = intent.getStringExtra("putygname");
        if(StringUtils.isNotEmpty(getshopname)){
            allotnow.setText(getshopname);
        }
        getusercode = intent.getStringExtra("putygcode");
    }

    @Override
    protected void setupViews(Bundle bundle) {
        titleLayout.setTitle("员工调拨");
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Disabled and non-focusable, the first field is for display only; a multi-line input
        // type, top gravity, turning off single-line mode and turning off horizontal scrolling let
        // long text wrap downward instead of running off to the side.
        allotnow.setEnabled(false);
        allotnow.setFocusable(false);
        // Not focusable, so a tap goes straight to the click listener that opens the shop picker
        // instead of placing a cursor or raising the keyboard.
        allotgoto.setFocusable(false);
        allotnow.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        allotnow.setGravity(Gravity.TOP);
        allotnow.setSingleLine(false);
        allotnow.setHorizontallyScrolling(false);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        allotok.setOnClickListener(this);
        allotgoto.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> params = new HashMap<String, String>();
                    // Sent with an empty parameter map; the reply must hold a Data array, or
                    // getJSONArray throws and no rows are added.
                    String strResult = HttpUtils.submitPostData("https://service.example:446/PC/UserMgt/LoadBranchList",Constant.getMyBase, params,"utf-8");
                    System.out.println(strResult);
                    org.json.JSONObject demoJson = new org.json.JSONObject(strResult);
                    JSONArray jsonAry = demoJson.getJSONArray("Data");
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        org.json.JSONObject obj = jsonAry.getJSONObject(i);
                        // obj.get throws JSONException when a key is missing, which ends the loop;
                        // rows added before that point stay in shoplists.
                        map.put("RandomCode", obj.get("RandomCode"));
                        map.put("Name", obj.get("Name"));
                        map.put("SysOrgType", obj.get("SysOrgType"));
                        map.put("ShopCode", obj.get("ShopCode"));
                        map.put("IndustryType", obj.get("IndustryType"));
                        shoplists.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.staff_allot_goto:
                AlertDialog.Builder buildershop = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
                buildershop.setTitle("请选择店铺");
                // With no rows yet, because loading is still running or has failed, the picker is
                // not built and the tap does nothing.
                if(shoplists.size()>=1){
                    // Names are copied in list order, so the index which passed to the item
                    // listener is also the index into shoplists; tapping the third name gives
                    // which 2 and reads shoplists.get(2).
                    String[] brandNames = new String[shoplists.size()];
                    for(int i = 0;i<shoplists.size();i++){
                        brandNames[i] = shoplists.get(i).get("Name").toString();
                    }
                    buildershop.setItems(brandNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            allotgoto.setText(shoplists.get(which).get("Name").toString());
                            // getshopcode stays null until a shop is picked here, and it is the
                            // value the confirm step later puts in as ShopCode.
                            getshopcode = shoplists.get(which).get("ShopCode").toString();
                        }
                    });
                    buildershop.show();
                }
                break;
            case R.id.staff_allot_ok:
                final Dialog dialogdelete;
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定调拨？");
                builder.setTitle("提示");
                // The transfer runs on a new thread because network access is not allowed on the
                // main thread, and the dialog closes right away without waiting for the reply.
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<String,String> params = new HashMap<String, String>();
                                            params.put("UserCodeStr",getusercode);
                                            params.put("ShopCode",getshopcode);
                                            String strResult = HttpUtils.submitPostData("https://service.example:446/PC/UserMgt/TransferUser",Constant.getMyBase, params,"utf-8");
                                            System.out.println(strResult);
                                            org.json.JSONObject demoJson = new org.json.JSONObject(strResult);
                                            // Tips is read before the message goes out, so by the
                                            // time handler handles what 1 the field already holds
                                            // this reply's text.
                                            getTips = demoJson.getString("Tips");
                                            Message msg = Message.obtain();
                                            msg.what =1;
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialogdelete = builder.create();
                dialogdelete.show();
                break;
        }

    }
    /**
     * Built on the main thread during construction, so it runs on the main looper; for what 1 it
     * shows the stored Tips and finishes without setting a result, unlike the save screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 1:
                    Toast.makeText(StaffAllotActivity.this, getTips, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
            return false;
        }
    });
}
