/*
 * Lets the user create or edit one meal plan and send it to the server. findViews copies the
 * plan's fields from the launching Intent into the form. For an existing plan, fetchData loads its
 * current items and products on a worker thread and passes them to the main thread as message 3.
 * The item and product pickers answer through onActivityResult, which merges their picks into
 * planitems; save serializes that list with Gson. Save, delete and the title's stop/start button
 * each post on a worker thread and end in message 2, which shows the server's Tips and closes with
 * RESULT_OK.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.json.MealsetJson;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for adding or editing one meal plan, opened by MealSetActivity with addtype "1" (new) or
 * "2" (edit, with the plan's fields as extras). The plan's service items and products are picked in
 * MealSetSelectitemActivity and sent with the plan as a JSON list of MealsetJson.
 */
public class MealSetAddActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public TextView deletetv, preservetv;
    public ScrollView mealscroll;
    public EditText mealname, mealprice, mealtimes, mealmoney;
    public EditText mealdiscountxm, mealdiscountcp, mealdiscountbase, mealexpdate;
    public TextView mealtype, mealdep, mealitems, mealproducts;

    /**
     * Request codes for the two picker launches; onActivityResult uses them to tell which
     * ProjectType the answer belongs to.
     */
    private static final int SELECT_ITEM = 1;//选择项目
    private static final int SELECT_PRODUCT = 2;//选择产品
    /**
     * TYPE_NAMES and TYPE_CODES run in parallel, so index i pairs a shown name with the code sent
     * as SerPlanType; for example index 3 pairs 金额套餐 with "11".
     */
    private static final String[] TYPE_NAMES = {"单项计次套餐", "整体计次套餐", "无忧套餐", "金额套餐", "产品套盒"};
    private static final String[] TYPE_CODES = {"01", "00", "10", "11", "22"};

    /**
     * Extras exactly as received, so each is null when the caller did not pass it. getserplantype
     * is also overwritten by the type dialog, and save sends it.
     */
    private String getaddtype, getshopcode, getuniqcode, getstatus, getplanimg, getserplantype, getpaymode;
    private String getispro, getname, getprice, gettotaltimes, gettotalmoney, getdiscountxm, getdiscountcp;
    private String getdiscountbase, getexpdatespan, getdepartmentcode, getdepname, getishot;
    private String getiscustomized, getisrebate;
    /**
     * The plan's items (ProjectType "1") and products ("2"). Entries unticked in the picker stay
     * with DeleFlag "1" so the server drops them from the plan.
     */
    private ArrayList<MealsetJson> planitems = new ArrayList<MealsetJson>();
    /**
     * Status sent by the title's right-hand button, the opposite of the plan's status.
     */
    private int statusval;
    /**
     * Written on a worker thread just before message 2 is sent, then read by the handler on the
     * main thread.
     */
    private String getTips;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_meal_set_add);
    }

    @Override
    protected void findViews() {
        titleLayout = findViewById(R.id.title_bar_meal_set_add);
        deletetv = findViewById(R.id.meal_add_delete);
        preservetv = findViewById(R.id.meal_add_preserve);
        mealscroll = findViewById(R.id.meal_add_scroll);
        mealname = findViewById(R.id.meal_add_name);
        mealtype = findViewById(R.id.meal_add_type);
        mealprice = findViewById(R.id.meal_add_price);
        mealtimes = findViewById(R.id.meal_add_times);
        mealmoney = findViewById(R.id.meal_add_money);
        mealdiscountxm = findViewById(R.id.meal_add_discountxm);
        mealdiscountcp = findViewById(R.id.meal_add_discountcp);
        mealdiscountbase = findViewById(R.id.meal_add_discountbase);
        mealexpdate = findViewById(R.id.meal_add_expdatespan);
        mealdep = findViewById(R.id.meal_add_depname);
        mealitems = findViewById(R.id.meal_add_items);
        mealproducts = findViewById(R.id.meal_add_products);
        // A missing extra stays null, and the isNotEmpty checks below then leave that form field
        // with its layout text.
        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");
        getshopcode = intent.getStringExtra("shopcode");
        getuniqcode = intent.getStringExtra("uniqcode");
        getstatus = intent.getStringExtra("status");
        getplanimg = intent.getStringExtra("planimg");
        getserplantype = intent.getStringExtra("serplantype");
        getpaymode = intent.getStringExtra("paymode");
        getispro = intent.getStringExtra("ispro");
        getname = intent.getStringExtra("name");
        getprice = intent.getStringExtra("price");
        gettotaltimes = intent.getStringExtra("totaltimes");
        gettotalmoney = intent.getStringExtra("totalmoney");
        getdiscountxm = intent.getStringExtra("discountxm");
        getdiscountcp = intent.getStringExtra("discountcp");
        getdiscountbase = intent.getStringExtra("discountbase");
        getexpdatespan = intent.getStringExtra("expdatespan");
        getdepartmentcode = intent.getStringExtra("departmentcode");
        getdepname = intent.getStringExtra("depname");
        getishot = intent.getStringExtra("ishot");
        getiscustomized = intent.getStringExtra("iscustomized");
        getisrebate = intent.getStringExtra("isrebate");
        // "1" (new plan) hides delete.
        if (StringUtils.isNotEmpty(getaddtype)) {
            // Any number other than 1, such as 2 for editing, shows the delete button.
            int type = Integer.parseInt(getaddtype);
            if (type == 1) {
                deletetv.setVisibility(View.GONE);
            } else {
                deletetv.setVisibility(View.VISIBLE);
            }
        }
        // Status 1 offers "禁用" and sends 0; status 0 offers "启用" and sends 1.
        if (StringUtils.isNotEmpty(getstatus)) {
            // When status is absent or is neither 0 nor 1, statusval keeps its default 0 and the
            // right title is not set.
            int iszt = Integer.parseInt(getstatus);
            if (iszt == 1) {
                statusval = 0;
                titleLayout.setRightTitle("禁用", R.color.red);
            } else if (iszt == 0) {
                statusval = 1;
                titleLayout.setRightTitle("启用", R.color.red);
            }
        }
        if (StringUtils.isNotEmpty(getname)) {
            mealname.setText(getname);
        }
        // Matches the plan's code to its shown name. For example "22" matches index 4 and shows
        // 产品套盒; a null or unknown code matches nothing and leaves the field unchanged.
        for (int i = 0; i < TYPE_CODES.length; i++) {
            if (TYPE_CODES[i].equals(getserplantype)) {
                mealtype.setText(TYPE_NAMES[i]);
            }
        }
        if (StringUtils.isNotEmpty(getprice)) {
            mealprice.setText(getprice);
        }
        if (StringUtils.isNotEmpty(gettotaltimes)) {
            mealtimes.setText(gettotaltimes);
        }
        if (StringUtils.isNotEmpty(gettotalmoney)) {
            mealmoney.setText(gettotalmoney);
        }
        if (StringUtils.isNotEmpty(getdiscountxm)) {
            mealdiscountxm.setText(getdiscountxm);
        }
        if (StringUtils.isNotEmpty(getdiscountcp)) {
            mealdiscountcp.setText(getdiscountcp);
        }
        if (StringUtils.isNotEmpty(getdiscountbase)) {
            mealdiscountbase.setText(getdiscountbase);
        }
        if (StringUtils.isNotEmpty(getexpdatespan)) {
            mealexpdate.setText(getexpdatespan);
        }
        if (StringUtils.isNotEmpty(getdepname)) {
            mealdep.setText(getdepname);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("套餐设置");
        titleLayout.setTitleGravity(Gravity.CENTER);
        mealscroll.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void setListener() {
        // Header clicks reach onClick, where left_image_one_nclick closes the screen and
        // right_text stops or starts the plan.
        titleLayout.setHeaderOnClickListener(this);
        deletetv.setOnClickListener(this);
        preservetv.setOnClickListener(this);
        mealtype.setOnClickListener(this);
        mealitems.setOnClickListener(this);
        mealproducts.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {
        // A plan being edited shows the items and products it holds now.
        if (StringUtils.isEmpty(getuniqcode)) {
            return;
        }
        // Both lists load on one thread into one list, so message 3 carries items and then
        // products together. If either call throws, no message is sent and planitems keeps only
        // what the user has picked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<MealsetJson> items = new ArrayList<MealsetJson>();
                    loadPlanItems(ServerContent.SERPLANMANAGERSERELEMENTLIST, "1", items);
                    loadPlanItems(ServerContent.SERPLANMANAGERPRODUCTLIST, "2", items);
                    // Message.obtain reuses a pooled Message instead of allocating a new one.
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = items;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Adds the rows of the plan (IsSel true) from one list call to items.
     */
    private void loadPlanItems(String url, String projecttype, ArrayList<MealsetJson> items) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ShopCode", getshopcode);
        params.put("PlanCode", getuniqcode);
        // Both list calls send the same two parameters and differ only in url.
        String strResult = HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");
        System.out.println(strResult);
        // The rows sit under "Data". Boolean.parseBoolean treats only the text "true", in any
        // case, as selected.
        JSONArray jsonAry = new JSONObject(strResult).getJSONArray("Data");
        for (int i = 0; i < jsonAry.length(); i++) {
            JSONObject obj = jsonAry.getJSONObject(i);
            if (Boolean.parseBoolean(obj.get("IsSel").toString())) {
                // A loaded entry takes its count from the server's TotalTimes and starts with
                // DeleFlag "0", so it counts as kept.
                items.add(new MealsetJson(obj.get("ProjectCode").toString(), obj.get("ProjectName").toString(),
                        projecttype, obj.get("TotalTimes").toString(), "0"));
            }
        }
    }

    /**
     * Opens the picker for items (type "1") or products (type "2"). The per-row count shows for
     * getype "3" (items of a 单项计次套餐, each with its own count) and "5" (products).
     */
    private void openSelect(String type, int requestCode) {
        Intent selectit = new Intent(MealSetAddActivity.this, MealSetSelectitemActivity.class);
        selectit.putExtra("upshopcode", getshopcode);
        selectit.putExtra("upuniqcode", getuniqcode);
        selectit.putExtra("type", type);
        // The product picker always gets "5" whatever the plan type. The item picker gets "3" only
        // when the current type is "01", and "0" otherwise.
        if (requestCode == SELECT_PRODUCT) {
            selectit.putExtra("getype", "5");
        } else if ("01".equals(getserplantype)) {
            selectit.putExtra("getype", "3");
        } else {
            selectit.putExtra("getype", "0");
        }
        // The request code comes back to onActivityResult and decides whether the answer replaces
        // items or products.
        startActivityForResult(selectit, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers RESULT_OK with the lists code, name and times, or with no extras when
        // nothing is ticked. Back gives no data and changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> codes = data.getStringArrayListExtra("code");
        ArrayList<String> names = data.getStringArrayListExtra("name");
        ArrayList<String> times = data.getStringArrayListExtra("times");
        // A null code list becomes an empty one, so an empty answer marks every entry of that type
        // as deleted.
        if (codes == null) {
            codes = new ArrayList<String>();
        }
        switch (requestCode) {
            case SELECT_ITEM:
                setPlanItems("1", codes, names, times);
                break;
            case SELECT_PRODUCT:
                setPlanItems("2", codes, names, times);
                break;
        }
        // The labels are rebuilt from planitems after each merge, so entries marked deleted drop
        // out of the text.
        showPlanItems();
    }

    /**
     * Merges one picker answer into planitems for one ProjectType. First it flags every entry of
     * that type as deleted, then it revives each picked code or appends it. For example, if the
     * plan holds items A×5 and B×3 and the picker returns A with "0" and C with "2", the result is
     * A×5 kept, B flagged "1", and C×2 added.
     */
    private void setPlanItems(String projecttype, ArrayList<String> codes, ArrayList<String> names,
                              ArrayList<String> times) {
        for (MealsetJson item : planitems) {
            if (item.getProjectType().equals(projecttype)) {
                item.setDeleFlag("1");
            }
        }
        for (int i = 0; i < codes.size(); i++) {
            // When the times list is null or shorter than codes, the count falls back to "0".
            String time = times != null && i < times.size() ? times.get(i) : "0";
            MealsetJson found = null;
            // The scan does not stop at a match, so when a code appears twice the last matching
            // entry is the one updated.
            for (MealsetJson item : planitems) {
                if (item.getProjectType().equals(projecttype) && item.getProjectCode().equals(codes.get(i))) {
                    found = item;
                }
            }
            if (found != null) {
                // The picker sends "0" for a row whose count was not typed; the count it had stays.
                if (!time.equals("0")) {
                    found.setTotalTimes(time);
                }
                found.setDeleFlag("0");
            } else {
                // names is read at the same index as codes, so the picker must return the two
                // lists in step.
                planitems.add(new MealsetJson(codes.get(i), names.get(i), projecttype, time, "0"));
            }
        }
    }

    /**
     * Lists the kept items and products by name, with their count when they have one, e.g.
     * "面部护理×5、肩颈按摩".
     */
    private void showPlanItems() {
        StringBuilder items = new StringBuilder();
        StringBuilder products = new StringBuilder();
        for (MealsetJson item : planitems) {
            if (item.getDeleFlag().equals("1")) {
                continue;
            }
            // Any ProjectType other than "1" is listed under products.
            StringBuilder sb = item.getProjectType().equals("1") ? items : products;
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(item.getProjectName());
            // An entry with an empty count or a count of "0" shows its name only, with no "×"
            // suffix.
            if (StringUtils.isNotEmpty(item.getTotalTimes()) && !item.getTotalTimes().equals("0")) {
                sb.append("×").append(item.getTotalTimes());
            }
        }
        mealitems.setText(items.toString());
        mealproducts.setText(products.toString());
    }

    /**
     * An empty field is sent as def.
     */
    private String value(String text, String def) {
        return StringUtils.isNotEmpty(text) ? text : def;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.meal_add_type:
                AlertDialog.Builder typealert = new AlertDialog.Builder(MealSetAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                typealert.setTitle("请选择套餐类型");
                typealert.setItems(TYPE_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only later picker launches see the new code (getype "3" for "01").
                        // Entries already in planitems keep their counts.
                        getserplantype = TYPE_CODES[which];
                        mealtype.setText(TYPE_NAMES[which]);
                    }
                });
                typealert.show();
                break;
            case R.id.meal_add_items:
                openSelect("1", SELECT_ITEM);
                break;
            case R.id.meal_add_products:
                openSelect("2", SELECT_PRODUCT);
                break;
            case R.id.right_text:
                // Stops the plan, or starts a stopped one again. The reply arrives as what = 2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("UniqCode", getuniqcode);
                            params.put("IsDisplay", Constant.IsDisplay);
                            params.put("ShopCode", getshopcode);
                            // statusval was fixed in findViews from the status extra, so pressing
                            // the button twice sends the same value twice.
                            params.put("StatusVal", statusval + "");
                            String strResult = HttpUtils.submitPostData(ServerContent.SERPLANMANAGERPAUSE, Constant.getMyBase, params, "utf-8");
                            System.out.println(strResult);
                            JSONObject demoJson = new JSONObject(strResult);
                            getTips = demoJson.getString("Tips");
                            Message msg = Message.obtain();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case R.id.meal_add_delete:
                // The request is sent only after the user confirms in the dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该套餐？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("UniqCode", getuniqcode);
                                    params.put("IsDisplay", Constant.IsDisplay);
                                    params.put("ShopCode", getshopcode);
                                    String strResult = HttpUtils.submitPostData(ServerContent.SERPLANMANAGERDELETE, Constant.getMyBase, params, "utf-8");
                                    System.out.println(strResult);
                                    JSONObject demoJson = new JSONObject(strResult);
                                    getTips = demoJson.getString("Tips");
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        // The dialog closes as soon as the thread starts, before the reply
                        // arrives; the reply then closes the screen through message 2.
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
            case R.id.meal_add_preserve:
                // Name and type are checked on the main thread before anything is sent. The
                // numeric fields are not validated.
                if (StringUtils.isEmpty(mealname.getText().toString())) {
                    Toast.makeText(this, "请输入套餐名称!", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(getserplantype)) {
                    Toast.makeText(this, "请选择套餐类型!", Toast.LENGTH_SHORT).show();
                } else {
                    // planitems is serialized on the main thread before the worker starts. The
                    // posted JSON is therefore a snapshot that includes entries flagged "1".
                    final String planitemstr = new Gson().toJson(planitems);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> params = new HashMap<String, String>();
                                // UniqCode is sent only for a plan being edited.
                                if (StringUtils.isNotEmpty(getuniqcode)) {
                                    params.put("UniqCode", getuniqcode);
                                }
                                // The form fields are read on the worker thread when it runs.
                                params.put("Name", mealname.getText().toString());
                                params.put("SerPlanType", getserplantype);
                                // Empty numeric fields go to the server as "0"; for example, a
                                // blank price is sent as Price "0".
                                params.put("Price", value(mealprice.getText().toString(), "0"));
                                params.put("TotalTimes", value(mealtimes.getText().toString(), "0"));
                                params.put("TotalMoney", value(mealmoney.getText().toString(), "0"));
                                params.put("DiscountXM", value(mealdiscountxm.getText().toString(), "0"));
                                params.put("DiscountCP", value(mealdiscountcp.getText().toString(), "0"));
                                params.put("DiscountBase", value(mealdiscountbase.getText().toString(), "0"));
                                params.put("ExpDateSpan", value(mealexpdate.getText().toString(), "0"));
                                // Fields the form does not edit go back as the plan had them.
                                params.put("PlanImg", value(getplanimg, ""));
                                params.put("PayMode", value(getpaymode, "0"));
                                params.put("IsPro", value(getispro, "0"));
                                params.put("DepartmentCode", value(getdepartmentcode, ""));
                                params.put("IsHot", value(getishot, "0"));
                                params.put("IsCustomized", value(getiscustomized, "0"));
                                params.put("IsRebate", value(getisrebate, "0"));
                                params.put("ProjectStr", planitemstr);
                                String strResult = HttpUtils.submitPostData(ServerContent.SERPLANMANAGERADDORUPDATE, Constant.getMyBase, params, "utf-8");
                                System.out.println(strResult);
                                JSONObject demoJson = new JSONObject(strResult);
                                getTips = demoJson.getString("Tips");
                                Message msg = Message.obtain();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * The Handler is created during field initialization on the main thread, so its callback runs
     * there. This lets it touch views and finish the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Save, delete and stop/start all end here: Tips, RESULT_OK, finish.
            if (msg.what == 2) {
                Toast.makeText(MealSetAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            }
            if (msg.what == 3) {
                // Entries already picked in the meantime win over the loaded ones.
                for (MealsetJson loaded : (ArrayList<MealsetJson>) msg.obj) {
                    boolean known = false;
                    for (MealsetJson item : planitems) {
                        // An entry counts as known when it has the same type and code, whether or
                        // not it is flagged deleted; a flagged entry therefore stays deleted after
                        // loading.
                        if (item.getProjectType().equals(loaded.getProjectType())
                                && item.getProjectCode().equals(loaded.getProjectCode())) {
                            known = true;
                        }
                    }
                    if (!known) {
                        planitems.add(loaded);
                    }
                }
                showPlanItems();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
