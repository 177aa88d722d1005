/*
 * Creates, renames or deletes one staff position. The extras read in findViews decide the mode:
 * addtype 1 hides the delete button, and other types show it with the passed name filled in. Save
 * posts the typed name, plus the Id when one was passed, to AddOrUpdateLevel. Delete asks for
 * confirmation, then posts Id, IsDisplay and ShopCode to DeleteLevel. Each request runs on a
 * worker thread, stores the reply's Tips and messages handler. The handler shows Tips, returns
 * RESULT_OK with an Intent and closes the screen, and that Intent makes StaffPositionActivity
 * reload.
 */
package com.syvofen.mqmy.ys.activity;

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
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.view.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class StaffPositionAddActivity extends BaseysAbstractActivity implements View.OnClickListener{
    public HeaderysTitleLayout titleLayout;
    public TextView deletetv,preservetv;
    public EditText addedit;
    /**
     * Values taken from the starting Intent; getTips is written on a worker thread and read in
     * handler after the message is sent.
     */
    private String getcardname,getcardid,getTips,getcardshopcode,getaddtype;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_position_add);
    }

    @Override
    protected void findViews() {
        titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_position_add);
        deletetv=(TextView)findViewById(R.id.position_delete_tv);
        preservetv=(TextView)findViewById(R.id.position_preserve_tv);
        addedit=(EditText)findViewById(R.id.position_add_edit);
        Intent intent =getIntent();
        getaddtype=intent.getStringExtra("addtype");
        getcardname=intent.getStringExtra("cardname");
        getcardid=intent.getStringExtra("cardid");
        getcardshopcode=intent.getStringExtra("cardshopcode");
        // parseInt throws on a null or non-numeric addtype. The two callers in
        // StaffPositionActivity send "1" or "2".
        if(Integer.parseInt(getaddtype)==1){
            deletetv.setVisibility(View.GONE);
        }else {
            deletetv.setVisibility(View.VISIBLE);
        }
        // The field is filled only when a name was passed; the new-position path passes none, so
        // it starts empty.
        if (StringUtils.isNotEmpty(getcardname)){
            addedit.setText(getcardname);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("职位添加");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        deletetv.setOnClickListener(this);
        preservetv.setOnClickListener(this);
    }

    /**
     * Nothing is loaded; every value this screen uses comes from the Intent or the text field.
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
            case R.id.position_delete_tv:
                // Deletion runs only from the dialog's positive button.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该职位信息？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            //新建参数集合
                                            HashMap<String, String> params = new HashMap<>();
                                                // Id and ShopCode come from the extras that
                                                // StaffPositionActivity sets only for addtype "2",
                                                // which is the only mode where delete is visible.
                                                params.put("Id", getcardid);
                                                params.put("IsDisplay", Constant.IsDisplay);
                                                params.put("ShopCode", getcardshopcode);
                                                //调用，发送请求
                                                String strResult = HttpUtils.submitPostData("https://shop-api.example:446/PC/UserMgt/DeleteLevel", Constant.getMyBase, params, "utf-8");
                                                //返回结果
                                                System.out.println(strResult);
                                                JSONObject demoJson = new JSONObject(strResult);
                                                // getString throws if Tips is missing; the catch
                                                // then prints the error, no message is sent, and the
                                                // screen stays open.
                                                getTips = demoJson.getString("Tips");
                                                Message msg = Message.obtain();
                                                msg.what= 1;
                                                handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                                // The dialog closes at once while the request goes on; the screen
                                // closes only when handler gets the reply.
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.position_preserve_tv:
                // Read on the main thread and made final so the worker's Runnable can use it.
                final String getedit=addedit.getText().toString();
                if(StringUtils.isNotEmpty(getedit)){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //新建参数集合
                                HashMap<String, String> params = new HashMap<>();
                                // Id is sent only when one was passed in; without it the request
                                // carries only PositionName.
                                if(StringUtils.isNotEmpty(getcardid)) {
                                    params.put("Id", getcardid);
                                }
                                params.put("PositionName", getedit);
                                //调用，发送请求
                                String strResult = HttpUtils.submitPostData("https://shop-api.example:446/PC/UserMgt/AddOrUpdateLevel", Constant.getMyBase, params, "utf-8");
                                //返回结果
                                System.out.println(strResult);
                                JSONObject demoJson = new JSONObject(strResult);
                                getTips = demoJson.getString("Tips");
                                Message msg = Message.obtain();
                                msg.what= 1;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }else {
                    // An empty name shows a toast and sends no request.
                    Toast.makeText(this,"请输入名称",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Bound to the main looper because it is created with the activity's fields; case 1 serves
     * both save and delete.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(StaffPositionAddActivity.this,getTips,Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent();
                    // The Intent must not be null: StaffPositionActivity reloads only when the
                    // returned data is non-null.
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
