/*
 * Shows the server's service plans in a grid and lets the user filter them by name, status, plan
 * type and shop, and open a plan for editing. It also has a selection mode in which checked plans
 * go to a delivery screen or to a rebate request. fetchData posts the filters on a worker thread
 * and parses the rows, then hands them to handler, which replaces lists on the main thread. lists,
 * stateCheckedMap (keyed by grid position) and mCheckedData (the checked row maps) are shared with
 * the adapter and the selection helpers. Each reload path calls cancel, sets isedit, clears lists,
 * notifies the adapter, then calls fetchData.
 */
package com.syvofen.mqmy.ys.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.MealSetAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐设置
 */
public class MealSetActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;//公用标题
    public EditText mealedit;
    private GridView meallist;
    /**
     * Rows shown by the grid, one map per plan with the server's field names as keys. Both
     * adapters are built over this same list, and it is only changed in place (clear, addAll), so
     * the adapter's reference stays current.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    /**
     * The checked rows, holding the same map objects as lists. deliver reads their UniqCode
     * values, and so does the meal_fy_tv click.
     */
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
    public MealSetAdapter mealsetadapter;
    /**
     * Checked state per grid position, shared with the adapter. Keys are positions, not plans, so
     * after a reload they describe the new rows until cancel or setStateCheckedMap resets them.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    public TextView mealfytv, mealProhibit, mealnormal;
    public RelativeLayout mealeditall;
    public ImageView choiceimg;
    // 标识是否已经全选
    private boolean isSelectedAll = true;
    // 正常状态
    private boolean isedit = true;
    private String getedit;
    /**
     * Sent as the Status filter: 1 for the normal tab, 0 for the disabled tab.
     */
    public int iszt = 1;
    public TextView edittv;
    public TextView delivertv;
    /**
     * Sent as PlanType. It is null until a type is picked in the type dialog, and "全部" sets it to
     * "".
     */
    public String plantype;//加载套餐类型
    private MealPopWinShare mealpopwindows;

    /**
     * Request code for both the add and the edit screen. Either one returning a result intent
     * triggers a reload in onActivityResult.
     */
    private static final int STAFF_MANAGE_ADD = 100;
    /**
     * Quoted, comma-separated codes built from mCheckedData. For codes A and B it reads 'A','B'.
     */
    private String uniqcodestr;//套餐IDS
    private String getTips;
    private String getissuccess;
    private PopupWindowList popwindows;
    public RelativeLayout mealeditbottom;
    /**
     * Shop filter. The first popup entry sets it to "", which leaves ShopCode out of the request.
     */
    public String getshopcode;
    public String getshopname;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_meal_set);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_meal_set);
        mealedit = findViewById(R.id.meal_edit);
        edittv = findViewById(R.id.meal_edit_tv);
        delivertv = findViewById(R.id.meal_deliver_tv);
        mealfytv = (TextView) findViewById(R.id.meal_fy_tv);
        mealeditall = findViewById(R.id.meal_edit_all);
        choiceimg = findViewById(R.id.meal_choice_img);
        meallist = findViewById(R.id.meal_gridview);
        mealnormal = findViewById(R.id.meal_set_normal);
        mealProhibit = findViewById(R.id.meal_set_Prohibit);
        mealeditbottom = findViewById(R.id.meal_edit_bottom);
        // The adapter starts over the empty list. Rows arrive later through handler.
        mealsetadapter = new MealSetAdapter(lists, getApplicationContext(), stateCheckedMap);
        meallist.setAdapter(mealsetadapter);
        // A transparent selector hides the grid's own press highlight.
        meallist.setSelector(new ColorDrawable(Color.TRANSPARENT));
        meallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode, only getOtRt values 1 and 3 open the editor; any other
                // value makes the click do nothing.
                if (!isedit) {
                    updateCheckBoxStatus(view, position);
                } else if(Constant.getOtRt == 1 || Constant.getOtRt == 3){
                    Intent waterit = new Intent(MealSetActivity.this, MealSetAddActivity.class);
                    waterit.putExtra("addtype", "2");//新增 1  修改 2
                    // Each row value goes through toString, so numbers and booleans reach the
                    // editor as text, under the lowercase extra keys.
                    waterit.putExtra("shopcode",  lists.get(position).get("ShopCode").toString());
                    waterit.putExtra("uniqcode", lists.get(position).get("UniqCode").toString());
                    waterit.putExtra("status", lists.get(position).get("Status").toString());
                    waterit.putExtra("planimg", lists.get(position).get("PlanImg").toString());
                    waterit.putExtra("serplantype", lists.get(position).get("SerPlanType").toString());
                    waterit.putExtra("paymode", lists.get(position).get("PayMode").toString());
                    waterit.putExtra("ispro", lists.get(position).get("IsPro").toString());
                    waterit.putExtra("name", lists.get(position).get("Name").toString());
                    waterit.putExtra("price", lists.get(position).get("Price").toString());
                    waterit.putExtra("totaltimes", lists.get(position).get("TotalTimes").toString());
                    waterit.putExtra("totalmoney", lists.get(position).get("TotalMoney").toString());
                    waterit.putExtra("discountxm", lists.get(position).get("DiscountXM").toString());
                    waterit.putExtra("discountcp", lists.get(position).get("DiscountCP").toString());
                    waterit.putExtra("discountbase", lists.get(position).get("DiscountBase").toString());
                    waterit.putExtra("expdatespan", lists.get(position).get("ExpDateSpan").toString());
                    waterit.putExtra("departmentcode", lists.get(position).get("DepartmentCode").toString());
                    waterit.putExtra("depname", lists.get(position).get("DepName").toString());
                    waterit.putExtra("ishot", lists.get(position).get("IsHot").toString());
                    waterit.putExtra("iscustomized", lists.get(position).get("IsCustomized").toString());
                    waterit.putExtra("isrebate", lists.get(position).get("IsRebate").toString());
                    startActivityForResult(waterit, STAFF_MANAGE_ADD);
                }
            }
        });
    }

    @Override
    protected void setupViews(Bundle bundle) {
        titleLayout.setTitle("套餐设置");
        titleLayout.setRightIconTwo(R.mipmap.screen_bar_img);
        // getOtRt 1 gets the add icon, the "总店" shop title and the bottom selection bar. 3 gets
        // the add icon without the bar, and any other value gets neither.
        if (Constant.getOtRt == 1) {
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            mealeditbottom.setVisibility(View.VISIBLE);
        } else if(Constant.getOtRt == 3) {
            titleLayout.setRightIconOne(R.mipmap.addimg);
            mealeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }else{
            mealeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        setStateCheckedMap(false);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        delivertv.setOnClickListener(this);
        mealeditall.setOnClickListener(this);
        edittv.setOnClickListener(this);
        mealfytv.setOnClickListener(this);
        mealProhibit.setOnClickListener(this);
        mealnormal.setOnClickListener(this);
        mealedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //判断搜索内容
                getedit = mealedit.getText().toString();
                // Each text change clears the grid and the selection and starts a new load, so
                // typing a word starts one request per character.
                cancel();
                isedit = true;
                lists.clear();
                mealsetadapter.notifyDataSetChanged();
                fetchData();
            }
        });
    }

    @Override
    protected void fetchData() {
        // The request runs on a new thread because Android does not allow network calls on the
        // main thread. Rows are collected in a local list, so lists is only touched by the
        // handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // One page of up to 2000 plans is requested. No later pages are loaded.
                    params.put("pageCurrent", "1");
                    params.put("pageSize", "2000");
                    // An empty name or shop is left out of the request. Status is always sent, and
                    // so is plantype, even while it is still null.
                    if (StringUtils.isNotEmpty(getedit)) {
                        params.put("PlanName", getedit);
                    }
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    }
                    params.put("Status", iszt+"");
                    params.put("PlanType", plantype);
                    String strResult = HttpUtils.submitPostData("https://service.example:446/PC/SerPlanManager/LoadPlan", Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    JSONObject demoJson = new JSONObject(strResult);
                    // A reply without a Data array throws here and ends in the catch, leaving the
                    // grid as the caller cleared it.
                    JSONArray jsonAry = demoJson.getJSONArray("Data");
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        // JSONObject.get throws when a field is absent, so one incomplete row ends
                        // the whole load in the catch. Message 1 is then never sent and none of
                        // the reply's rows are shown. A JSON null is stored as JSONObject.NULL, which
                        // later becomes the text "null" in the edit extras.
                        map.put("ShopCode", obj.get("ShopCode"));
                        map.put("UniqCode", obj.get("UniqCode"));
                        map.put("Status", obj.get("Status"));
                        map.put("PlanImg", obj.get("PlanImg"));
                        map.put("SerPlanType", obj.get("SerPlanType"));
                        map.put("PayMode", obj.get("PayMode"));
                        map.put("IsPro", obj.get("IsPro"));
                        map.put("Name", obj.get("Name"));
                        map.put("Price", obj.get("Price"));
                        map.put("TotalTimes", obj.get("TotalTimes"));
                        map.put("TotalMoney", obj.get("TotalMoney"));
                        map.put("DiscountXM", obj.get("DiscountXM"));
                        map.put("DiscountCP", obj.get("DiscountCP"));
                        map.put("DiscountBase", obj.get("DiscountBase"));
                        map.put("ExpDateSpan", obj.get("ExpDateSpan"));
                        map.put("DepartmentCode", obj.get("DepartmentCode"));
                        map.put("DepName", obj.get("DepName"));
                        map.put("IsHot", obj.get("IsHot"));
                        map.put("IsCustomized", obj.get("IsCustomized"));
                        map.put("IsRebate", obj.get("IsRebate"));
                        rows.add(map);
                    }
                    // Message 1 carries this reply's rows. When several loads overlap, the grid
                    // shows whichever reply the handler takes last.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = rows;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // The rows of this reply replace the shown ones here, on the main thread. Every
                // reload builds a new adapter over the same lists and stateCheckedMap, like the
                // one findViews sets before the first load.
                lists.clear();
                lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                mealsetadapter = new MealSetAdapter(lists, getApplicationContext(), stateCheckedMap);
                meallist.setAdapter(mealsetadapter);
            }
            // Message 2 comes from the rebate request. The server's Tips text is shown only when
            // IsSuccess reads exactly "true"; otherwise nothing is shown.
            if (msg.what == 2) {
                if (getissuccess.equals("true")) {
                    Toast.makeText(MealSetActivity.this, getTips, Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false lets Handler.handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case STAFF_MANAGE_ADD:
                // Only a non-null result intent reloads, and the result code is not checked. A
                // screen that closes without setting result data leaves the grid as it was.
                if (data != null) {
                    cancel();
                    isedit = true;
                    lists.clear();
                    mealsetadapter.notifyDataSetChanged();
                    fetchData();
                }
                break;
        }
    }

    /**
     * 更新checkbox的状态
     *
     * @param view
     * @param position
     */
    private void updateCheckBoxStatus(View view, int position) {
        // The adapter stores a ViewHolder as each item view's tag. Toggling its checkbox flips
        // what the row shows before the state is recorded.
        MealSetAdapter.ViewHolder holder = (MealSetAdapter.ViewHolder) view.getTag();
        holder.choiceno.toggle();

        // 将CheckBox的选中状况记录下来
        stateCheckedMap.put(position, holder.choiceno.isChecked());


        if (holder.choiceno.isChecked()) {
            mCheckedData.add(lists.get(position));
        } else {
            // HashMap.remove on a list matches by equals, so the first row with equal contents is
            // removed.
            mCheckedData.remove(lists.get(position));
        }
        mealsetadapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    private void selectAll() {
        mCheckedData.clear();
        mealsetadapter.setShowCheckBox(true);
        isedit = false;
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            choiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
        } else {
            setStateCheckedMap(false);
            choiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        mealsetadapter.notifyDataSetChanged();
    }

    /**
     * 反选
     */
    private void inverse() {
        // Flips every position. mCheckedData is rebuilt from exactly the rows that end up checked.
        mCheckedData.clear();
        for (int i = 0; i < lists.size(); i++) {
            // SparseBooleanArray.get returns false for a missing key, so a position never recorded
            // counts as unchecked and becomes checked.
            if (stateCheckedMap.get(i)) {
                stateCheckedMap.put(i, false);
            } else {
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            meallist.setItemChecked(i, stateCheckedMap.get(i));
        }
        mealsetadapter.notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    private void cancel() {
        isSelectedAll = true;
        mCheckedData.clear();
        setStateCheckedMap(false);
        choiceimg.setImageResource(R.mipmap.choice_no_kong);
        mealsetadapter.setShowCheckBox(false);
        mealsetadapter.notifyDataSetChanged();
    }

    /**
     * 初始化 或是 设置 选中状态
     *
     * @param isChecked
     */
    private void setStateCheckedMap(boolean isChecked) {
        // Only positions 0 to lists.size()-1 are written. On an empty list this writes nothing,
        // and keys past the end keep their earlier values.
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, isChecked);
            meallist.setItemChecked(i, isChecked);
        }
    }

    /**
     * 批量分配
     */
    private void deliver() {
        // With no checked rows, only a toast is shown. Otherwise the UniqCode of each checked row
        // goes to ConfigDeliverActivity as the "psid" list, and no result is awaited.
        if (mCheckedData.size() == 0) {
            Toast.makeText(MealSetActivity.this, "您还没有选中任何套餐！", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> psid = new ArrayList<String>();
            for (int i = 0; i < mCheckedData.size(); i++) {
                psid.add(mCheckedData.get(i).get("UniqCode").toString());
            }
            Intent waterit = new Intent(MealSetActivity.this, ConfigDeliverActivity.class);
            waterit.putStringArrayListExtra("psid", psid);
            waterit.putExtra("keyword", "套餐");
            startActivity(waterit);
        }
    }

    /**
     * Applies drawable r as v's background and color c to tv's text. The status tabs use it to
     * swap their blue and white styles.
     */
    public void getcolor(View v, int r, TextView  tv, int c) {
        Resources resources = getBaseContext().getResources();
        Drawable drawable = resources.getDrawable(r);
        v.setBackgroundDrawable(drawable);
        tv.setTextColor(getResources().getColor(c));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.meal_deliver_tv:
                deliver();
                break;
            case R.id.meal_edit_all:
                selectAll();
                break;
            case R.id.meal_edit_tv:
                // Entering selection mode shows the checkboxes. Leaving it clears every selection
                // through cancel.
                if (isedit) { // 处于正常状态
                    mealsetadapter.setShowCheckBox(true);
                    mealsetadapter.notifyDataSetChanged();
                    isedit = false;
                } else { // 处于编辑状态
                    cancel();
                    isedit = true;
                }
                break;
            case R.id.meal_fy_tv:
                // Each checked code is quoted and followed by a comma. With codes A and B the
                // builder holds 'A','B', and the trailing comma is cut off below.
                StringBuilder paths = new StringBuilder();
                for (int i = 0; i < mCheckedData.size(); i++) {
                    paths.append("'" + mCheckedData.get(i).get("UniqCode").toString() + "'");
                    paths.append(",");
                }
                // With nothing checked, the builder is empty and uniqcodestr becomes "". The
                // request is still sent.
                uniqcodestr = paths.length() < 1 ? "" : paths.toString().substring(0, paths.toString().length() - 1);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("UniqCodeStr", uniqcodestr);
                            params.put("Type", "1");
                            // The reply's Tips and IsSuccess are stored in fields, and message 2
                            // tells the handler to read them on the main thread.
                            String strResult = HttpUtils.submitPostData("https://service.example:446/PC/SerPlanManager/IsRebateEvent", Constant.getMyBase, params, "utf-8");
                            System.out.println(strResult);
                            JSONObject demoJson = new JSONObject(strResult);
                            getTips = demoJson.getString("Tips");
                            getissuccess = demoJson.getString("IsSuccess");
                            Message msg = Message.obtain();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).start();

                break;
            case R.id.meal_set_Prohibit://停用

                // The disabled tab asks for Status 0 and resets the selection before loading.
                // isedit is not changed here.
                iszt = 0;
                lists.clear();
                if (mealsetadapter != null) {
                    mealsetadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                // The chosen tab gets the blue background with white text, and the other gets the
                // plain background with gray text.
                getcolor(mealnormal,R.drawable.shape_textview_witch,mealnormal,R.color.text_graytwo);
                getcolor(mealProhibit,R.drawable.shape_textview_blue,mealProhibit,R.color.white);
                break;
            case R.id.meal_set_normal://正常
                // The normal tab asks for Status 1, reloads, and restyles both tabs the other way
                // round.
                iszt = 1;
                lists.clear();
                if (mealsetadapter != null) {
                    mealsetadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                getcolor(mealnormal,R.drawable.shape_textview_blue,mealnormal,R.color.white);
                getcolor(mealProhibit,R.drawable.shape_textview_witch,mealProhibit,R.color.text_graytwo);
                break;
            case R.id.right_image_one:
                //跳转添加套餐界面
                Intent waterit = new Intent(MealSetActivity.this, MealSetAddActivity.class);
                waterit.putExtra("addtype", "1");//新增 1  修改 2
                startActivityForResult(waterit, STAFF_MANAGE_ADD);
                break;
            case R.id.right_image_two:
                AlertDialog.Builder rolealert = new AlertDialog.Builder(MealSetActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                rolealert.setTitle("请选择套餐类型");
                // The position of each label matters only through its text: it is matched by
                // equals to pick the PlanType code sent to the server.
                String[] mealRole = {"全部", "单项计次套餐", "整体计次套餐", "无忧套餐", "金额套餐", "产品套盒"};
                rolealert.setItems(mealRole, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mealRole[which].equals("单项计次套餐")) {
                            plantype = "01";
                        } else if (mealRole[which].equals("整体计次套餐")) {
                            plantype = "00";
                        } else if (mealRole[which].equals("无忧套餐")) {
                            plantype = "10";
                        } else if (mealRole[which].equals("金额套餐")) {
                            plantype = "11";
                        } else if (mealRole[which].equals("产品套盒")) {
                            plantype = "22";
                        }else if (mealRole[which].equals("全部")) {
                            plantype = "";
                        }
                        // A new type always reloads from an empty list, with no selection.
                        cancel();
                        isedit = true;
                        lists.clear();
                        mealsetadapter.notifyDataSetChanged();
                        fetchData();
                    }
                });
                rolealert.show();
                break;
            case R.id.tv_small://切换门店
                // The popup is shown before its list gets a click listener, and each open creates
                // a new popup.
                popwindows = new PopupWindowList(MealSetActivity.this);
                popwindows.showPopupWindow(titleLayout);
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 means all shops and clears the code. Every other position
                        // takes ShopCode from the popup's row, and every position takes its Name
                        // for the title.
                        if (i == 0) {
                            getshopcode = "";
                        } else {
                            getshopcode = popwindows.list.get(i).get("ShopCode").toString();
                        }
                        getshopname = popwindows.list.get(i).get("Name").toString();
                        titleLayout.setsmallmTitle(getshopname);
                        cancel();
                        isedit = true;
                        lists.clear();
                        mealsetadapter.notifyDataSetChanged();
                        // The reload uses the new getshopcode, and the popup closes after the
                        // request starts.
                        fetchData();
                        popwindows.dismiss();
                    }
                });
                break;
        }
    }
}
