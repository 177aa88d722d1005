/*
 * Lets the user pick service items or products for a plan from a checkbox list and returns the
 * picks to the calling screen. findViews reads the shop code, plan code and type extras that
 * setupViews and fetchData later use, so it must run before them. fetchData posts the two codes on
 * a worker thread and passes the parsed rows to the handler. The handler fills lists, seeds
 * stateCheckedMap and the two checked lists from each row's IsSel flag, and installs a fresh
 * adapter. Row taps, select-all and cancel keep those three structures in step, and the OK label
 * turns the checked rows into code, name and times lists in the result.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.MealSetSelectAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示选择项目，产品页面
 */
public class MealSetSelectitemActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public EditText mealselectedit;
    public ListView mealselectlist;
    public RelativeLayout mealselectalllayout;
    public ImageView mealselectallimg;
    public TextView mealselectcancel;
    public TextView mealselectok;
    /**
     * Rows shown by the list, one map per row keyed ProjectCode, ProjectName, IsSel and
     * TotalTimes; the handler refills it on the main thread, and both adapters are handed this
     * same list object.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    /**
     * mCheckedData holds checked row maps and mCheckedData2 their positions, appended in the same
     * order so the OK handler can pair code, name and times entries by index.
     */
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<>();
    /**
     * Checked flag per row position, shared with the adapter and written by row taps, select-all,
     * cancel and the handler.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    public MealSetSelectAdapter mealsetselectadapter;
    /**
     * True means the next select-all tap checks every row; false means it unchecks them, and each
     * tap flips the flag.
     */
    private boolean isSelectedAll = true;
    /**
     * Typed value per row position, filled through saveEditData; it is static, so every instance
     * shares it, and findViews clears it so values from an earlier visit don't reach the times
     * result.
     */
    static HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
    private boolean isedit = false;
    private ArrayList<HashMap<String, Object>> getlist = new ArrayList<>();
    private ArrayList<Integer> mCheckedData2 = new ArrayList<>();
    private String getshopcode;
    private String getuniqcode;
    private String gettype;
    private String getedit;
    private String type;


    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_meal_select);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_meal_select);
        mealselectedit = (EditText) findViewById(R.id.meal_select_edit);
        mealselectlist = (ListView) findViewById(R.id.meal_select_list);
        mealselectalllayout = (RelativeLayout) findViewById(R.id.meal_select_all_layout);
        mealselectallimg = (ImageView) findViewById(R.id.meal_select_all_img);
        mealselectcancel = (TextView) findViewById(R.id.meal_select_cancel);
        mealselectok = (TextView) findViewById(R.id.meal_select_ok);
        // The extras are read here because setupViews and fetchData rely on type and the two codes
        // already being set.
        Intent intent = getIntent();

        getshopcode = intent.getStringExtra("upshopcode");
        getuniqcode = intent.getStringExtra("upuniqcode");
        gettype = intent.getStringExtra("getype");
        type = intent.getStringExtra("type");
        // This first adapter shows the still-empty list; the handler swaps in a new one once data
        // arrives.
        mealsetselectadapter = new MealSetSelectAdapter(lists, getApplicationContext(), stateCheckedMap, gettype);
        mealselectlist.setAdapter(mealsetselectadapter);

        hashMap.clear();// 清空
        // 点击每项选项
        mealselectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps toggle the row's checkbox only while isedit is false.
                if (!isedit) {
                    updateCheckBoxStatus(view, position);
                }
            }
        });
    }

    /**
     * 编辑框数据保存
     */
    public static void saveEditData(int position, String str) {
        System.out.println(str);
        System.out.println(position);
        // Stores str under the row position, replacing any earlier value; on OK the value is read
        // back for each checked position, and positions never saved become "0".
        hashMap.put(position, str);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // With an empty type the title is left unset; "1" gives 选择项目, "2" gives 选择产品 and any other
        // number gives 选择列表, while a non-numeric value makes parseInt throw NumberFormatException.
        if (StringUtils.isNotEmpty(type)) {
            int mytype = Integer.parseInt(type);
            if (mytype == 1) {
                titleLayout.setTitle("选择项目");
            } else if (mytype == 2) {
                titleLayout.setTitle("选择产品");
            } else {
                titleLayout.setTitle("选择列表");
            }
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Unchecks every row currently in lists; if lists is still empty, this loop changes
        // nothing.
        setStateCheckedMap(false);
        mealselectlist.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        mealselectalllayout.setOnClickListener(this);
        mealselectcancel.setOnClickListener(this);
        mealselectok.setOnClickListener(this);
        mealselectedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 线性搜索出相对应的
                for (int i = 0; i < lists.size(); i++) {
                    // Every row whose name contains the typed text is passed to setSelection in
                    // turn, so the list ends on the last match: with names A1, B, A2 and text A it
                    // moves to row 0 and then row 2. Empty text matches every row, because indexOf
                    // of an empty string is 0, so it lands on the last row.
                    String str = lists.get(i).get("ProjectName").toString();
                    if ((str.indexOf(s.toString()) != -1)) {
                        mealselectlist.setSelection(i);
                    }
                }
            }
        });
    }

    @Override
    protected void fetchData() {
        // The network call runs on a new thread; only the handler touches the views and lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strResult = "";
                    String url = null;
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ShopCode", getshopcode);
                    params.put("PlanCode", getuniqcode);
                    // Type 1 selects the service-element endpoint and any other number the product
                    // endpoint, so type 3 titles the screen 选择列表 yet still loads products.
                    if (StringUtils.isNotEmpty(type)) {
                        int pe = Integer.parseInt(type);
                        if (pe == 1) {
                            url = "https://api.example:446/PC/SerPlanManager/SerElementList";
                        } else {
                            url = "https://api.example:446/PC/SerPlanManager/ProductList";
                        }
                    }
                    // ShopCode and PlanCode are posted together with Constant.getMyBase.
                    strResult = HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");// strResult是获取到的数据;
                    System.out.println(strResult);
                    JSONObject obj = new JSONObject(strResult);
                    // The body must be a JSON object with a Data array. Any exception here or in
                    // the row loop is only printed, no message is sent, and the list stays as it
                    // was.
                    JSONArray jsonAry = obj.getJSONArray("Data");
                    // The rows are collected off the main thread and handed to the handler in
                    // message 1, which puts them in lists.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj2 = jsonAry.getJSONObject(i);
                        map.put("ProjectCode", obj2.get("ProjectCode"));
                        map.put("ProjectName", obj2.get("ProjectName"));
                        map.put("IsSel", obj2.get("IsSel"));
                        map.put("TotalTimes", obj2.get("TotalTimes"));
                        rows.add(map);
                    }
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

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                lists.clear();
                lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                // With an empty result the adapter findViews set stays, showing no rows.
                if (lists.size() != 0) {
                    for (int i = 0; i < lists.size(); i++) {
                        // IsSel is matched with Boolean.parseBoolean on its text, so only a
                        // case-insensitive "true" counts as checked. Each such row is also
                        // appended to both checked lists.
                        stateCheckedMap.put(i, Boolean.parseBoolean(lists.get(i).get("IsSel").toString()));
                        if (Boolean.parseBoolean(lists.get(i).get("IsSel").toString())) {
                            mCheckedData.add(lists.get(i));
                            mCheckedData2.add(i);
                        }
                    }
                    // A new adapter is built over the filled list and checked map, replacing the
                    // one set in findViews, and its checkboxes are switched on.
                    mealsetselectadapter = new MealSetSelectAdapter(lists, getApplicationContext(), stateCheckedMap, gettype);
                    mealselectlist.setAdapter(mealsetselectadapter);
                    mealsetselectadapter.setShowCheckBox(true);
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }

    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.meal_select_all_layout:
                selectAll();
                break;
            case R.id.meal_select_cancel:
                cancel();
                break;
            case R.id.meal_select_ok:
                // With nothing checked, the result is RESULT_OK with an empty intent, so the
                // caller gets no code, name or times lists.
                if (mCheckedData.size() != 0) {
                    ArrayList<String> upcode = new ArrayList<>();
                    for (int i = 0; i < mCheckedData.size(); i++) {
                        upcode.add(mCheckedData.get(i).get("ProjectCode").toString());
                    }
                    ArrayList<String> upname = new ArrayList<>();
                    for (int i = 0; i < mCheckedData.size(); i++) {
                        upname.add(mCheckedData.get(i).get("ProjectName").toString());
                    }
                    ArrayList<String> time = new ArrayList<>();
                    // times has one entry per checked position, in the same order as code and
                    // name: with checked positions 0 and 3 and only position 3 saved as "5", times
                    // is ["0", "5"].
                    for (int i = 0; i < mCheckedData2.size(); i++) {
                        if (hashMap.get(mCheckedData2.get(i)) != null) {
                            time.add(hashMap.get(mCheckedData2.get(i)).toString());
                        } else {
                            time.add("0");
                        }

                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("code", upcode);
                    bundle.putStringArrayList("name", upname);
                    bundle.putStringArrayList("times", time);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 更新选择框
     */
    private void updateCheckBoxStatus(View convertView, int position) {
        // The clicked view's tag must be the adapter's ViewHolder; the toggled checkbox state is
        // copied into stateCheckedMap so the adapter redraws the same state.
        MealSetSelectAdapter.ViewHolder holder = (MealSetSelectAdapter.ViewHolder) convertView.getTag();
        holder.choiceno.toggle();
        stateCheckedMap.put(position, holder.choiceno.isChecked());
        if (holder.choiceno.isChecked()) {
            mCheckedData.add(lists.get(position));
            mCheckedData2.add(position);
        } else {
            // Unchecking removes the row map from mCheckedData and its position from
            // mCheckedData2, keeping the two lists parallel.
            mCheckedData.remove(lists.get(position));
            for (int i = 0; i < mCheckedData2.size(); i++) {
                if (mCheckedData2.get(i) == position) {
                    mCheckedData2.remove(i);
                }
            }
        }
        mealsetselectadapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Both checked lists are rebuilt from scratch, so earlier single taps are dropped. When
        // selecting, they receive every row and the positions 0 to size minus one, in order.
        mCheckedData.clear();
        mCheckedData2.clear();
        mealsetselectadapter.setShowCheckBox(true);
        isedit = false;
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            mealselectallimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
            for (int i = 0; i < lists.size(); i++) {
                mCheckedData2.add(i);
            }
        } else {
            setStateCheckedMap(false);
            mealselectallimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        mealsetselectadapter.notifyDataSetChanged();
    }

    /**
     * 反选
     */
    private void inverse() {
        // Flips each row's flag and collects the rows that become checked into mCheckedData,
        // mirroring each new state into the ListView's own checked state.
        mCheckedData.clear();
        for (int i = 0; i < lists.size(); i++) {
            if (stateCheckedMap.get(i)) {
                stateCheckedMap.put(i, false);
            } else {
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            mealselectlist.setItemChecked(i, stateCheckedMap.get(i));
        }
        mealsetselectadapter.notifyDataSetChanged();
    }

    /**
     * 取消
     */
    private void cancel() {
        // Resets to the unchecked state, so the next select-all tap checks every row again.
        isSelectedAll = true;
        mCheckedData.clear();
        mCheckedData2.clear();
        this.setStateCheckedMap(false);
        mealselectallimg.setImageResource(R.mipmap.choice_no_kong);
        mealsetselectadapter.notifyDataSetChanged();

    }

    /**
     * The parameter shadows the isSelectedAll field; the given value is written for every position
     * in lists, both into stateCheckedMap and into the ListView's checked state.
     */
    private void setStateCheckedMap(boolean isSelectedAll) {
        for (int i = 0; i < lists.size(); i++) {
            this.stateCheckedMap.put(i, isSelectedAll);
            mealselectlist.setItemChecked(i, isSelectedAll);
        }
    }

}
