/*
 * Form for adding or editing one service item. findViews fills it from the launching Intent's
 * extras and shows the item's image. fetchData loads the shop's categories and departments into
 * categorylist and deplist on a worker thread, and the two picker dialogs read from those lists.
 * The picks update getcategorycode, getdepid and the shown work stages. Save, delete and
 * stop/start all pass their parameters to submit, which posts on a worker thread and reports back
 * through message 1 on the main-thread handler.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能模块：配置-服务设置-服务项目-添加/编辑. "addtype" "1" adds (delete and enable/stop hidden);
 * "2" edits the item whose fields ServiceSetProjectActivity passes as extras. Every server reply
 * closes the screen with RESULT_OK and an Intent, so the list reloads.
 */
public class ServiceSetProjectAddActivity extends BaseysAbstractActivity implements View.OnClickListener {

    public HeaderysTitleLayout titleLayout;
    public ImageView addimg;
    public EditText addname, addshortcode, addsaleprice, addmemberprice, addcostprice, addcycledays, addvisitdays;
    public TextView addcategory, adddep, addworkstages;
    public CheckBox addrebate, addhot;
    public TextView statustv, deletetv, preservetv;

    /**
     * getcategorycode and getdepid start from the extras and are replaced by the category and
     * department pickers; save sends them.
     */
    private String getaddtype, getshopcode, getuniqcode, getserimgpath, getcategorycode, getdepid, getstatus;
    /**
     * Set on a worker thread by submit and read by the handler when message 1 arrives.
     */
    private String getTips;
    //分类和部门的选择列表
    private ArrayList<HashMap<String, Object>> categorylist = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> deplist = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_service_project_add);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_service_project_add);
        addimg = (ImageView) findViewById(R.id.service_project_add_img);
        addname = (EditText) findViewById(R.id.service_project_add_name);
        addshortcode = (EditText) findViewById(R.id.service_project_add_shortcode);
        addsaleprice = (EditText) findViewById(R.id.service_project_add_saleprice);
        addmemberprice = (EditText) findViewById(R.id.service_project_add_memberprice);
        addcostprice = (EditText) findViewById(R.id.service_project_add_costprice);
        addcategory = (TextView) findViewById(R.id.service_project_add_category);
        adddep = (TextView) findViewById(R.id.service_project_add_dep);
        addworkstages = (TextView) findViewById(R.id.service_project_add_workstages);
        addcycledays = (EditText) findViewById(R.id.service_project_add_cycledays);
        addvisitdays = (EditText) findViewById(R.id.service_project_add_visitdays);
        addrebate = (CheckBox) findViewById(R.id.service_project_add_rebate);
        addhot = (CheckBox) findViewById(R.id.service_project_add_hot);
        statustv = (TextView) findViewById(R.id.service_project_add_status_tv);
        deletetv = (TextView) findViewById(R.id.service_project_add_delete_tv);
        preservetv = (TextView) findViewById(R.id.service_project_add_preserve_tv);

        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");//1为添加，2为修改
        getshopcode = intent.getStringExtra("shopcode");
        getuniqcode = intent.getStringExtra("uniqcode");
        getserimgpath = intent.getStringExtra("serimgpath");
        getcategorycode = intent.getStringExtra("categorycode");
        getdepid = intent.getStringExtra("tdepartmentid");
        getstatus = intent.getStringExtra("status");
        // Any value other than 1 takes the edit branch and shows delete and the status toggle.
        if (Integer.parseInt(getaddtype) == 1) {
            deletetv.setVisibility(View.GONE);
            statustv.setVisibility(View.GONE);
        } else {
            deletetv.setVisibility(View.VISIBLE);
            statustv.setVisibility(View.VISIBLE);
            // 启用中的项目可停用，停用的可启用
            statustv.setText("1".equals(getstatus) ? "停用" : "启用");
        }
        // text turns a missing extra into "", so a new item opens with empty fields.
        addname.setText(text(intent.getStringExtra("serelement")));
        addshortcode.setText(text(intent.getStringExtra("shortcode")));
        addsaleprice.setText(text(intent.getStringExtra("saleprice")));
        addmemberprice.setText(text(intent.getStringExtra("memberprice")));
        addcostprice.setText(text(intent.getStringExtra("costprice")));
        addcategory.setText(text(intent.getStringExtra("categoryname")));
        adddep.setText(text(intent.getStringExtra("depname")));
        addcycledays.setText(text(intent.getStringExtra("cycledays")));
        addvisitdays.setText(text(intent.getStringExtra("visitdays")));
        addworkstages.setText(stagenames(intent.getStringExtra("tworkstages")));
        // A box is ticked only when its extra is exactly "1".
        addrebate.setChecked("1".equals(intent.getStringExtra("isrebate")));
        addhot.setChecked("1".equals(intent.getStringExtra("ishot")));
        // 没有图片时显示默认图片
        addimg.setImageResource(R.mipmap.xiangmu);
        if (StringUtils.isNotEmpty(getserimgpath)) {
            // Downloads the image from ServerContent.IP_IMAGE joined with the stored path,
            // replacing the default image once loaded.
            new BitmapUtils(this).display(addimg, ServerContent.IP_IMAGE + getserimgpath);
        }
    }

    /**
     * Maps null to "", so setText and the save parameters never receive null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Names of the selected stages in a TWorkStages array [{UniqCode, Name, IsSel}], joined by
     * "、"; "" when the text is not such an array.
     */
    private static String stagenames(String tworkstages) {
        StringBuilder names = new StringBuilder();
        try {
            // A null or non-array text throws and is caught, giving "". A failure partway through
            // returns the names gathered so far.
            JSONArray jsonAry = new JSONArray(tworkstages);
            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.getJSONObject(i);
                // The flag is compared as text, so only a value that prints as "true" selects. For
                // example, rows A true, B false and C true give "A、C".
                if (obj.get("IsSel").toString().equals("true")) {
                    if (names.length() > 0) {
                        names.append("、");
                    }
                    names.append(obj.get("Name").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names.toString();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("服务项目添加");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        addcategory.setOnClickListener(this);
        adddep.setOnClickListener(this);
        statustv.setOnClickListener(this);
        deletetv.setOnClickListener(this);
        preservetv.setOnClickListener(this);
    }

    /**
     * Loads the categories and departments to pick from: those of the item's shop when editing,
     * else of Constant.ShopCode, else the caller's own.
     */
    @Override
    protected void fetchData() {
        // Both calls share one params map. Each call has its own try, so a failed category load
        // still lets departments load.
        new Thread(new Runnable() {
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                // When neither shop code is set, no ShopCode is sent and the server decides which
                // shop's lists to return.
                if (StringUtils.isNotEmpty(getshopcode)) {
                    params.put("ShopCode", getshopcode);
                } else if (StringUtils.isNotEmpty(Constant.ShopCode)) {
                    params.put("ShopCode", Constant.ShopCode);
                }
                try {
                    String strResult = HttpUtils.submitPostData(ServerContent.LOADSERCATEGORY, Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    JSONArray jsonAry = new JSONObject(strResult).getJSONArray("Data");
                    // Rows are appended in server order, and the picker dialogs later show them in
                    // that same order.
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        map.put("SerCategoryCode", obj.get("SerCategoryCode"));
                        map.put("CategoryName", obj.get("CategoryName"));
                        map.put("TWorkStages", obj.get("TWorkStages"));
                        categorylist.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String strResult = HttpUtils.submitPostData(ServerContent.GETDEPARTMENT, Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    JSONArray jsonAry = new JSONObject(strResult).getJSONArray("Data");
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        map.put("Id", obj.get("Id"));
                        map.put("DepName", obj.get("DepName"));
                        deplist.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Posts params to url on a worker; the reply's Tips is shown and the screen closes. */
    private void submit(final String url, final HashMap<String, String> params) {
        // Each call starts its own thread. The handler closes the screen on the first reply.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String strResult = HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    JSONObject demoJson = new JSONObject(strResult);
                    getTips = demoJson.getString("Tips");
                    Message msg = Message.obtain();
                    // Only a reply whose JSON has a Tips string reaches the handler. A failed post
                    // or parse is only printed, and the screen stays open.
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.service_project_add_category://选择分类
                // Until the load in fetchData has finished, or when it found none, nothing opens.
                if (categorylist.size() >= 1) {
                    // The array follows categorylist's order, so the dialog's which index points
                    // straight back to the matching row.
                    String[] names = new String[categorylist.size()];
                    for (int i = 0; i < categorylist.size(); i++) {
                        names[i] = categorylist.get(i).get("CategoryName").toString();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle("请选择服务分类");
                    builder.setItems(names, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the code and name change here. Save later sends
                            // getcategorycode, and the stage text is for display only.
                            getcategorycode = categorylist.get(which).get("SerCategoryCode").toString();
                            addcategory.setText(categorylist.get(which).get("CategoryName").toString());
                            // 项目的工序随分类
                            addworkstages.setText(stagenames(categorylist.get(which).get("TWorkStages").toString()));
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.service_project_add_dep://选择部门
                // The same rule as for categories: nothing opens until departments have loaded.
                if (deplist.size() >= 1) {
                    String[] names = new String[deplist.size()];
                    for (int i = 0; i < deplist.size(); i++) {
                        names[i] = deplist.get(i).get("DepName").toString();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle("请选择部门");
                    builder.setItems(names, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The row's Id becomes the TDepartmentID sent on save.
                            getdepid = deplist.get(which).get("Id").toString();
                            adddep.setText(deplist.get(which).get("DepName").toString());
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.service_project_add_status_tv://启用/停用
                HashMap<String, String> statusparams = new HashMap<String, String>();
                statusparams.put("UniqCode", getuniqcode);
                // Status "1" calls the stop endpoint, and any other status calls the enable
                // endpoint. Only UniqCode is sent.
                submit("1".equals(getstatus) ? ServerContent.SERELEMENTSTOP : ServerContent.SERELEMENTENABLE, statusparams);
                break;
            case R.id.service_project_add_delete_tv://删除
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该服务项目？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The parameters are built only after the user confirms. The delete call,
                        // unlike the status call, also sends IsDisplay and ShopCode.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("UniqCode", getuniqcode);
                        params.put("IsDisplay", Constant.IsDisplay);
                        params.put("ShopCode", getshopcode);
                        submit(ServerContent.DELETESERELEMENT, params);
                        // The dialog closes right away, and the reply closes the screen through
                        // message 1.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.service_project_add_preserve_tv://保存
                // Only the name and category are checked. Prices and day counts are sent exactly
                // as typed, and may be empty.
                String getname = addname.getText().toString();
                // A name and a category are required; in add mode the category comes only from
                // the picker.
                if (StringUtils.isNotEmpty(getname) && StringUtils.isNotEmpty(getcategorycode)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Without UniqCode, the add-or-update endpoint receives the item as a new one.
                    if (StringUtils.isNotEmpty(getuniqcode)) {
                        params.put("UniqCode", getuniqcode);
                    }
                    params.put("SerElement", getname);
                    params.put("ShortCode", addshortcode.getText().toString());
                    params.put("SalePrice", addsaleprice.getText().toString());
                    params.put("MemberPrice", addmemberprice.getText().toString());
                    params.put("CostPrice", addcostprice.getText().toString());
                    params.put("CategoryCode", getcategorycode);
                    // Sends "" when no department came with the extras and none was picked.
                    params.put("TDepartmentID", text(getdepid));
                    params.put("DepName", adddep.getText().toString());
                    params.put("CycleDays", addcycledays.getText().toString());
                    params.put("VisitDays", addvisitdays.getText().toString());
                    // Checkbox states are sent as "1" or "0".
                    params.put("IsRebate", addrebate.isChecked() ? "1" : "0");
                    params.put("IsHot", addhot.isChecked() ? "1" : "0");
                    // The image path is sent back unchanged, because this form does not change the
                    // image.
                    params.put("SerImgPath", text(getserimgpath));
                    submit(ServerContent.ADDORUPDATESERELEMENT, params);
                } else {
                    Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Created during field initialization on the main thread, so message 1 is handled where views
     * and finish may be used.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(ServiceSetProjectAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // RESULT_OK tells the calling list to reload; an empty Intent is enough.
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        }
    });
}
