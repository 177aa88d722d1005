/*
 * Shows a shop's service categories in a grid and lets the user filter them by name, switch shop,
 * check several to send on, or open one for editing. fetchData posts the name filter and shop code
 * on a worker thread and hands the parsed rows to the handler, which replaces lists and rebuilds
 * the adapter on the main thread. Three pieces of state move together: lists holds the rows,
 * stateCheckedMap holds a check flag per grid position, and mCheckedData holds the checked rows in
 * the order they were checked. isedit is true while checkboxes are hidden and taps open the
 * editor, and false while taps toggle checks. Each reload path calls cancel, sets isedit back to
 * true and empties lists before fetchData, so no old check survives into the new rows.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.content.res.Resources;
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
import com.syvofen.mqmy.adapter.ServiceSetSortAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSetSortActivity extends BaseysAbstractActivity implements View.OnClickListener {

    /**
     * Header bar; its left and right icons and the small shop title all report to this activity's
     * onClick.
     */
    public HeaderysTitleLayout titleLayout;
    /**服务分类TextView**/
    public TextView sortsetnormal,sortsetProhibit,sortedittv,sortdelivertv,sortfytv;
    /**
     * Select-all icon, switched between the checked and empty images by selectAll and cancel.
     */
    public ImageView sortsortchoiceimg;
    /**
     * Name filter; every text change triggers a full reload with the typed text as SerCateName.
     */
    public EditText sortmealedit;
    /**底部布局Layout**/
    public RelativeLayout sorteditall,setsorteditbottom;
    /**服务分类List适配器**/
    public ServiceSetSortAdapter servicesetsortadapter;
    /**GridView控件**/
    private GridView sortgridlist;
    //数据源
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String,Object>>();
    //选中后的数据源
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
    //是否被勾选的Map
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    //全选切换
    private boolean isSelectedAll = true;
    //是否处于非编辑状态
    private boolean isedit=true;
    //搜索关键字
    private String getedit;
    //修改权限时店铺
    public String getshopcode,getshopname;
    //切换门店
    private PopupWindowList popwindows;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_service_sort);
    }

    @Override
    protected void findViews() {
        titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_service_sort);
        sortgridlist=(GridView) findViewById(R.id.service_sort_gridview);
        sortmealedit=(EditText) findViewById(R.id.service_sort_meal_edit);
        sortsetnormal=(TextView) findViewById(R.id.service_sort_set_normal);
        sortsetProhibit=(TextView) findViewById(R.id.service_sort_set_Prohibit);
        sortedittv=(TextView) findViewById(R.id.service_sort_edit_tv);
        sortdelivertv=(TextView) findViewById(R.id.service_sort_deliver_tv);
        sortfytv=(TextView) findViewById(R.id.service_sort_fy_tv);
        sorteditall=(RelativeLayout) findViewById(R.id.service_sort_edit_all);
        sortsortchoiceimg=(ImageView) findViewById(R.id.service_sort_choice_img);
        setsorteditbottom=(RelativeLayout) findViewById(R.id.service_sort_edit_bottom);
        // The adapter is built on the same lists and stateCheckedMap objects the activity mutates,
        // so changes to them show after notifyDataSetChanged without passing new data.
        servicesetsortadapter = new ServiceSetSortAdapter(lists,getApplicationContext(), stateCheckedMap);
        sortgridlist.setAdapter(servicesetsortadapter);
        //消除GridView默认点击颜色
        sortgridlist.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // One tap does different things by mode: with checkboxes shown it toggles that row,
        // otherwise it may open the editor for the tapped row.
        sortgridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isedit true means checkboxes are hidden, so the negation here selects the
                // checking mode.
                if (!isedit) {//判断是否处于编辑状态
                    //子项选择切换
                    updateCheckBoxStatus(view,position);
                }else{
                    // When Constant.getOtRt is neither 1 nor 3 a tap in browse mode does nothing.
                    if (Constant.getOtRt == 1||Constant.getOtRt == 3) {//有权限时可进入编辑服务分类Item
                        Intent waterit=new Intent(ServiceSetSortActivity.this,ServiceSetSortAddActivity.class);//服务分类添加
                        // All four extras are read from the tapped row; "addtype" "2" sends the
                        // editor into edit mode, where the header's add icon sends "1".
                        waterit.putExtra("cardid", lists.get(position).get("SerCategoryCode").toString());
                        waterit.putExtra("cardshopcode", lists.get(position).get("ShopCode").toString());
                        waterit.putExtra("cardname", lists.get(position).get("CategoryName").toString());
                        waterit.putExtra("tworkstages", (lists.get(position).get("TWorkStages")).toString());
                        waterit.putExtra("addtype", "2");
                        // Shares STAFF_MANAGE_ADD with the add button, so onActivityResult reloads
                        // after either screen returns data.
                        startActivityForResult(waterit, STAFF_MANAGE_ADD);
                    }
                }
            }
        });

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("服务分类");
        // Constant.getOtRt picks the header layout: 1 shows the add icon, the shop title and the
        // bottom edit bar; 3 shows the add icon only; any other value shows neither.
        if (Constant.getOtRt == 1) {//根据权限查看服务分类
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            setsorteditbottom.setVisibility(View.VISIBLE);
        }else if (Constant.getOtRt == 3) {
            titleLayout.setRightIconOne(R.mipmap.addimg);
            setsorteditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }else{
            setsorteditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Marks each position already in lists unchecked; on an empty list the loop does nothing.
        setStateCheckedMap(false);//初始化所有数据，默认不选中
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        sortsetnormal.setOnClickListener(this);
        sortsetProhibit.setOnClickListener(this);
        sortedittv.setOnClickListener(this);
        sortdelivertv.setOnClickListener(this);
        sortfytv.setOnClickListener(this);
        sorteditall.setOnClickListener(this);
        sortmealedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                //根据名称查找服务分类
                getedit=sortmealedit.getText().toString();
                // Clears the old rows and the checks keyed by their positions at once, so the grid
                // is empty while the filtered request runs.
                cancel();
                // Leaves edit mode so the next tap on a fresh row opens the editor rather than
                // toggling a check.
                isedit=true;
                lists.clear();
                servicesetsortadapter.notifyDataSetChanged();
                fetchData();
            }
        });

    }

    /**
     * Runs the request on a new thread and collects the parsed rows there; lists and the view are
     * only touched after the handler receives what == 1 on the main thread, and every load
     * replaces the rows rather than adding to them.
     */
    @Override
    protected void fetchData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                    try {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // An empty or null filter sends no SerCateName at all, so the server
                        // returns every category.
                        if (StringUtils.isNotEmpty(getedit)) {
                            params.put("SerCateName", getedit);
                        }
                        // A shop picked from the popup wins; otherwise Constant.ShopCode is used,
                        // and if both are empty no ShopCode is sent.
                        if(StringUtils.isNotEmpty(getshopcode)){
                            params.put("ShopCode",getshopcode);
                        }else if (StringUtils.isNotEmpty(Constant.ShopCode)) {
                            params.put("ShopCode",Constant.ShopCode);
                        }
                        String strResult = HttpUtils.submitPostData("https://api.example:446/PC/SerElement/LoadSerCategory", Constant.getMyBase, params,"utf-8");
                        System.out.println(strResult);
                        // 服务分类
                        JSONArray jsonAry = new JSONObject(strResult).getJSONArray("Data");
                        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < jsonAry.length(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            JSONObject obj = jsonAry.getJSONObject(i);
                            // JSONObject.get throws when a key is absent, so one row missing any
                            // of these five keys drops the whole load into the catch.
                            map.put("Id", obj.get("Id"));
                            map.put("ShopCode", obj.get("ShopCode"));
                            map.put("SerCategoryCode", obj.get("SerCategoryCode"));
                            map.put("CategoryName",obj.get("CategoryName"));
                            map.put("TWorkStages",obj.get("TWorkStages"));
                            rows.add(map);
                        }
                        // Rows are handed over in the message rather than written to lists here,
                        // so lists is only changed on the handler's thread.
                        Message msg=Message.obtain();
                        msg.what=1;
                        msg.obj=rows;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }).start();
    }

    /**
     * Puts the reply's rows in lists and builds a fresh adapter on every successful load. It shares
     * lists and stateCheckedMap, so checks are keyed by grid position, not by category.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only fetchData sends what == 1, always with an ArrayList of row maps, which makes
            // the unchecked cast below hold.
            if (msg.what==1) {
                lists.clear();
                lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                // Replacing the adapter means later setShowCheckBox and notifyDataSetChanged calls
                // reach this new instance, not the one built in findViews.
                servicesetsortadapter = new ServiceSetSortAdapter(lists,getApplicationContext(), stateCheckedMap);
                sortgridlist.setAdapter(servicesetsortadapter);
            }
            // Returning false lets Handler.handleMessage run afterwards; the base Handler's
            // version does nothing.
            return false;
        }
    });

    /**
     * Request code for both the add and the edit launch of ServiceSetSortAddActivity.
     */
    private static final int STAFF_MANAGE_ADD = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case STAFF_MANAGE_ADD:
                // resultCode is not checked; any return that carries an Intent triggers the
                // reload, and a plain back press with no data keeps the current rows.
                if (data != null) {
                    cancel();
                    isedit=true;
                    lists.clear();
                    servicesetsortadapter.notifyDataSetChanged();
                    fetchData();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 子项CheckBox选择切换，通过Item的View获取Holder，初始化ListView前设置stateCheckedMap数据都为false
     */
    private void updateCheckBoxStatus(View view, int position) {
        // Relies on the adapter storing its ViewHolder as the item view's tag; a view without one
        // would fail the cast.
        ServiceSetSortAdapter.ViewHolder holder = (ServiceSetSortAdapter.ViewHolder) view.getTag();
        holder.choiceno.toggle();//该方法具有转换状态的作用
        // 将CheckBox的选中状况记录下来
        stateCheckedMap.put(position, holder.choiceno.isChecked());
        // 调整选定条目
        if (holder.choiceno.isChecked() == true) {
            // Removal below uses HashMap equality, so it drops the first checked row with the same
            // contents; the order of mCheckedData follows the order of taps, and deliver keeps it.
            mCheckedData.add(lists.get(position));
        } else {
            mCheckedData.remove(lists.get(position));
        }
        // 刷新列表
        servicesetsortadapter.notifyDataSetChanged();
    }

    //全选或取消全选
    private void selectAll() {
        // Each tap rebuilds mCheckedData from scratch and also enters checking mode. With 4 rows,
        // the first tap checks positions 0 to 3 and fills mCheckedData with 4 rows; the next tap
        // unchecks all and leaves it empty.
        mCheckedData.clear();
        servicesetsortadapter.setShowCheckBox(true);
        isedit=false;
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            sortsortchoiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
        } else {
            setStateCheckedMap(false);
            sortsortchoiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        servicesetsortadapter.notifyDataSetChanged();
    }

    //反选
    private void inverse() {
        // Positions never put in stateCheckedMap read as false, so they become checked. With flags
        // {0: true, 1: false, 2: false}, the result is {false, true, true} and mCheckedData holds
        // rows 1 and 2.
        mCheckedData.clear();
        for (int i = 0; i < lists.size(); i++) {
            if (stateCheckedMap.get(i) == true) {
                stateCheckedMap.put(i, false);
            } else {
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            sortgridlist.setItemChecked(i, stateCheckedMap.get(i));//更新CheckBox选中状况
        }
        servicesetsortadapter.notifyDataSetChanged();
    }

    //取消
    private void cancel() {
        // Resetting isSelectedAll makes the next select-all tap check every row again. cancel does
        // not change isedit; callers set it afterwards.
        isSelectedAll=true;
        mCheckedData.clear();
        setStateCheckedMap(false);
        sortsortchoiceimg.setImageResource(R.mipmap.choice_no_kong);
        servicesetsortadapter.setShowCheckBox(false);
        servicesetsortadapter.notifyDataSetChanged();
    }

    //初始化所有Item的CheakBox状态
    private void setStateCheckedMap(boolean isSelectedAll) {
        // The parameter, not the field of the same name, decides the value; only positions 0 to
        // lists.size() - 1 are written.
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, isSelectedAll);
            sortgridlist.setItemChecked(i,isSelectedAll);//更新CheckBox选中状况
        }
    }

    //下发，没有选项时提示
    private void deliver(){
        // Sends only the SerCategoryCode of each checked row, in mCheckedData order, under the key
        // "psid".
        if (mCheckedData.size()==0) {
            Toast.makeText(this, "您还没有选中任何服务分类！", Toast.LENGTH_SHORT).show();
        }else{
            ArrayList<String> psid=new ArrayList<String>();
            for (int i = 0; i < mCheckedData.size(); i++) {
                psid.add(mCheckedData.get(i).get("SerCategoryCode").toString());
            }
            Intent waterit=new Intent(this,ConfigDeliverActivity.class);
            waterit.putStringArrayListExtra("psid", psid);
            waterit.putExtra("keyword", "服务分类");
            startActivity(waterit);
        }
    }

    //手动选择切换
    public  void getcolor(View v,int r,TextView tv,int c){
        // Sets drawable r as the background of v and colour resource c on tv's text; the two
        // options call it twice so one is highlighted and the other reset.
        Resources resources = getBaseContext().getResources();
        Drawable drawable = resources.getDrawable(r);
        v.setBackgroundDrawable(drawable);
        tv.setTextColor(getResources().getColor(c));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick://返回
                finish();
                break;
            case R.id.right_image_one://添加服务分类
                Intent waterit=new Intent(this,ServiceSetSortAddActivity.class);//服务分类添加
                waterit.putExtra("addtype", "1");
                startActivityForResult(waterit, STAFF_MANAGE_ADD);
                break;
            case R.id.service_sort_set_normal://标准
                getcolor(sortsetnormal, R.drawable.shape_textview_blue, sortsetnormal, R.color.white);
                getcolor(sortsetProhibit, R.drawable.shape_textview_witch, sortsetProhibit, R.color.text_graytwo);
                break;
            case R.id.service_sort_set_Prohibit://禁用
                getcolor(sortsetnormal, R.drawable.shape_textview_witch, sortsetnormal, R.color.text_graytwo);
                getcolor(sortsetProhibit, R.drawable.shape_textview_blue, sortsetProhibit, R.color.white);
                break;
            case R.id.service_sort_edit_tv://编辑
                // The edit button toggles: the first press shows checkboxes without checking
                // anything; the second clears all checks and hides them again through cancel.
                if (isedit) {
                    servicesetsortadapter.setShowCheckBox(true);
                    servicesetsortadapter.notifyDataSetChanged();
                    isedit=false;
                }else{
                    cancel();
                    isedit=true;
                }
                break;
            case R.id.service_sort_deliver_tv://下发
                deliver();
                break;
            case R.id.service_sort_fy_tv:
                Toast.makeText(this, "参与成功",Toast.LENGTH_SHORT).show();
                break;
            case R.id.service_sort_edit_all://全选
                selectAll();
                break;
            case R.id.tv_small://选择门店
                popwindows = new PopupWindowList(this);
                popwindows.showPopupWindow(titleLayout);
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Position 0 clears the chosen shop so fetchData falls back to
                        // Constant.ShopCode; the title still shows that entry's Name.
                        if (position==0) {
                            getshopcode="";
                        }else{
                            getshopcode=popwindows.list.get(position).get("ShopCode").toString();
                        }
                        getshopname=popwindows.list.get(position).get("Name").toString();
                        titleLayout.setsmallmTitle(getshopname);
                        // Reset happens before the reload so that checks keyed by position are not
                        // carried over to another shop's rows.
                        cancel();
                        isedit=true;
                        lists.clear();
                        servicesetsortadapter.notifyDataSetChanged();
                        fetchData();
                        popwindows.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

}
