/*
 * Shows hand card categories in a grid and lets the user open, add, multi-select and push them.
 * fetchData loads the rows for the chosen shop on a background thread and hands them to handler as
 * message 1, which swaps them into lists and rebinds the grid. The isedit flag switches a tap
 * between opening HandCardTypeAddActivity and toggling a check mark. Check state lives in
 * stateCheckedMap, keyed by position, and the checked rows in mCheckedData, which deliver turns
 * into an id list for ConfigDeliverActivity. Add and edit results come back to onActivityResult,
 * which reloads the grid when a result intent is returned.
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
import com.syvofen.mqmy.adapter.HandCardAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandCardTypeActivity extends BaseysAbstractActivity implements View.OnClickListener {

    /**
     * Request code for both add and edit launches; onActivityResult reloads only for this code.
     */
    private static final int STAFF_MANAGE_ADD = 100;
    public HeaderysTitleLayout titleLayout;
    public TextView handedittv;
    public TextView handdelivertv;
    public RelativeLayout handeditall;
    public ImageView handchoiceimg;
    public RelativeLayout handcardtypebottom;
    private GridView handgridlist;

    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    /**
     * Holds the same map objects as lists; rows are added in the order they are checked.
     */
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
    /**
     * Position-to-checked map shared with every HandCardAdapter built here; a position with no key
     * reads as false.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    /**
     * True means the next tap on select-all checks every row; false means it clears them.
     */
    private boolean isSelectedAll = true;
    /**
     * True is browse mode, where a tap opens the editor; false is manage mode, where a tap toggles
     * a check mark.
     */
    private boolean isedit = true;

    private PopupWindowList popwindows;
    /**
     * Set from the shop popup; an empty value makes fetchData fall back to Constant.ShopCode.
     */
    public String getshopcode;
    public String getshopname;
    private HandCardAdapter handcardadapter;

    @Override
    protected void setLayoutView() { setContentView(R.layout.config_hand_card_type); }

    @Override
    protected void findViews() {

        /*绑定控件*/
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_hand_type);
        handedittv = (TextView) findViewById(R.id.hand_edit_tv);
        handdelivertv = (TextView) findViewById(R.id.hand_deliver_tv);
        handeditall = (RelativeLayout) findViewById(R.id.hand_edit_all);
        handchoiceimg = (ImageView) findViewById(R.id.hand_choice_img);
        handgridlist = (GridView) findViewById(R.id.hand_gridlist);
        // This first adapter is bound to the still-empty lists; handler replaces it after each
        // load.
        handcardadapter = new HandCardAdapter(lists, getApplicationContext(), stateCheckedMap);
        handgridlist.setAdapter(handcardadapter);
        handcardtypebottom = (RelativeLayout) findViewById(R.id.hand_edit_bottom);

        // A transparent selector keeps the grid from tinting the pressed cell.
        handgridlist.setSelector(new ColorDrawable(Color.TRANSPARENT));// 解决GridView选中的时候变色
        handgridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In browse mode only Constant.getOtRt values 1 and 3 open the editor; other
                // values ignore the tap.
                if (!isedit){ //如果是管理状态，则图片打钩
                    updateCheckBoxStatus(view,position);
                }else{ //不是管理状态，点击跳转
                    if (Constant.getOtRt == 1 ||Constant.getOtRt == 3) {
                        Intent waterit = new Intent(HandCardTypeActivity.this, HandCardTypeAddActivity.class);
                        // The row's name, shop code and id go out as cardname, cardshopcode and
                        // cardcode, with addtype "2" for edit.
                        waterit.putExtra("cardname", lists.get(position).get("HandCateroryName").toString());
                        waterit.putExtra("cardshopcode", lists.get(position).get("ShopCode").toString());
                        waterit.putExtra("cardcode", lists.get(position).get("Id").toString());
                        waterit.putExtra("addtype", "2");//1为添加 2为修改
                        startActivityForResult(waterit, STAFF_MANAGE_ADD);
                    }
                }
            }
        });

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        //标题
        titleLayout.setTitle("手牌类型");
        // Value 1 shows the add icon, a shop subtitle starting at "总店" and the bottom bar; value 3
        // shows only the add icon; any other value shows neither.
        if (Constant.getOtRt == 1){
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            handcardtypebottom.setVisibility(View.VISIBLE);

        }else if (Constant.getOtRt == 3){ //判断角色
            titleLayout.setRightIconOne(R.mipmap.addimg);
            handcardtypebottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }else {
            handcardtypebottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        // setStateCheckedMap covers positions below lists.size() only; positions without a key
        // still read as false.
        setStateCheckedMap(false);//默认全部为false
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        handedittv.setOnClickListener(this);
        handdelivertv.setOnClickListener(this);
        handeditall.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case STAFF_MANAGE_ADD:
                // data is null when the child closed without setting a result intent, for example
                // on back, and then nothing is reloaded.
                if (data != null) { //返回过来添加或者修改以后，需要重新加载数据
                    // Clearing and notifying empties the grid at once, until the reload's message
                    // arrives.
                    lists.clear();
                    handcardadapter.notifyDataSetChanged();
                    fetchData();
                }
                break;
        }
    }

    @Override
    protected void fetchData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    //提交加载手牌类型的请求，参数在params填写
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The shop code comes from the popup choice, else Constant.ShopCode, else no
                    // ShopCode is sent. For example, choosing popup row 0 sets getshopcode to ""
                    // and falls through to Constant.ShopCode.
                    if (StringUtils.isNotEmpty(getshopcode)){//判断shopcode是否为空
                        params.put("ShopCode", getshopcode);
                    }else{
                        if (StringUtils.isNotEmpty(Constant.ShopCode)){
                            params.put("ShopCode", Constant.ShopCode);
                        }
                    }
                    params.put("pageCurrent", "1");
                    params.put("pageSize", "2000");
                    String strResult = HttpUtils.submitPostData("https://api.example:446/PC/HandInfo/LoadHandCategory", Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    JSONObject demoJson = new JSONObject(strResult);
                    JSONArray jsonAry= demoJson.getJSONArray("Data");
                    // Rows are built in a local list and passed in msg.obj, so lists is changed
                    // only inside handler and never while the grid adapter is reading it.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i <jsonAry.length() ; i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        map.put("ShopCode", obj.get("ShopCode"));
                        map.put("Id", obj.get("Id"));
                        map.put("HandCateroryName", obj.get("HandCateroryName"));
                        rows.add(map);
                    }
                    // If anything above throws, no message is sent and the grid keeps what it had,
                    // which is empty after a clear.
                    Message msg = Message.obtain();
                    msg.what=1;
                    msg.obj = rows;
                    handler.sendMessage(msg);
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
            // Tapping the header subtitle opens the shop popup; the chosen row sets the shop and
            // reloads.
            case R.id.tv_small://中部切换，点击副标题
                popwindows = new PopupWindowList(this);
                popwindows.showPopupWindow(titleLayout);
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Row 0 clears the shop code so fetchData falls back; any other row sends
                        // that row's ShopCode. Each row's Name becomes the subtitle.
                        if (i == 0){
                            getshopcode = "";
                        }else{
                            getshopcode = popwindows.list.get(i).get("ShopCode").toString();
                        }
                        getshopname = popwindows.list.get(i).get("Name").toString();
                        titleLayout.setsmallmTitle(getshopname);
                        // Leaving manage mode and clearing checks before the reload keeps old
                        // check states from landing on new rows at the same positions.
                        cancel();
                        isedit = true;
                        lists.clear();
                        handcardadapter.notifyDataSetChanged();
                        fetchData();
                        popwindows.dismiss();
                    }
                });
                break;
            case R.id.hand_edit_tv://点击编辑，进入管理状态
                // The first tap enters manage mode and shows check boxes; the next one leaves it
                // through cancel, which drops all checks.
                if (isedit){
                    handcardadapter.setShowCheckBox(true);
                    handcardadapter.notifyDataSetChanged();// 重新绑定数据，获取当前checkbox显示状态
                    isedit = false;
                }else{
                    cancel();
                    isedit = true;
                }
                break;
            case R.id.hand_edit_all://全选或取消
                // selectAll also shows check boxes and switches to manage mode.
                selectAll();
                break;
            case R.id.hand_deliver_tv://执行推送的事件
                deliver();
                break;
            case R.id.right_image_one:
                // The add icon launches the editor with addtype "1" and no row data.
                Intent waterit = new Intent(this,HandCardTypeAddActivity.class);
                waterit.putExtra("addtype", "1");//1为添加 2为修改
                startActivityForResult(waterit, STAFF_MANAGE_ADD);
                break;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // The loaded rows take the place of the shown ones, and every load replaces
                // handcardadapter. Each new adapter shares the same stateCheckedMap, so check
                // state is kept by position across reloads.
                lists.clear();
                lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                handcardadapter = new HandCardAdapter(lists, getApplicationContext(), stateCheckedMap);
                handgridlist.setAdapter(handcardadapter);
            }
            return false;
        }
    });

    /* 改变item的CheckBox状态*/
    private void updateCheckBoxStatus(View view,int position)
    {
        // Depends on HandCardAdapter storing its ViewHolder as each cell's tag.
        HandCardAdapter.ViewHolder holder = (HandCardAdapter.ViewHolder) view.getTag();
        holder.choiceno.toggle();
        // The state is stored by position so the adapter draws the right mark when cells are
        // rebound.
        stateCheckedMap.put(position, holder.choiceno.isChecked());
        if (holder.choiceno.isChecked()){
            mCheckedData.add(lists.get(position));
        }else{
            // HashMap equality compares contents, so remove drops the first map equal to this row.
            mCheckedData.remove(lists.get(position));
        }
        handcardadapter.notifyDataSetChanged();
    }

    /* 全选与多选切换 */
    private void selectAll(){
        mCheckedData.clear();//清空选中的数据
        handcardadapter.setShowCheckBox(true);
        isedit = false;
        // With 5 rows, the first tap checks all 5 positions, copies all 5 maps into mCheckedData
        // and turns the icon red; the next tap clears them all.
        if (isSelectedAll){  //当是全选状态
            setStateCheckedMap(true);  //设置所有的item状态均为true
            isSelectedAll = false; //下一次再改变为全不选
            handchoiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
        }else{  //当是全不选状态
            setStateCheckedMap(false);  //设置所有的item状态均为false
            handchoiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;//下一次再改变为全选
        }
        handcardadapter.notifyDataSetChanged();// 重新绑定数据
    }

    /* 反选*/
    private void inverse()
    {
        // Flips each position and rebuilds mCheckedData from the rows now checked. With 3 rows and
        // only row 1 checked, rows 0 and 2 end up checked and are the two maps in mCheckedData.
        mCheckedData.clear();//清空选中的数据
        for (int i = 0; i < lists.size(); i++) {
            if(stateCheckedMap.get(i)){  //如果选中，修改为false
                stateCheckedMap.put(i,false);
            }else{//如果未选中，修改为true
                stateCheckedMap.put(i,true);
                mCheckedData.add(lists.get(i));
            }
            handgridlist.setItemChecked(i,stateCheckedMap.get(i));//listview重新选中
        }
        handcardadapter.notifyDataSetChanged();// 重新绑定数据
    }

    /* 取消 */
    private void cancel()
    {
        // Resets the select-all toggle, clears every check and hides the check boxes; callers set
        // isedit themselves.
        isSelectedAll = true;
        mCheckedData.clear();//清空选中的数据
        setStateCheckedMap(false);//所有为选中
        handchoiceimg.setImageResource(R.mipmap.choice_no_kong);
        handcardadapter.setShowCheckBox(false);
        handcardadapter.notifyDataSetChanged();// 从新绑定数据
    }

    /* 设置所有item的选中状态*/
    private void setStateCheckedMap(boolean isChecked) {
        // Only positions 0 to size-1 are written; keys left from an earlier, longer list keep
        // their old values.
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, isChecked);
            // Keeps the GridView's own checked state in step with the map that the adapter draws
            // from.
            handgridlist.setItemChecked(i,isChecked);
        }
    }

    /*进行发送操作*/
    private void deliver() {
        // With nothing checked, only a toast is shown and no screen opens.
        if (mCheckedData.size() == 0){
            Toast.makeText(this,"您还没有选中任何手牌类型！",Toast.LENGTH_SHORT).show();
        }else{
            // Ids follow mCheckedData order: the order of checking, or list order after
            // select-all.
            ArrayList<String> psid = new ArrayList<String>();
            for (int i = 0; i <mCheckedData.size() ; i++) {
                psid.add(mCheckedData.get(i).get("Id").toString());
            }
            Intent waterit = new Intent(this, ConfigDeliverActivity.class);
            waterit.putStringArrayListExtra("psid",psid);
            // keyword labels the batch as 手牌分类 for the delivery screen.
            waterit.putExtra("keyword","手牌分类");
            startActivity(waterit);
        }

    }
}
