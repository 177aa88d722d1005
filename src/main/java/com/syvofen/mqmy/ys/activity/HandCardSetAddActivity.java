/*
 * Creates or edits one hand card record, depending on the "addtype" extra. findViews copies the
 * intent extras into fields and pre-fills the form. fetchData loads the category list into
 * handlist on a background thread, and onClick lets the user set gender, status and category
 * before save or delete posts to the server on another thread. Each request thread stores the
 * server's Tips and IsSuccess strings in fields and then posts message 1 to handler. The handler
 * is created with the activity, so it runs on that thread's looper; it shows the tip and closes
 * the screen on success. The category picker opens only once handlist holds rows, so it depends on
 * fetchData having returned data.
 */
package com.syvofen.mqmy.ys.activity;

import android.app.AlertDialog;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandCardSetAddActivity extends BaseysAbstractActivity implements View.OnClickListener {

    public HeaderysTitleLayout titleLayout;
    public EditText handsetnumber;
    public EditText handsettype;
    public RelativeLayout handsetnan;
    public ImageView typesetnanimg;
    public RelativeLayout handsetnv;
    public ImageView typesetnvimg;
    public RelativeLayout handsettypezc;
    public ImageView handsettypezcimg;
    public RelativeLayout handsettypezy;
    public ImageView handsettypezyimg;
    public TextView handsetdeletetv;
    public TextView handsetpreservetv;

    /**
     * Raw "addtype" extra; only the numeric value 1 hides the delete button, and any other number,
     * such as 2, shows it.
     */
    private String getaddtype;
    private String id;
    private String shopcode;
    private String name;
    private String gender;
    /**
     * Written by the network threads just before message 1 is sent, and read by handler; they hold
     * the reply of the most recent delete or save.
     */
    private String getTips,getissuccess;
    /**
     * Category id sent as CategoryId. It starts from the "categoryid" extra and is replaced when
     * the user picks from the category dialog; save refuses to send while it is empty.
     */
    private String gettypeid;
    private String handcateroryname;
    private String status;
    /**
     * 1 for male, 0 for female. It stays 0 when the gender extra is empty, so such a record is
     * saved with Gender 0 unless the user taps a choice.
     */
    private int upsex = 0;
    /**
     * 1 for 在用 and 0 for 在册; like upsex, it stays 0 when no status extra was given.
     */
    private int upstatus = 0;
    /**
     * Filled by fetchData's worker thread; each map holds ShopCode, Id and HandCateroryName. The
     * category dialog reads it by index.
     */
    private ArrayList<HashMap<String, Object>> handlist = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void setLayoutView() { setContentView(R.layout.config_hand_card_set_add); }

    @Override
    protected void findViews() {

        //绑定控件
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_handset_add);
        handsetnumber = (EditText) findViewById(R.id.hand_set_number);
        handsettype = (EditText) findViewById(R.id.hand_set_type);
        handsetnan = (RelativeLayout) findViewById(R.id.hand_set_nan);
        typesetnanimg = (ImageView) findViewById(R.id.type_set_nan_img);
        handsetnv = (RelativeLayout) findViewById(R.id.hand_set_nv);
        typesetnvimg = (ImageView) findViewById(R.id.type_set_nv_img);
        handsettypezc = (RelativeLayout) findViewById(R.id.hand_set_type_zc);
        handsettypezcimg = (ImageView) findViewById(R.id.hand_set_type_zc_img);
        handsettypezy = (RelativeLayout) findViewById(R.id.hand_set_type_zy);
        handsettypezyimg = (ImageView) findViewById(R.id.hand_set_type_zy_img);
        handsetdeletetv = (TextView) findViewById(R.id.hand_set_delete_tv);
        handsetpreservetv = (TextView) findViewById(R.id.hand_set_preserve_tv);

        //获取传过来的值
        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");//1为添加，2为修改
        id = intent.getStringExtra("id");//ID
        shopcode = intent.getStringExtra("shopcode");//门店
        name = intent.getStringExtra("name");//名称
        gender = intent.getStringExtra("gender");//性别
        gettypeid = intent.getStringExtra("categoryid");//所属类别ID
        handcateroryname = intent.getStringExtra("handcateroryname");//所属类别名称
        status = intent.getStringExtra("status");//状态

        // Integer.parseInt needs a decimal number string here; a null or non-numeric extra throws
        // NumberFormatException.
        int type = Integer.parseInt(getaddtype);

        //判断是添加还是修改
        if (type == 1){
            // Add mode has no existing record to remove, so delete is hidden; any other type value
            // leaves it visible.
            handsetdeletetv.setVisibility(View.GONE);
        }else{
            handsetdeletetv.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isNotEmpty(name)){
            handsetnumber.setText(name);
        }

        if (StringUtils.isNotEmpty(handcateroryname)){
            handsettype.setText(handcateroryname);
        }
        // 判断手牌的性别
        if (StringUtils.isNotEmpty(gender)){
            // "1" selects male; any other number, for example "0" or "2", takes the female branch
            // and sets upsex to 0.
            int intsex = Integer.parseInt(gender);
            if (intsex == 1){ //男
                upsex = 1;
                // Both images of the pair are set in each branch, so exactly one of them shows as
                // chosen.
                typesetnanimg.setImageResource(R.mipmap.choice_yes_red);
                typesetnvimg.setImageResource(R.mipmap.choice_no_kong);
            }else{ // 女
                upsex = 0;
                typesetnvimg.setImageResource(R.mipmap.choice_yes_red);
                typesetnanimg.setImageResource(R.mipmap.choice_no_kong);
            }
        }

        // 手牌的状态
        if (StringUtils.isNotEmpty(status)){
            // "1" maps to 在用 (upstatus 1); every other number maps to 在册 (upstatus 0).
            int intstatus = Integer.parseInt(status);
            if (intstatus == 1){ //在用
                upstatus = 1;
                handsettypezyimg.setImageResource(R.mipmap.choice_yes_red);
                handsettypezcimg.setImageResource(R.mipmap.choice_no_kong);
            }else{ // 在册
                upstatus = 0;
                handsettypezcimg.setImageResource(R.mipmap.choice_yes_red);
                handsettypezyimg.setImageResource(R.mipmap.choice_no_kong);
            }
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        //标题
        titleLayout.setTitle("手牌新增");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        // The header's back image reports id left_image_one_nclick to onClick, which finishes the
        // activity.
        titleLayout.setHeaderOnClickListener(this);
        handsetdeletetv.setOnClickListener(this);
        handsetpreservetv.setOnClickListener(this);
        handsetnan.setOnClickListener(this);
        handsetnv.setOnClickListener(this);
        handsettypezc.setOnClickListener(this);
        handsettypezy.setOnClickListener(this);
        // Tapping the category field opens a picker built from handlist instead of relying on free
        // text.
        handsettype.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {

        // Rows are appended to handlist directly from this thread and no message is sent, so the
        // picker sees whatever has been added when it is tapped. On any exception the list stays
        // empty or partial.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Only the first page of 2000 categories is requested, so categories past that
                    // count never appear in the picker.
                    params.put("pageCurrent", "1");
                    params.put("pageSize", "2000");
                    String strResult = HttpUtils.submitPostData("https://api.example:446/PC/HandInfo/LoadHandCategory", Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    JSONObject demoJson = new JSONObject(strResult);
                    // getJSONArray throws if "Data" is missing or is not an array; the catch below
                    // then leaves handlist untouched.
                    JSONArray jsonAry= demoJson.getJSONArray("Data");
                    for (int i = 0; i <jsonAry.length() ; i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        map.put("ShopCode", obj.get("ShopCode"));
                        map.put("Id", obj.get("Id"));
                        map.put("HandCateroryName", obj.get("HandCateroryName"));
                        // Values keep their JSON types through obj.get; the picker calls toString
                        // on them.
                        handlist.add(map);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick://返回
                finish();
                break;
            case R.id.hand_set_delete_tv://删除
                // The delete request is sent only from the positive button of this confirmation
                // dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该手牌信息？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request runs on a new thread because Android rejects network calls
                        // on the main thread. The dialog is dismissed right away, without waiting
                        // for the reply.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    //提交删除手牌的请求，参数在params填写
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    // The record is named by the id and shopcode extras; IsDisplay
                                    // comes from Constant.
                                    params.put("Id", id);
                                    params.put("IsDisplay", Constant.IsDisplay);
                                    params.put("ShopCode", shopcode);
                                    String strResult = HttpUtils.submitPostData("https://api.example:446/PC/HandInfo/DeleteHand", Constant.getMyBase, params, "utf-8");
                                    System.out.println(strResult);
                                    JSONObject demoJson = new JSONObject(strResult);
                                    // getString throws if Tips or IsSuccess is absent. No message
                                    // is then sent, and the screen stays open without feedback.
                                    getTips=demoJson.getString("Tips");
                                    getissuccess=demoJson.getString("IsSuccess");
                                    Message msg = Message.obtain();
                                    // Delete and save both use what=1, the only code handler acts
                                    // on.
                                    msg.what=1;
                                    handler.sendMessage(msg);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.hand_set_preserve_tv://保存
                // Read on the main thread and captured as final for the worker; upsex and
                // upstatus, by contrast, are read inside the thread when the request is built.
                final String getname = handsetnumber.getText().toString();
                // Both a name and a category are required. For example, a name typed in add mode
                // with no category picked and no "categoryid" extra gives the toast.
                if (StringUtils.isNotEmpty(getname)&&StringUtils.isNotEmpty(gettypeid)){ //判断是否填写完整
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                //提交新增或修改手牌的请求，参数在params填写
                                HashMap<String, String> params = new HashMap<String, String>();
                                // When id is empty, as when no "id" extra was passed, Id is left
                                // out and the request carries only the form fields.
                                if (StringUtils.isNotEmpty(id)){ //如果id不为空 则传
                                    params.put("Id", id);
                                }
                                params.put("Name", getname);
                                params.put("CategoryId", gettypeid);
                                // The ints become "1" or "0" by string concatenation.
                                params.put("Gender", upsex + "");
                                params.put("Status", upstatus + "");
                                String strResult = HttpUtils.submitPostData("https://api.example:446/PC/HandInfo/AddOrUpdateHand", Constant.getMyBase, params, "utf-8");
                                System.out.println(strResult);
                                JSONObject demoJson = new JSONObject(strResult);
                                getTips=demoJson.getString("Tips");
                                getissuccess=demoJson.getString("IsSuccess");
                                Message msg = Message.obtain();
                                msg.what=1;
                                handler.sendMessage(msg);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else{
                    Toast.makeText(this,"请填写完整",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.hand_set_type://选择手牌类型
                AlertDialog.Builder builderpost = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                builderpost.setTitle("请选择手牌类型");
                // With an empty handlist, such as before fetchData has produced rows, tapping does
                // nothing.
                if (handlist.size()>=1){
                    // postNames[i] comes from handlist.get(i), so the dialog's which index selects
                    // the same map in the callback.
                    String[] postNames = new String[handlist.size()];
                    for (int i = 0; i < handlist.size(); i++) {
                        postNames[i] = handlist.get(i).get("HandCateroryName").toString();
                    }
                    builderpost.setItems(postNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handsettype.setText(handlist.get(which).get("HandCateroryName").toString());
                            // The chosen entry's Id becomes the CategoryId that save sends.
                            gettypeid = handlist.get(which).get("Id").toString();
                        }
                    });
                    builderpost.show();
                }
                break;
            case R.id.hand_set_nan://男的
                // Each of the four choice cases sets its field and swaps the pair of images,
                // mirroring the pre-fill in findViews.
                upsex = 1;
                typesetnanimg.setImageResource(R.mipmap.choice_yes_red);
                typesetnvimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.hand_set_nv://女的
                upsex = 0;
                typesetnvimg.setImageResource(R.mipmap.choice_yes_red);
                typesetnanimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.hand_set_type_zc://在册
                upstatus = 0;
                handsettypezcimg.setImageResource(R.mipmap.choice_yes_red);
                handsettypezyimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.hand_set_type_zy://在用
                upstatus = 1;
                handsettypezyimg.setImageResource(R.mipmap.choice_yes_red);
                handsettypezcimg.setImageResource(R.mipmap.choice_no_kong);
                break;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Shows the server's Tips text and, if the server took the request, closes with
                // RESULT_OK and a non-null Intent. Callers that reload only when data is non-null
                // depend on that Intent being present.
                Toast.makeText(HandCardSetAddActivity.this,getTips,Toast.LENGTH_SHORT).show();
                // IsSuccess was read with getString, so a JSON boolean true arrives as "true". Any
                // other value keeps the screen open for another attempt.
                if (getissuccess.equals("true")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });
}
