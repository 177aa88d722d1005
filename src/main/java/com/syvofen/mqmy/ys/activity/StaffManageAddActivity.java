/*
 * Form for adding a department or for renaming or deleting an existing one, set up from Intent
 * extras sent by StaffManageActivity. Save and delete each post to the server on a new thread,
 * store the response's Tips text in getTips and send message 1. On the main thread, the handler
 * shows that text, sets RESULT_OK with an empty Intent and finishes, which makes the list screen
 * reload. If the request or the parsing fails, no message is sent and the form stays open.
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

public class StaffManageAddActivity extends BaseysAbstractActivity implements View.OnClickListener {

    public  HeaderysTitleLayout titleLayout; // 标题Layout
    public  TextView deletetv,preservetv; // 删除，保存
    public  EditText addedit; // 添加输入框
    /**
     * getaddtype "1" means add; any other number means edit. In add mode getcardid and
     * getcardshopcode are null.
     */
    private String getaddtype, getcardname, getcardid, getcardshopcode; // 判断是添加部门还是编辑部门，编辑部门名称和ID，店铺号
    /**
     * Written on the worker thread before sendMessage and read by the handler after the message
     * arrives.
     */
    private String getTips; // 返回的状态信息

    /**
     * 设置当前视图
     */
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_manage_add);
    }

    /**
     * 子类实现父类获取View方法
     */
    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_staff_add);
        deletetv = (TextView) findViewById(R.id.staff_delete_tv);
        preservetv = (TextView) findViewById(R.id.staff_preserve_tv);
        addedit = (EditText) findViewById(R.id.staff_add_edit);

        //接收管理传递的值
        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");
        getcardname = intent.getStringExtra("cardname");
        getcardid = intent.getStringExtra("cardid");
        getcardshopcode = intent.getStringExtra("cardshopcode");
        //新增时隐藏删除按钮，编辑时显示
        if (Integer.parseInt(getaddtype) == 1) {
            deletetv.setVisibility(View.GONE);
        } else {
            deletetv.setVisibility(View.VISIBLE);
        }

        // In edit mode the field starts with the current name; in add mode it starts empty.
        if (StringUtils.isNotEmpty(getcardname)) {
            addedit.setText(getcardname);
        }

    }

    /**
     * 子类实现父类获取界面数据
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("部门新增");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    /**
     * 子类实现父类获取监听事件
     */
    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        deletetv.setOnClickListener(this);
        preservetv.setOnClickListener(this);
    }

    /**
     * Bound to the main thread's looper, so the toast, setResult and finish run on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(StaffManageAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The Intent must be non-null, because the list screen reloads only when the
                    // returned data is not null.
                    setResult(RESULT_OK, intent);
                    finish();

                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Nothing to load; everything this screen needs comes from the Intent in findViews.
     */
    @Override
    protected void fetchData() {

    }

    /**
     * 控件的单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick: //返回
                finish();
                break;
            case R.id.staff_delete_tv: //删除
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该部门信息？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    //删除部门
                    public void onClick(DialogInterface dialog, int which) {

                        // The delete request starts only after the user confirms. The dialog
                        // closes at once while the request keeps running.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    //请求参数
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    // Id and ShopCode identify the row that was tapped on the list
                                    // screen; IsDisplay comes from Constant.
                                    params.put("Id", getcardid);
                                    params.put("IsDisplay", Constant.IsDisplay);
                                    params.put("ShopCode", getcardshopcode);
                                    String strResult = HttpUtils.submitPostData("https://api.example:446/PC/UserMgt/DelDepartById", Constant.getMyBase, params, "utf-8");
                                    System.out.println(strResult);
                                    JSONObject demoJson = new JSONObject(strResult);
                                    // getString throws when "Tips" is missing, so the catch skips
                                    // the message and the screen stays open.
                                    getTips = demoJson.getString("Tips");

                                    //使用Handler属性
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        dialog.dismiss();
                    }

                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
                break;
            case R.id.staff_preserve_tv: //保存
                // Read on the main thread before the worker starts, and final so the Runnable can
                // capture it.
                final String getedit = addedit.getText().toString();
                if (StringUtils.isNotEmpty(getedit)) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                //请求参数
                                HashMap<String, String> params = new HashMap<String, String>();
                                // Id is sent only in edit mode; in add mode the request carries
                                // DepName alone.
                                if (StringUtils.isNotEmpty(getcardid)) {
                                    params.put("Id", getcardid);
                                }
                                params.put("DepName", getedit);
                                String strResult = HttpUtils.submitPostData("https://api.example:446/PC/UserMgt/AddOrUpdateDep", Constant.getMyBase, params, "utf-8");
                                System.out.println(strResult);
                                JSONObject demoJson = new JSONObject(strResult);
                                getTips = demoJson.getString("Tips");

                                //使用Handler属性
                                Message msg = Message.obtain();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // Empty input sends nothing and only shows this prompt.
                    Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
