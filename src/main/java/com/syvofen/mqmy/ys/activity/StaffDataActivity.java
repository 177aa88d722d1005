/*
 * Shows a store's staff list, loaded from a remote service, with in-service and departed tabs, a
 * search box, a shop picker and a selection mode for passing chosen staff to the allot or
 * allot-record screens. Each trigger (tab, search text, shop choice, return from the add/edit
 * screen) empties lists and calls fetchData. fetchData builds the query from isStatus, getshopcode
 * and getedit on a background thread, and the handler puts the rows into lists on the thread that
 * created the activity. Selection state lives in stateCheckedMap, keyed by list position and
 * shared with the adapter, and in mCheckedData, which holds the selected row maps.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.StaffDataAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffDataActivity extends BaseysAbstractActivity implements View.OnClickListener {
    /**
     * Request code for both the add screen and the edit screen, so onActivityResult reloads the
     * list after either one returns data.
     */
    private static final int STAFF_MANAGE_ADD = 100;
    public RelativeLayout staffdataeditbottom;
    public TextView yesjobtv;
    public TextView nojobtv;
    public RelativeLayout dataeditall;
    public ImageView datachoiceimg;
    public TextView dataedittv;
    public TextView dataallottv;
    public TextView dataallotrecordtv;
    public TextView nulltext;
    /**
     * Holds the last parsed "Data" array; it is written on the fetch thread and only read inside
     * fetchData.
     */
    private JSONArray jsonAry;


    public HeaderysTitleLayout titleLayout;
    public EditText dataedit;
    private ListView datalist;
    private PopupWindowList popwindows;
    /**
     * Current search text, copied from dataedit on every change and sent as "Search" only when
     * non-empty.
     */
    private String getedit;

    /**
     * Rows shown by the list, owned here and passed to each new StaffDataAdapter; every reload
     * clears it before the handler refills it.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    /**
     * Selected row maps, in the order they were selected; deliver and deliverjl read UserCode and
     * ShopName from them.
     */
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
    /**
     * Position-to-checked map shared with the adapter; SparseBooleanArray.get returns false for
     * positions never set, so unset rows count as unchecked.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    /**
     * True means the next select-all click checks every row; false means it clears them.
     */
    private boolean isSelectedAll = true;
    /**
     * True means selection mode is off: item clicks open the edit screen instead of toggling
     * checkboxes.
     */
    private boolean isedit = true;
    public String getshopcode;
    public String getshopname;
    public StaffDataAdapter staffdataadapter;
    public int isStatus = 1; //1在职0离职


    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_data);
    }

    @Override
    protected void findViews() {
        titleLayout = findViewById(R.id.title_bar_staff_data);
        dataedit = findViewById(R.id.data_edit);
        yesjobtv =  findViewById(R.id.on_job_tv);
        nojobtv =  findViewById(R.id.no_job_tv);
        datalist =  findViewById(R.id.staff_data_list);
        dataeditall =  findViewById(R.id.staff_data_edit_all);
        datachoiceimg = findViewById(R.id.staff_data_choice_img);
        dataedittv = findViewById(R.id.staff_data_edit_tv);
        dataallottv =  findViewById(R.id.staff_data_allot_tv);
        dataallotrecordtv = findViewById(R.id.staff_data_allotrecord_tv);
        staffdataeditbottom = findViewById(R.id.staff_data_edit_bottom);
        nulltext = findViewById(R.id.kong_text);
        // The adapter is created here so later calls such as cancel() in the text watcher find it
        // non-null before any data arrives.
        staffdataadapter = new StaffDataAdapter(lists, getApplicationContext(),stateCheckedMap);
        datalist.setAdapter(staffdataadapter);


        datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当不处于"编辑状态"的时候
                if(!isedit){
                    updateCheckBoxStatus(view, position);
                }else {

                    // The edit screen opens only when Constant.getOtRt is 1 or 3, the same values
                    // that show the add icon in setupViews.
                    if( Constant.getOtRt==1 || Constant.getOtRt==3){
                        Intent dataappit = new Intent(StaffDataActivity.this,StaffDataAddActivity.class);
                        // UserCode and Id come from the row map filled in fetchData, and addtype
                        // "2" marks an edit, against "1" from the add icon.
                        dataappit.putExtra("putusercode",lists.get(position).get("UserCode").toString());
                        dataappit.putExtra("putid",lists.get(position).get("Id").toString());
                        dataappit.putExtra("addtype","2");
                        startActivityForResult(dataappit, STAFF_MANAGE_ADD);
                    }
                }
            }

        });

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("员工资料");

        // getOtRt picks the header: 1 gets the add icon, the shop subtitle and the selection
        // bottom bar; 3 gets the add icon without the bar; any other value gets neither.
        if(Constant.getOtRt==1){
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            staffdataeditbottom.setVisibility(View.VISIBLE);
        }else if(Constant.getOtRt==3){
            titleLayout.setRightIconOne(R.mipmap.addimg);
            staffdataeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }else {
            staffdataeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }

        titleLayout.setTitleGravity(Gravity.CENTER);
        // Only positions already in lists are reset, so with an empty list this loop does nothing.
        setStateCheckedMap(false);


    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        yesjobtv.setOnClickListener(this);
        nojobtv.setOnClickListener(this);
        dataeditall.setOnClickListener(this);
        dataedittv.setOnClickListener(this);
        dataallottv.setOnClickListener(this);
        dataallotrecordtv.setOnClickListener(this);
        dataedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change drops the selection, clears the list and starts a new request
                // with the current search text.
                getedit = dataedit.getText().toString();
                // cancel() hides checkboxes and clears selection before lists changes, so
                // positions in stateCheckedMap never point at rows of the new result.
                cancel();
                isedit = true;
                lists.clear();
                if (staffdataadapter != null) {
                    staffdataadapter.notifyDataSetChanged();
                }
                // A request starts on every keystroke; each reply replaces lists, so when several
                // are in flight the one that arrives last is shown.
                fetchData();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case STAFF_MANAGE_ADD:
                // Only the request code and a non-null data Intent are checked, so returning with
                // no result leaves the current list as it is.
                if (data != null) {
                    lists.clear();
                    if (staffdataadapter != null) {
                        staffdataadapter.notifyDataSetChanged();
                    }
                    fetchData();
                }
                break;
        }

    }

    /**
     * Loads one page of up to 1000 staff on a background thread and hands the rows to the handler,
     * which puts them in lists in place of the previous ones.
     */
    @Override
    protected void fetchData() {
        new Thread(new Runnable() {
            public void run() {

                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // One fixed page of up to 1000 rows is asked for, so staff beyond that size
                    // are never shown.
                    params.put("pageIndex", "1");
                    params.put("pageSize", "1000");
                    // isStatus 0 sends Status "0" (departed tab); every other value sends "1".
                    if(isStatus==0){
                        params.put("Status","0");
                    }else {
                        params.put("Status", "1");
                    }

                    // With an empty shop code, as set by the first popup entry, no ShopCode is
                    // sent and the service decides the scope.
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    }
                    if (StringUtils.isNotEmpty(getedit)) {
                        params.put("Search", getedit);
                    }

                    String strResult = HttpUtils.submitPostData("https://api.example:446/PC/UserMgt/LoadStaff", Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    JSONObject demoJson = new JSONObject(strResult);
                    // A missing "Data" key or any missing field below throws, so the load stops
                    // with no message to the handler. Rows already gathered are dropped.
                    jsonAry = demoJson.getJSONArray("Data");
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        // Values are stored as returned by JSONObject.get, so callers use
                        // toString() on them; all eleven keys must exist or get throws.
                        map.put("Id", obj.get("Id"));
                        map.put("UserCode", obj.get("UserCode"));
                        map.put("EmployeeNumber", obj.get("EmployeeNumber"));
                        map.put("Sex",obj.get("Sex"));
                        map.put("Name", obj.get("Name"));
                        map.put("PositionName", obj.get("PositionName"));
                        map.put("Phone", obj.get("Phone"));
                        map.put("EntryDateStr", obj.get("EntryDateStr"));
                        map.put("IsAPP", obj.get("IsAPP"));
                        map.put("ShopName", obj.get("ShopName"));
                        map.put("ShopCode", obj.get("ShopCode"));
                        rows.add(map);
                    }
                    // what = 1 is the only code the handler acts on; the rows go in obj as a fresh
                    // list, so lists is touched only on the handler's thread.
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

    /**
     * Built with no Looper argument, so messages run on the thread that constructs the activity,
     * where lists and the views may be changed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                lists.clear();
                // The cast matches the ArrayList of row maps sent by fetchData; since lists is
                // cleared first, a reply replaces rather than appends.
                lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                // An empty result shows the empty text over the emptied list. The adapter is
                // rebuilt, with the shared stateCheckedMap, only when rows came back.
                if(lists.size()==0){
                    nulltext.setVisibility(View.VISIBLE);
                    staffdataadapter.notifyDataSetChanged();
                }else {
                    nulltext.setVisibility(View.GONE);
                    staffdataadapter = new StaffDataAdapter(lists, getApplicationContext(),stateCheckedMap);
                    datalist.setAdapter(staffdataadapter);
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which here does
            // nothing more.
            return false;
        }
    });


    /**
     * ********************编辑全选反选取消的方法************************
     */
    /**
     * 更新CheckBox的选中状态
     */
    private void updateCheckBoxStatus(View view, int pos) {
        // The tag is the adapter's ViewHolder; the clicked row's choiceno checkbox is flipped and
        // its new state is written under the same position.
        StaffDataAdapter.ViewHolder holder = (StaffDataAdapter.ViewHolder) view.getTag();
        // 改变ListView选中情况
        holder.choiceno.toggle();
        stateCheckedMap.put(pos, holder.choiceno.isChecked());
        // 将选中的数据添加到容器中（当用户不停的去勾选和去掉勾选时，会出现重复添加的情况，所以需要判断）
        if (holder.choiceno.isChecked() == true) {
            // Because the checkbox alternates, a row is added only on a check and removed on the
            // next uncheck, so it is never in the list twice.
            mCheckedData.add(lists.get(pos));
        } else {
            // ArrayList.remove compares with equals, and HashMap equality is by content, so the
            // first map with the same entries is removed.
            mCheckedData.remove(lists.get(pos));
        }
        // 通知adapter刷新
        staffdataadapter.notifyDataSetChanged();
    }

    /**
     * 全选或取消全选，key值为ListViewItem的position
     */
    private void selectAll() {
        // 清空容器，防止重复添加
        mCheckedData.clear();
        // Select-all also switches on selection mode, so checkboxes appear even if the edit button
        // was never pressed.
        staffdataadapter.setShowCheckBox(true);
        isedit = false;
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            datachoiceimg.setImageResource(R.mipmap.choice_yes_red);
            // Copies every current row; with three rows, mCheckedData gets three maps and
            // positions 0 to 2 become true.
            mCheckedData.addAll(lists);
        } else {
            setStateCheckedMap(false);
            datachoiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        staffdataadapter.notifyDataSetChanged();
    }

    /**
     * 反选；stateCheckedMap中选中的项会被取消，未选中的项会被选中。 然后刷新ListView，此时的CheckBox的值会是反选的值
     */
    private void inverse() {
        // 清空容器，防止重复添加
        mCheckedData.clear();
        // Each position flips: with rows 0 and 2 checked out of 0 to 2, only row 1 ends checked
        // and only its map stays in mCheckedData.
        for (int i = 0; i < lists.size(); i++) {
            if (stateCheckedMap.get(i)) {
                stateCheckedMap.put(i, false);
            } else {
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            datalist.setItemChecked(i, stateCheckedMap.get(i));
        }
        staffdataadapter.notifyDataSetChanged();
    }

    /**
     * 全部设置为未选中，然后刷新listview
     */
    private void cancel() {
        // Resets the select-all toggle so the next select-all click checks everything again.
        isSelectedAll = true;
        // 清空容器，防止重复添加
        mCheckedData.clear();
        setStateCheckedMap(false);
        datachoiceimg.setImageResource(R.mipmap.choice_no_kong);
        // Hides the checkboxes but leaves isedit unchanged; each caller sets isedit itself
        // afterwards.
        staffdataadapter.setShowCheckBox(false);
        staffdataadapter.notifyDataSetChanged();
    }

    /**
     * 设置Map的所有值
     *
     * @param isChecked 每一项是否选中
     */
    private void setStateCheckedMap(boolean isChecked) {
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, isChecked);
            datalist.setItemChecked(i, isChecked);
        }
    }



    /**
     * Sets background drawable r on v and text color c on tv; the tab handlers use it to mark the
     * chosen tab blue with white text.
     */
    public void getcolor(View v,int r, TextView tv,int c){
        Resources resources =this.getBaseContext().getResources();
        @SuppressWarnings("deprecation")
        Drawable drawable = resources.getDrawable(r);
        v.setBackgroundDrawable(drawable);
        tv.setTextColor(getResources().getColor(c));
    }


    private void deliver() {
        if(mCheckedData.size()==0){
            Toast.makeText(this, "您还没有选中任何员工！", Toast.LENGTH_SHORT).show();
        }else {
            StringBuilder pathsname = new StringBuilder();
            for (int i = 0; i < mCheckedData.size(); i++) {
                // Joins each selected row's ShopName with commas, in selection order.
                pathsname.append(mCheckedData.get(i).get("ShopName").toString());
                pathsname.append(",");
            }
            StringBuilder pathscode = new StringBuilder();
            for (int i = 0; i < mCheckedData.size(); i++) {
                pathscode.append(mCheckedData.get(i).get("UserCode").toString());
                pathscode.append(",");
            }
            Intent allotit = new Intent(this,StaffAllotActivity.class);
            // The trailing comma is removed: UserCodes "A1" and "B2" give "A1,B2". The length
            // check only guards the empty case, which the size check above already excludes.
            allotit.putExtra("putygname", pathsname.length() < 1 ? "" : pathsname.toString().substring(0, pathsname.toString().length() - 1));
            allotit.putExtra("putygcode", pathscode.length() < 1 ? "" : pathscode.toString().substring(0, pathscode.toString().length() - 1));
            startActivity(allotit);
        }

    }
    /**
     * Like deliver, but sends only the joined UserCodes, to the allot-record screen.
     */
    private void deliverjl() {
        if(mCheckedData.size()==0){
            Toast.makeText(this, "您还没有选中任何员工！", Toast.LENGTH_SHORT).show();
        }else {

            StringBuilder pathscode = new StringBuilder();
            for (int i = 0; i < mCheckedData.size(); i++) {
                pathscode.append(mCheckedData.get(i).get("UserCode").toString());
                pathscode.append(",");
            }
            Intent allotit = new Intent(this,StaffAllotRecordActivity.class);
            allotit.putExtra("putygcode", pathscode.length() < 1 ? "" : pathscode.toString().substring(0, pathscode.toString().length() - 1));
            startActivity(allotit);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            // The add icon opens the add screen with addtype "1" and the same request code as
            // editing, so a returned result reloads the list.
            case R.id.right_image_one:
                Intent dataappit = new Intent(StaffDataActivity.this,StaffDataAddActivity.class);
                dataappit.putExtra("addtype","1");
                startActivityForResult(dataappit, STAFF_MANAGE_ADD);
                break;
            // Departed tab: isStatus 0 is set before fetchData so the new request sends Status
            // "0".
            case R.id.no_job_tv:
                isStatus = 0;
                lists.clear();
                // lists is cleared so the old tab's rows go while fetchData loads the new ones.
                if(staffdataadapter!=null){
                    staffdataadapter.notifyDataSetChanged();
                    // cancel() runs only when an adapter exists because it calls into the adapter.
                    cancel();
                }
                fetchData();
                getcolor(yesjobtv,R.drawable.shape_textview_witch,yesjobtv,R.color.text_graytwo);
                getcolor(nojobtv,R.drawable.shape_textview_blue, nojobtv,R.color.white);
                break;
            // In-service tab: the same steps with isStatus 1, and the two tab colors swapped.
            case R.id.on_job_tv:
                isStatus = 1;
                lists.clear();
                if(staffdataadapter!=null){
                    staffdataadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                getcolor(yesjobtv,R.drawable.shape_textview_blue,yesjobtv,R.color.white);
                getcolor(nojobtv,R.drawable.shape_textview_witch,nojobtv,R.color.text_graytwo);
                break;

            case R.id.staff_data_edit_all:
                selectAll();
                break;
            case R.id.staff_data_edit_tv:
                // The edit button toggles selection mode: entering shows checkboxes; leaving
                // clears every selection through cancel().
                if(isedit) {
                    staffdataadapter.setShowCheckBox(true);
                    staffdataadapter.notifyDataSetChanged();
                    isedit = false;
                }else {
                    cancel();
                    isedit = true;
                }
                break;
            case R.id.staff_data_allot_tv:
                deliver();
                break;


            case R.id.staff_data_allotrecord_tv:
                deliverjl();
                break;


            // The shop picker makes a new PopupWindowList on each tap and reloads the list for the
            // chosen shop.
            case R.id.tv_small:
                popwindows = new PopupWindowList(StaffDataActivity.this);
                popwindows.showPopupWindow(titleLayout);
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Entry 0 clears the shop code, so fetchData sends no ShopCode; other
                        // entries use their ShopCode.
                        if(position == 0){
                            getshopcode = "";
                        }else {
                            getshopcode = popwindows.list.get(position).get("ShopCode").toString();
                        }

                        // The subtitle shows the entry's Name, for entry 0 as well.
                        getshopname = popwindows.list.get(position).get("Name").toString();
                        titleLayout.setsmallmTitle(getshopname);
                        if (staffdataadapter != null) {
                            cancel();
                        }
                        // Picking a shop always leaves selection mode, so item clicks open the
                        // edit screen again.
                        isedit = true;
                        lists.clear();
                        if (staffdataadapter != null) {
                            staffdataadapter.notifyDataSetChanged();
                        }
                        fetchData();

                        // The popup is dismissed only after the reload has started; the popup's
                        // list itself is not changed.
                        popwindows.dismiss();
                    }

                });
                break;

        }

    }


}
