/*
 * Lets the user name a hand-card category and then save it or delete an existing one, with the
 * mode and prefilled values taken from the launching Intent. findViews reads the extras and sets
 * up the screen. setListener routes the title bar's back area and the four buttons to onClick,
 * which starts a background thread for each server call. Each thread parses the JSON reply into
 * getTips and getissuccess and then posts what = 1 to handler, which runs on the main thread,
 * shows the tip and closes the screen on success.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.view.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手牌类型新增
 */
public class HandCardTypeAddActivity extends BaseysAbstractActivity implements View.OnClickListener {

    public HeaderysTitleLayout titleLayout;
    public TextView handtypedeletetv;
    public TextView handtypepreservetv;
    public EditText handtypeaddedit;
    public RelativeLayout handtypenan;
    public ImageView typenanimg;
    public RelativeLayout handtypenv;
    public ImageView typenvimg;
    /**
     * Extras copied from the launching Intent in findViews; getcarcode is the existing entry's Id,
     * and getcardshopcode is sent only with a delete.
     */
    private String getaddtype;
    private String getcardname;
    private String getcardshopcode;
    private String getcarcode;
    /**
     * Set by a worker thread from the reply's Tips and IsSuccess fields before it posts to
     * handler, which reads them on the main thread; they keep the last reply's values until the
     * next one.
     */
    private String getTips,getissuccess;
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_hand_card_type_add);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_handtype_add);
        handtypedeletetv = (TextView) findViewById(R.id.hand_type_delete_tv);
        handtypepreservetv = (TextView) findViewById(R.id.hand_type_preserve_tv);
        handtypeaddedit = (EditText) findViewById(R.id.hand_type_add_edit);
        handtypenan = (RelativeLayout) findViewById(R.id.hand_type_nan);
        typenanimg = (ImageView) findViewById(R.id.type_nan_img);
        handtypenv = (RelativeLayout) findViewById(R.id.hand_type_nv);
        typenvimg = (ImageView) findViewById(R.id.type_nv_img);
        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");
        getcardname = intent.getStringExtra("cardname");
        getcardshopcode = intent.getStringExtra("cardshopcode");
        getcarcode = intent.getStringExtra("cardcode");

        // Mode switch: an addtype of "1" hides the delete button and any other number shows it,
        // e.g. "2" lets the user delete the entry being edited.
        if (Integer.parseInt(getaddtype) == 1) {
            handtypedeletetv.setVisibility(View.GONE);
        } else {
            handtypedeletetv.setVisibility(View.VISIBLE);
        }
        // When a name was passed in, the field starts with it, so saving sends it unchanged unless
        // the user edits it.
        if (StringUtils.isNotEmpty(getcardname)) {
            handtypeaddedit.setText(getcardname);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("手牌新增");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        handtypedeletetv.setOnClickListener(this);
        handtypepreservetv.setOnClickListener(this);
        handtypenan.setOnClickListener(this);
        handtypenv.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar hands its listener to the clickable wrapper around the back icon, so
            // this id, not the icon's, closes the screen.
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.hand_type_delete_tv:
                final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该手牌信息？");
                builder.setTitle("提示");

                // The network call runs off the main thread because Android forbids network I/O
                // there; the dialog is dismissed at once without waiting for the reply.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("Id", getcarcode);//当前手牌ID（添加时为null）
                                    params.put("IsDisplay", Constant.IsDisplay);//是否显示
                                    params.put("ShopCode", getcardshopcode);//店铺Code
                                    String strResult = HttpUtils.submitPostData("https://shop-service.example:446/PC/HandInfo/Delete", Constant.getMyBase, params, "utf-8");
                                    System.out.println(strResult);
                                    JSONObject demoJson = new JSONObject(strResult);
                                    getTips = demoJson.getString("Tips");
                                    getissuccess = demoJson.getString("IsSuccess");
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

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            // Tapping either option marks it with the red check and clears the other, so one
            // option shows as chosen after any tap.
            case R.id.hand_type_nan:
                typenanimg.setImageResource(R.mipmap.choice_yes_red);
                typenvimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.hand_type_nv:
                typenvimg.setImageResource(R.mipmap.choice_yes_red);
                typenanimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.hand_type_preserve_tv:
                // Read on the main thread and held in a final local so the Runnable below can
                // capture it.
                final String getedit = handtypeaddedit.getText().toString();
                // An empty name is caught here on the main thread, before any thread starts, and
                // only a toast is shown.
                if (StringUtils.isNotEmpty(getedit)){
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                HashMap<String, String> params = new HashMap<>();
                                // Id is left out when no card code came in, so a new entry is
                                // requested with just the name; with a code, the same call updates
                                // that entry.
                                if (StringUtils.isNotEmpty(getcarcode)){
                                    params.put("Id", getcarcode);//当前手牌ID（添加时为null）
                                }
                                params.put("HandCateroryName", getedit);//手牌名称
                                String strResult = HttpUtils.submitPostData("https://shop-service.example:446/PC/HandInfo/AddOrUpdate", Constant.getMyBase, params, "utf-8");
                                System.out.println(strResult);
                                JSONObject demoJson = new JSONObject(strResult);
                                getTips = demoJson.getString("Tips");
                                getissuccess = demoJson.getString("IsSuccess");
                                Message msg = Message.obtain();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else{
                    Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper and its callback may touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 1 is handled, and both requests post it after a reply is parsed. If the
            // server took the request, the activity then returns RESULT_OK with an empty Intent
            // and closes.
            if (msg.what == 1) {
                Toast.makeText(HandCardTypeAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                // IsSuccess is read with getString, so both a JSON true and the string "true"
                // compare equal here; any other value leaves the screen open after the toast.
                if (getissuccess.equals("true")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });
}
