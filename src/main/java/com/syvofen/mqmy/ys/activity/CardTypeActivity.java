/*
 * Shows a paged, filterable list of membership card types loaded from a remote service, and lets
 * the user open a card type to edit it, add a new one, or check several and pass them to the
 * deliver screen. fetchData does the HTTP call on a worker thread and posts the parsed rows to
 * handler with what=1; handler then replaces or extends lists on the main thread and rebinds the
 * adapter. Search text, chosen shop and the status tab all feed the next request, and each change
 * resets pageIndex to 1. Checked rows are tracked by their index in lists, both in stateCheckedMap
 * (shared with the adapter) and in mCheckedData. isedit decides whether a tap on a row toggles its
 * checkbox or opens the edit screen.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.CardTypeAdapter;
import com.syvofen.mqmy.mylist.XListView;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the XListView callbacks for pull-to-refresh and load-more, and one click listener
 * that onClick dispatches by view id for the header, tabs and bottom bar.
 */
public class CardTypeActivity extends BaseysAbstractActivity implements XListView.IXListViewListener
        ,View.OnClickListener{

    public HeaderysTitleLayout titleLayout;
    public EditText cardtypeedit;
    public TextView edittv,delivertv,normaltv,Prohibittv;
    public RelativeLayout cardtypeeditall, cardtypeeditbottom;
    public ImageView choiceimg;
    private XListView cardtypelist;
    public CardTypeAdapter cardtypeadapter;
    /**
     * Search text sent as WhereSql; when null or empty no filter parameter is sent.
     */
    private String getedit;
    /**
     * Rows on screen, one map per element of the response's "Data" array, in adapter order.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<>();
    /**
     * Rows checked in checkbox mode; deliver() reads their UniqCode values.
     */
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<>();
    /**
     * Checked flag per row index in lists, shared with the adapter so rebinding after
     * notifyDataSetChanged keeps each checkbox state.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();

    /**
     * True means the next select-all press checks every row; each press flips it.
     */
    private boolean isSelectedAll = true;           //是否全选
    /**
     * True is normal mode, where a row tap opens the edit screen; false is checkbox mode, where a
     * tap toggles the row.
     */
    private boolean isedit = true;                  //编辑 所有选 取消
    /**
     * One-based page number sent as pageCurrent.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * "Tips" value from the last response; onLoadMore only requests another page while it equals
     * "no", ignoring case.
     */
    private String tips;
    /**
     * Main-thread handler used only to delay refresh and load-more by 2000 ms.
     */
    private Handler mHandler;
    /**
     * Request code shared by the add and edit screens, so either result triggers a reload.
     */
    private static final int CARD_TYPE_ADD = 100;
    /**
     * 1 sends Status "1" (normal tab), 0 sends Status "0" (prohibit tab).
     */
    public int iszt= 1;
    private PopupWindowList popwindows;
    /**
     * Shop picked from the popup; empty makes fetchData fall back to Constant.ShopCode.
     */
    public String getshopcode,getshopname;

    /**
     * Runs on the thread that created the activity: what 1 delivers a fetched page, what 5 reloads
     * from page 1 after the add or edit screen returns.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1){
                // arg1 is the page number the request was made for, so page 1 replaces the list
                // and later pages append to it.
                if (msg.arg1 == 1) {
                    lists.clear();
                }
                lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                // A fresh adapter is built on the same lists and stateCheckedMap, and setting it
                // returns the list to the top.
                cardtypeadapter = new CardTypeAdapter(lists,getApplicationContext(),stateCheckedMap);
                cardtypelist.setAdapter(cardtypeadapter);
                if (pageIndex != 1) {
                    // On later pages this scrolls back near the newly appended rows; for example,
                    // 20 rows after page 2 gives position 12.
                    cardtypelist.setSelection(cardtypeadapter.getCount() - 8);
                }
            }
            // After an add or edit, starts over from page 1 so the changed row shows up in its
            // server order.
            if (msg.what == 5){
                pageIndex = 1;
                lists.clear();
                cardtypeadapter.notifyDataSetChanged();
                fetchData();
            }
            return false;
        }
    });

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_card_type);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout)findViewById(R.id.title_bar_card_type);
        cardtypeedit = (EditText)findViewById(R.id.card_type_edit);
        edittv = (TextView)findViewById(R.id.card_type_edit_tv);
        delivertv = (TextView)findViewById(R.id.card_type_deliver_tv);
        cardtypeeditall = (RelativeLayout)findViewById(R.id.card_type_edit_all);
        choiceimg = (ImageView)findViewById(R.id.card_type_choice_img);
        cardtypelist = (XListView)findViewById(R.id.card_type_gridview);
        // An empty adapter is set up front so notifyDataSetChanged and setShowCheckBox have a
        // target before the first response.
        cardtypeadapter = new CardTypeAdapter(lists,getApplicationContext(),stateCheckedMap);
        cardtypelist.setAdapter(cardtypeadapter);
        normaltv = (TextView)findViewById(R.id.normal_tv);
        Prohibittv = (TextView)findViewById(R.id.Prohibit_tv);
        cardtypeeditbottom = (RelativeLayout)findViewById(R.id.card_type_edit_bottom);

        // Turns on the footer that calls onLoadMore.
        cardtypelist.setPullLoadEnable(true);
        cardtypelist.setXListViewListener(this);
        mHandler = new Handler();
        cardtypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isedit) {
                    // The list view's positions run one ahead of the indices in lists, so position
                    // - 1 maps a tap to its row.
                    updateCheckBoxStatus(view, position-1);
                } else {
                    // Only roles 1 and 3 may edit; for any other role a tap in normal mode does
                    // nothing.
                    if(Constant.getOtRt==1||Constant.getOtRt==3) {
                        // addtype "2" opens the form in edit mode, and each field of the tapped
                        // row is passed under its own "up…" key as a string.
                        Intent waterit = new Intent(CardTypeActivity.this, CardTypeAddActivity.class);
                        waterit.putExtra("addtype", "2");
                        waterit.putExtra("upshopcode", lists.get(position - 1).get("ShopCode").toString());
                        waterit.putExtra("upuniqcode", lists.get(position - 1).get("UniqCode").toString());
                        waterit.putExtra("upstatus", lists.get(position - 1).get("Status").toString());
                        waterit.putExtra("upname", lists.get(position - 1).get("Name").toString());
                        waterit.putExtra("upexpdatespan", lists.get(position - 1).get("ExpDateSpan").toString());
                        waterit.putExtra("upopenamount", lists.get(position - 1).get("OpenAmount").toString());
                        waterit.putExtra("upgifamount", lists.get(position - 1).get("GifAmount").toString());
                        waterit.putExtra("upservicesdiscount", lists.get(position - 1).get("ServicesDiscount").toString());
                        waterit.putExtra("upproductdiscount", lists.get(position - 1).get("ProductDiscount").toString());
                        waterit.putExtra("uppaidcost", lists.get(position - 1).get("PaidCost").toString());
                        waterit.putExtra("upgivecost", lists.get(position - 1).get("GiveCost").toString());
                        waterit.putExtra("upopenintegral", lists.get(position - 1).get("OpenIntegral").toString());
                        waterit.putExtra("uprenewalintegral", lists.get(position - 1).get("RenewalIntegral").toString());
                        waterit.putExtra("upconsumptionintegral", lists.get(position - 1).get("ConsumptionIntegral").toString());
                        waterit.putExtra("uppackageintegral", lists.get(position - 1).get("PackageIntegral").toString());
                        waterit.putExtra("uprenewamount", lists.get(position - 1).get("RenewAmount").toString());
                        waterit.putExtra("upremark", lists.get(position - 1).get("Remark").toString());
                        // The form's result comes back through onActivityResult.
                        startActivityForResult(waterit, CARD_TYPE_ADD);
                    }
                }
            }
        });
    }


    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Role 1 gets the add icon, the shop switcher titled "总店" and the bottom edit bar; role 3
        // gets only the add icon; other roles get neither.
        titleLayout.setTitle("会员卡类型");
        if (Constant.getOtRt == 1 ) {
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            cardtypeeditbottom.setVisibility(View.VISIBLE);
        }else if (Constant.getOtRt==3){
            titleLayout.setRightIconOne(R.mipmap.addimg);
            cardtypeeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        } else {
            cardtypeeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Only rows already in lists are written, so with nothing loaded yet this writes no
        // entries.
        setStateCheckedMap(false);                                            //初始化全部为未选中
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        delivertv.setOnClickListener(this);
        cardtypeeditall.setOnClickListener(this);
        edittv.setOnClickListener(this);
        normaltv.setOnClickListener(this);
        Prohibittv.setOnClickListener(this);
        cardtypeedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change restarts from page 1, leaves checkbox mode with an empty
                // selection, clears the rows and starts a new request.
                pageIndex = 1;
                getedit = cardtypeedit.getText().toString();
                cancel();
                isedit = true;
                lists.clear();
                // The adapter is created in findViews; this check covers a text change that fires
                // before then.
                if (cardtypeadapter != null) {
                    cardtypeadapter.notifyDataSetChanged();
                }
                fetchData();
            }
        });
    }

    @Override
    protected void fetchData() {
        // Network I/O cannot run on the main thread on Android, so the request runs on its own
        // thread and hands its result back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // pageIndex is read once here and also sent back as arg1, so the handler's
                    // replace-or-append choice follows the page that was requested.
                    String index = String.valueOf(pageIndex);
                    String size = String.valueOf(pageSize);
                    params.put("pageCurrent", index);
                    params.put("pageSize", size);
                    if (StringUtils.isNotEmpty(getedit)) {
                        params.put("WhereSql", getedit);
                    }
                    // Shop filter precedence: the picked shop, otherwise Constant.ShopCode,
                    // otherwise no ShopCode at all.
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    } else {
                        if (StringUtils.isNotEmpty(Constant.ShopCode)) {
                            params.put("ShopCode", Constant.ShopCode);
                        }
                    }
                    if (iszt==0) {
                        params.put("Status", "0");
                    } else {
                        params.put("Status", "1");
                    }
                    String strResult = HttpUtils.submitPostData("https://service.example:446/PC/CardCategory/LoadTCardCategory", Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    // A missing "Tips" or "Data" key or a body that is not JSON throws, is only
                    // printed in the catch, and no message is sent, so the list stays as it was
                    // left.
                    JSONObject demoJson = new JSONObject(strResult);
                    tips = demoJson.getString("Tips");
                    JSONArray jsonAry = demoJson.getJSONArray("Data");
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
                    // Each row copies the 17 fields that the row-tap handler later passes to the
                    // edit screen; obj.get throws if any key is absent, which drops the whole
                    // page.
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        map.put("ShopCode", obj.get("ShopCode"));
                        map.put("UniqCode", obj.get("UniqCode"));
                        map.put("Status", obj.get("Status"));
                        map.put("Name", obj.get("Name"));
                        map.put("ExpDateSpan", obj.get("ExpDateSpan"));
                        map.put("OpenAmount", obj.get("OpenAmount"));
                        map.put("GifAmount", obj.get("GifAmount"));
                        map.put("ServicesDiscount", obj.get("ServicesDiscount"));
                        map.put("ProductDiscount", obj.get("ProductDiscount"));
                        map.put("PaidCost", obj.get("PaidCost"));
                        map.put("GiveCost", obj.get("GiveCost"));
                        map.put("OpenIntegral", obj.get("OpenIntegral"));
                        map.put("RenewalIntegral", obj.get("RenewalIntegral"));
                        map.put("ConsumptionIntegral", obj.get("ConsumptionIntegral"));
                        map.put("PackageIntegral", obj.get("PackageIntegral"));
                        map.put("RenewAmount", obj.get("RenewAmount"));
                        map.put("Remark", obj.get("Remark"));
                        rows.add(map);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = Integer.parseInt(index);
                    msg.obj = rows;
                    // The rows are handed to the main thread, so lists is only changed there.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CARD_TYPE_ADD:
                // Reloads only when the child screen returned an Intent; pressing back without a
                // result gives null data and leaves the list alone.
                if (data != null) {
                    Message msg = Message.obtain();
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
                break;

            default:
                break;
        }
    }

    /**
     * position is an index in lists; the holder is the tag the adapter set on the row view.
     */
    private void updateCheckBoxStatus(View view, int position) {
        CardTypeAdapter.ViewHolder holder = (CardTypeAdapter.ViewHolder) view.getTag();
        // Toggling first and then copying isChecked into the map keeps the two in step for the
        // rebind below.
        holder.choiceno.toggle();                                 //在每次获取点击的item时将对于的checkbox状态改变，同时修改map的值。
        stateCheckedMap.put(position, holder.choiceno.isChecked());
        if (holder.choiceno.isChecked()) {
            mCheckedData.add(lists.get(position));
        } else {
            // HashMap equality compares contents, so this removes the first row in mCheckedData
            // with equal fields.
            mCheckedData.remove(lists.get(position));
        }
        cardtypeadapter.notifyDataSetChanged();

    }

    /**
     * Pressing select-all also switches into checkbox mode. The first press checks every loaded
     * row and copies all of lists into mCheckedData; the next press unchecks them and leaves
     * mCheckedData empty from the clear above.
     */
    private void selectAll() {
        mCheckedData.clear();
        cardtypeadapter.setShowCheckBox(true);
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
        cardtypeadapter.notifyDataSetChanged();
    }

    /**
     * Flips each loaded row and rebuilds mCheckedData from the rows that end up checked;
     * SparseBooleanArray.get returns false for a missing key, so a row with no entry becomes
     * checked.
     */
    private void inverse() {
        mCheckedData.clear();
        for (int i = 0; i < lists.size(); i++) {
            if (stateCheckedMap.get(i) == true) {
                stateCheckedMap.put(i, false);
            } else {
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            cardtypelist.setItemChecked(i, stateCheckedMap.get(i));
        }
        cardtypeadapter.notifyDataSetChanged();
    }

    /**
     * Returns to an empty selection with checkboxes hidden; it does not touch isedit, so callers
     * set it themselves.
     */
    private void cancel() {
        isSelectedAll=true;
        mCheckedData.clear();
        setStateCheckedMap(false);
        choiceimg.setImageResource(R.mipmap.choice_no_kong);
        cardtypeadapter.setShowCheckBox(false);
        cardtypeadapter.notifyDataSetChanged();
    }
    /**
     * The parameter hides the field of the same name. Only indices 0 to size-1 are written, so
     * rows appended later have no entry and read as unchecked.
     */
    private void setStateCheckedMap(boolean isSelectedAll) {
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, isSelectedAll);
            cardtypelist.setItemChecked(i, isSelectedAll);

        }
    }

    /**
     * Sends the UniqCode of each checked row as the "psid" list, with "卡类型" as keyword.
     */
    private void deliver(){
        if(mCheckedData.size()==0){
            Toast.makeText(CardTypeActivity.this,"您还没有选中任何卡类型！",Toast.LENGTH_SHORT).show();
        } else{
            ArrayList<String> psid = new ArrayList<>();
            for(int i = 0;i<mCheckedData.size();i++){
                psid.add(mCheckedData.get(i).get("UniqCode").toString());
            }
            Intent waterit = new Intent(CardTypeActivity.this,ConfigDeliverActivity.class);
            waterit.putStringArrayListExtra("psid",psid);
            waterit.putExtra("keyword","卡类型");
            startActivity(waterit);
        }
    }

    //设置textview颜色 和背景
    public void getcolor(View v,int r,TextView tv,int c){
        Resources resources = getBaseContext().getResources();
        Drawable drawable  = resources.getDrawable(r);
        v.setBackgroundDrawable(drawable);
        tv.setTextColor(getResources().getColor(c));
    }

    /**
     * Hides both the refresh header and the load-more footer.
     */
    private void onLoad() {
        cardtypelist.stopRefresh();
        cardtypelist.stopLoadMore();
        cardtypelist.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                getedit = cardtypeedit.getText().toString();
                lists.clear();
                cardtypeadapter.notifyDataSetChanged();
                fetchData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                if ("no".equalsIgnoreCase(tips)) {
                    fetchData();
                    onLoad();
                } else {
                    Toast.makeText(CardTypeActivity.this, "已加载全部", Toast.LENGTH_SHORT).show();
                    onLoad();
                }
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.tv_small:
                // Shop picker: entry 0 clears getshopcode so the default shop applies, any other
                // entry uses that row's ShopCode, and its Name becomes the subtitle before the
                // list reloads from its current page.
                popwindows = new PopupWindowList(this);
                popwindows.showPopupWindow(titleLayout);
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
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
                        cardtypeadapter.notifyDataSetChanged();
                        fetchData();
                        popwindows.dismiss();
                    }
                });
                break;
            case R.id.right_image_one:
                Intent waterit = new Intent(CardTypeActivity.this, CardTypeAddActivity.class);
                // addtype "1" opens the form empty, for a new card type.
                waterit.putExtra("addtype", "1");
                startActivityForResult(waterit, CARD_TYPE_ADD);
                break;
            case R.id.card_type_deliver_tv:
                deliver();
                break;
            case R.id.card_type_edit_all:
                selectAll();
                break;
            case R.id.card_type_edit_tv:
                // Switches between normal mode and checkbox mode; leaving checkbox mode also
                // clears the selection.
                if(isedit){
                    cardtypeadapter.setShowCheckBox(true);
                    cardtypeadapter.notifyDataSetChanged();
                    isedit = false;
                }else{
                    cancel();
                    isedit = true;
                }
                break;
            case R.id.normal_tv:
                // Tabs pick the status filter and reload from page 1; the chosen tab turns blue
                // with white text and the other turns grey.
                iszt = 1;
                pageIndex = 1;
                lists.clear();
                if (cardtypeadapter != null) {
                    cardtypeadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                getcolor(normaltv, R.drawable.shape_textview_blue, normaltv, R.color.white);
                getcolor(Prohibittv, R.drawable.shape_textview_witch, Prohibittv, R.color.text_graytwo);

                break;
            case R.id.Prohibit_tv:
                iszt = 0;
                pageIndex = 1;
                lists.clear();
                if (cardtypeadapter != null) {
                    cardtypeadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                getcolor(normaltv, R.drawable.shape_textview_witch, normaltv, R.color.text_graytwo);
                getcolor(Prohibittv, R.drawable.shape_textview_blue, Prohibittv, R.color.white);
                break;
        }
    }


}
