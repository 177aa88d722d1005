/*
 * Shows staff positions in a grid, loaded from the server on a worker thread and passed to the
 * main thread through a Handler that swaps the rows into lists. What a tap does depends on isedit:
 * it either opens StaffPositionAddActivity for that position or toggles the row's checkbox. The
 * checked state is kept twice, by grid index in stateCheckedMap (shared with the adapter) and as
 * row maps in mCheckedData, and the selection methods update both together. deliver sends the
 * checked Ids to ConfigDeliverActivity. The list reloads after the add/edit screen returns data,
 * or after a shop is picked from the title popup.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.StaffPositionAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffPositionActivity extends BaseysAbstractActivity implements View.OnClickListener{
    public HeaderysTitleLayout titleLayout;
    public TextView positionedittv,positiondelivertv,nulltext;
    public RelativeLayout positioneditall,staffpositioneditbottom;
    public ImageView positionchoiceimg;
    private GridView positiongridlist;
    /**
     * Holds the last response's Data array; it is written on the worker thread only.
     */
    private JSONArray jsonAry;
    public  StaffPositionAdapter staffpositionadapter;
    /**
     * The one list object behind every adapter built here, so clearing or filling it changes the
     * grid after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String,Object>> lists = new ArrayList<>();
    /**
     * Row maps currently checked, in the order they were checked; deliver reads their Id values.
     */
    private ArrayList<HashMap<String,Object>> mCheckedData = new ArrayList<>();
    /**
     * Checked flags keyed by grid position, shared with the adapter, so a flag belongs to whatever
     * row sits at that index.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    /**
     * isSelectedAll true means the next select-all tap checks every row. isedit true means taps
     * open the editor; false means checkbox mode.
     */
    private boolean isSelectedAll = true,isedit=true;
    /**
     * The shop filter for fetchData: a non-empty getshopcode is sent as ShopCode, and an empty or
     * null one sends no filter.
     */
    public  String getshopcode,getshopname;
    private PopupWindowList popwindows;
    /**
     * Request code that onActivityResult matches to know the add/edit screen has returned.
     */
    private static final int STAFF_POSITION_ADD =101;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_position);
    }

    @Override
    protected void findViews() {
        titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_staff_position);
        positionedittv=(TextView)findViewById(R.id.staff_position_edit_tv);
        positiondelivertv=(TextView)findViewById(R.id.staff_position_deliver_tv);
        positioneditall=(RelativeLayout)findViewById(R.id.staff_position_edit_all);
        positionchoiceimg=(ImageView)findViewById(R.id.staff_position_choice_img);
        positiongridlist=(GridView)findViewById(R.id.staff_position_gridlist);
        staffpositioneditbottom=(RelativeLayout)findViewById(R.id.staff_position_edit_bottom);
        nulltext=(TextView)findViewById(R.id.kong_text);
        // A transparent selector stops the grid from drawing its default pressed highlight over
        // the cells.
        positiongridlist.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Built over the still-empty lists; rows appear once the handler fills them.
        staffpositionadapter = new StaffPositionAdapter(lists, getApplicationContext(),stateCheckedMap);
        positiongridlist.setAdapter(staffpositionadapter);
        positiongridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In checkbox mode a tap only toggles the checkbox. Otherwise only getOtRt 1 or 3
                // opens the editor, with addtype "2" so the editor shows its delete button and has
                // the name, Id and shop code to send.
                if(!isedit){
                    updateCheckBoxStatus(view,position);
                }else {
                    if (Constant.getOtRt == 1||Constant.getOtRt == 3){
                        Intent waterit=new Intent(StaffPositionActivity.this,StaffPositionAddActivity.class);
                        // Every row in lists has all five keys, because fetchData's obj.get throws
                        // before a row with a missing key can be added.
                        waterit.putExtra("cardname",lists.get(position).get("PositionName").toString());
                        waterit.putExtra("cardid",lists.get(position).get("Id").toString());
                        waterit.putExtra("cardshopcode",lists.get(position).get("ShopCode").toString());
                        waterit.putExtra("addtype","2");
                        startActivityForResult(waterit,STAFF_POSITION_ADD);
                    }

                }
            }
        });
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("员工职位");
        // Value 1 gives the add icon, the small title text and the bottom edit bar. Value 3 gives
        // the add icon without the bar. Any other value gives neither.
        if(Constant.getOtRt == 1){
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            // This small title is replaced by the chosen shop's Name when an entry is picked in
            // the tv_small popup.
            titleLayout.setsmallmTitle("总店");
            staffpositioneditbottom.setVisibility(View.VISIBLE);
        }else if(Constant.getOtRt == 3){
            titleLayout.setRightIconOne(R.mipmap.addimg);
            staffpositioneditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();

        }else {
            staffpositioneditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Marks every current row index unchecked in both the shared map and the GridView.
        setStateCheckedMap(false);
    }

    @Override
    protected void setListener() {
        // The title bar passes its clicks to onClick here; that gives the back, tv_small and
        // add-icon cases.
        titleLayout.setHeaderOnClickListener(this);
        positionedittv.setOnClickListener(this);
        positiondelivertv.setOnClickListener(this);
        positioneditall.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case STAFF_POSITION_ADD:
                // Only a result with an Intent reloads the list. The add screen sets RESULT_OK
                // with an empty Intent after a save or delete, while its back button finishes with
                // no data.
                if (data!=null){
                    // Cleared first so the old rows go while fetchData loads the new ones.
                    lists.clear();
                    if (staffpositionadapter != null) {
                        staffpositionadapter.notifyDataSetChanged();
                    }
                    fetchData();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void fetchData(){
        // A new thread runs each load. The views are changed only in handler, on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //新建参数集合
                    HashMap<String, String> params = new HashMap<>();
                    // isNotEmpty leaves ShopCode out when the popup's first entry set the code to
                    // "".
                    if(StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    }
                    //调用，发送请求
                    String strResult = HttpUtils.submitPostData("https://shop-api.example:446/PC/UserMgt/LoadUserLevel", Constant.getMyBase, params, "utf-8");
                    //返回结果
                    System.out.println(strResult);
                    JSONObject demoJson = new JSONObject(strResult);
                    // getJSONArray throws if Data is missing or not an array; the catch prints the
                    // error, sends no message, and lists keeps whatever it holds.
                    jsonAry = demoJson.getJSONArray("Data");
                    // obj.get throws on a missing key, which stops the loop. Rows already gathered
                    // are dropped; the handler puts a complete load in lists in place of the old one.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        map.put("Id", obj.get("Id"));
                        map.put("PositionName",obj.get("PositionName"));
                        map.put("ShopCode",obj.get("ShopCode"));
                        map.put("Status",obj.get("Status"));
                        map.put("DeleFlag",obj.get("DeleFlag"));
                        rows.add(map);
                    }
                    // what = 1 is the only case the handler acts on. obj carries the parsed rows
                    // to the main thread.
                    Message msg = Message.obtain();
                    msg.what= 1;
                    msg.obj = rows;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Created while the activity's fields are set up, so it is bound to the main thread's looper
     * and handleMessage may touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The incoming rows replace the whole contents of lists.
                    lists.clear();
                    lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                    // Each load with rows builds a new adapter over the same lists and
                    // stateCheckedMap objects.
                    if(lists.size()==0){
                        nulltext.setVisibility(View.VISIBLE);
                        staffpositionadapter.notifyDataSetChanged();
                    }else {
                        nulltext.setVisibility(View.GONE);
                        staffpositionadapter = new StaffPositionAdapter(lists, getApplicationContext(),stateCheckedMap);
                        positiongridlist.setAdapter(staffpositionadapter);
                    }
                    break;
                default:
                    break;
            }
            // Returning false also lets Handler.handleMessage run after this callback.
            return false;
        }
    });

    //复选框状态切换
    private void updateCheckBoxStatus(View view,int position){
        // The tapped cell's tag is cast to the adapter's ViewHolder. Its checkbox is toggled in
        // place, the new state is copied into stateCheckedMap at that position, and the row is
        // added to or removed from mCheckedData. Example: tapping unchecked row 2 sets 2→true and
        // adds lists[2].
        StaffPositionAdapter.ViewHolder holderchild = (StaffPositionAdapter.ViewHolder) view.getTag();
        holderchild.choiceno.toggle();
        stateCheckedMap.put(position,holderchild.choiceno.isChecked());
        if(holderchild.choiceno.isChecked()){
            mCheckedData.add(lists.get(position));
        }else{
            mCheckedData.remove(lists.get(position));
        }
        staffpositionadapter.notifyDataSetChanged();
    }
    /*全选*/
    private void selectAll(){
        // The checked set is rebuilt from empty; in the unchecking branch it stays empty.
        mCheckedData.clear();
        // Select-all also switches to checkbox mode by showing the boxes and setting isedit false.
        staffpositionadapter.setShowCheckBox(true);
        isedit=false;
        // Flips on each call. Example with 3 rows: the first tap sets all 3 flags true, fills
        // mCheckedData with 3 rows and sets isSelectedAll false; the second tap sets the flags
        // false and leaves mCheckedData empty.
        if(isSelectedAll){
            setStateCheckedMap(true);
            isSelectedAll = false;
            positionchoiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
        }else{
            setStateCheckedMap(false);
            positionchoiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        staffpositionadapter.notifyDataSetChanged();
    }
    /**
     * Flips every row's flag and rebuilds mCheckedData from the rows that become checked. Example:
     * flags [true,false,false] become [false,true,true], and mCheckedData holds rows 1 and 2.
     */
    private void inverse(){
        mCheckedData.clear();
        //置反选择集
        for(int i=0;i<lists.size();i++){
            // SparseBooleanArray.get returns false for an absent key, so a row never set counts as
            // unchecked and becomes checked.
            if(stateCheckedMap.get(i)){
                stateCheckedMap.put(i,false);
            }else{
                stateCheckedMap.put(i,true);
                mCheckedData.add(lists.get(i));
            }
            // Copies the flag into the GridView's own checked state so the two agree.
            positiongridlist.setItemChecked(i, stateCheckedMap.get(i));
        }

        staffpositionadapter.notifyDataSetChanged();
    }
    /**
     * Leaves checkbox mode: clears every selection, resets isSelectedAll so the next select-all
     * checks all rows, and hides the boxes. Callers set isedit themselves.
     */
    private void cancel(){
        isSelectedAll = true;
        mCheckedData.clear();

        setStateCheckedMap(false);
        //全选按钮为无状态
        positionchoiceimg.setImageResource(R.mipmap.choice_no_kong);
        staffpositionadapter.setShowCheckBox(false);
        staffpositionadapter.notifyDataSetChanged();
    }

    private void setStateCheckedMap(boolean bool){
        // Sets the flag only for indexes 0 to lists.size()-1.
        for(int i=0;i<lists.size();i++){
            stateCheckedMap.put(i,bool);
            positiongridlist.setItemChecked(i,bool);
        }
    }

    private void deliver(){
        // With nothing checked, a toast is shown and no screen starts.
        if(mCheckedData.size()==0){
            Toast.makeText(this,"您还没有选中任何职位！",Toast.LENGTH_SHORT).show();
        }else {
            ArrayList<String> psid = new ArrayList<>();
            for(int i=0;i<mCheckedData.size();i++){
                // The Ids go in mCheckedData order, as strings, under the extra "psid".
                psid.add(mCheckedData.get(i).get("Id").toString());
            }
            Intent waterit=new Intent(this,ConfigDeliverActivity.class);
            waterit.putStringArrayListExtra("psid",psid);
            waterit.putExtra("keyword","职位");
            startActivity(waterit);
        }
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.tv_small:
                // A new popup is built on every tap and shown anchored to the title bar.
                popwindows = new PopupWindowList(this);
                popwindows.showPopupWindow(titleLayout);
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Entry 0 clears the shop code so the next load sends no ShopCode. Any
                        // other entry uses that entry's ShopCode. Name is read for every entry.
                        if(i==0){
                            getshopcode="";
                        }else {
                            getshopcode = popwindows.list.get(i).get("ShopCode").toString();
                        }
                        getshopname= popwindows.list.get(i).get("Name").toString();
                        titleLayout.setsmallmTitle(getshopname);
                        // The selection and mode are reset, then the old rows are cleared from the
                        // grid, before the new shop's rows load.
                        cancel();
                        isedit=true;
                        lists.clear();
                        staffpositionadapter.notifyDataSetChanged();
                        fetchData();
                        popwindows.dismiss();
                    }
                });
                break;
            case R.id.right_image_one:
                Intent waterit=new Intent(StaffPositionActivity.this,StaffPositionAddActivity.class);
                // addtype "1" with no card extras: the add screen hides delete, and save sends no
                // Id.
                waterit.putExtra("addtype","1");
                startActivityForResult(waterit,STAFF_POSITION_ADD);
                break;
            case R.id.staff_position_edit_tv:
                // This toggles checkbox mode. Entering it only shows the boxes; leaving it calls
                // cancel, which drops every selection.
                if(isedit){
                    staffpositionadapter.setShowCheckBox(true);
                    staffpositionadapter.notifyDataSetChanged();
                    isedit = false;
                }else {
                    cancel();
                    isedit = true;
                }

                break;
            case R.id.staff_position_edit_all:
                selectAll();
                break;
            case R.id.staff_position_deliver_tv:
                deliver();
                break;
            default:
                break;
        }
    }


}
