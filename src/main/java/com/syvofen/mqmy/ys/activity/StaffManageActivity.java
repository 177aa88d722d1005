/*
 * Shows departments in a grid and lets the user open one for editing or select several to publish.
 * fetchData loads rows on a worker thread and hands them to a Handler on the main thread, which
 * puts them in lists in place of the old rows. isedit switches between browse mode, where a tap
 * opens StaffManageAddActivity, and selection mode, where taps toggle checks kept both by position
 * in stateCheckedMap and as row maps in mCheckedData. Select-all, cancel and publish all work on
 * those two collections together. Picking a shop from the title popup, or coming back from the
 * add/edit screen with a result, clears the grid and fetches again.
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
import com.syvofen.mqmy.adapter.StaffManageAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffManageActivity extends BaseysAbstractActivity implements View.OnClickListener {

    /**
     * Request code for both the add and the edit launches; onActivityResult reloads the list only
     * for this code.
     */
    private static final int STAFF_MANAGE_ADD = 100;

    public HeaderysTitleLayout titleLayout; // 标题Layout
    public TextView manageedittv, managedelivertv, nulltext; // 管理、发布按钮，空数据提示
    public RelativeLayout manageeditall, staffmanageeditbottom; // 管理界面的全选和全选的整条
    public ImageView managechoiceimg; // 管理界面的全选图片
    private GridView managelist; // 部门列表
    /**
     * One map per department with keys Id, DepName, CreateDate, ShopCode, ShopName, Status and
     * DeleFlag. The adapter holds this same list object, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();// 部门列表数据集
    public StaffManageAdapter staffmanageadapter; // 部门列表适配器
    private JSONArray jsonAry; // 接收列表数据
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>(); // 已经勾选的项目
    /**
     * Keyed by grid position, not by department Id. The same instance goes to every adapter this
     * activity builds, so the adapter reads the flags written here.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();// 保存CheckBox的选择状态
    /**
     * True means the next select-all tap checks every row; false means it unchecks them all.
     */
    private boolean isSelectedAll = true;//是否都勾选
    /**
     * True is browse mode, where a tap opens the editor; false is selection mode, where a tap
     * toggles that row's check.
     */
    private boolean isedit = true;

    private PopupWindowList popwindows; // 弹出框
    /**
     * When getshopcode is null or empty, fetchData sends no ShopCode parameter.
     */
    public String getshopcode, getshopname; // 返回的店铺号和店铺名称

    /**
     * 设置当前视图
     */
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_manage);
    }

    /**
     * 子类实现父类获取View方法
     */
    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_staff_manage);
        manageedittv = (TextView) findViewById(R.id.staff_manage_edit_tv);
        managedelivertv = (TextView) findViewById(R.id.staff_manage_deliver_tv);
        manageeditall = (RelativeLayout) findViewById(R.id.staff_manage_edit_all);
        managechoiceimg = (ImageView) findViewById(R.id.staff_manage_choice_img);
        managelist = (GridView) findViewById(R.id.staff_manage_gridlist);
        staffmanageeditbottom = (RelativeLayout) findViewById(R.id.staff_manage_edit_bottom);
        nulltext = (TextView) findViewById(R.id.kong_text);
        //列表去掉选中黄色
        managelist.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter gets references to lists and stateCheckedMap, not copies, so later changes
        // to either show after notifyDataSetChanged.
        staffmanageadapter = new StaffManageAdapter(lists, getApplicationContext(), stateCheckedMap);
        managelist.setAdapter(staffmanageadapter);

        managelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isedit) {
                    updateCheckBoxStatus(view, position);
                } else {
                    // The editor opens only when Constant.getOtRt is 1 or 3; otherwise a tap in
                    // browse mode does nothing. addtype "2" opens the form in edit mode, and the
                    // name, Id and shop code prefill it.
                    if (Constant.getOtRt == 1 || Constant.getOtRt == 3) {
                        Intent waterit = new Intent(StaffManageActivity.this,StaffManageAddActivity.class);
                        waterit.putExtra("cardname", lists.get(position).get("DepName").toString());
                        waterit.putExtra("cardid", lists.get(position).get("Id").toString());
                        waterit.putExtra("cardshopcode", lists.get(position).get("ShopCode").toString());
                        waterit.putExtra("addtype", "2");
                        StaffManageActivity.this.startActivityForResult(waterit, STAFF_MANAGE_ADD);
                    }
                }
            }
        });
    }

    /**
     * 子类实现父类获取界面数据
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {

        titleLayout.setTitle("部门管理");
        // Constant.getOtRt picks the header: 1 shows the add icon, a shop subtitle and the bottom
        // edit bar; 3 shows the add icon without the bar; any other value shows neither.
        if (Constant.getOtRt == 1) {
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            staffmanageeditbottom.setVisibility(View.VISIBLE);
        } else if (Constant.getOtRt == 3) {
            titleLayout.setRightIconOne(R.mipmap.addimg);
            staffmanageeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        } else {
            staffmanageeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
    	
    	// Writes false for each position lists holds at this moment.
    	setStateCheckedMap(false);
        
    }

    /**
     * 子类实现父类获取监听事件
     */
    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        manageedittv.setOnClickListener(this);
        managedelivertv.setOnClickListener(this);
        manageeditall.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case STAFF_MANAGE_ADD:
                // StaffManageAddActivity sets a result with a non-null Intent only after a save or
                // delete succeeds. Leaving with the back button sets no result, so data is null
                // and no reload happens.
                if (data != null) {
                    // Cleared first so the old rows go while fetchData loads the new ones.
                    lists.clear();
                    if (staffmanageadapter != null) {
                        staffmanageadapter.notifyDataSetChanged();
                    }
                    fetchData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Built without a Looper argument, so the Handler uses the looper of the thread constructing
     * the activity, the main thread, and the grid is only touched there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    lists.clear();
                    // msg.obj is the rows list that fetchData built on the worker thread.
                    lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                    if (lists.size() == 0) {
                        nulltext.setVisibility(View.VISIBLE);
                        staffmanageadapter.notifyDataSetChanged();
                    } else {
                        nulltext.setVisibility(View.GONE);
                        // A new adapter is built on every non-empty load and shares
                        // stateCheckedMap. An empty result shows the hint over the emptied grid.
                        staffmanageadapter = new StaffManageAdapter(lists, getApplicationContext(), stateCheckedMap);
                        managelist.setAdapter(staffmanageadapter);
                    }
                    break;

                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    //获取部门数据
    @Override
    protected void fetchData() {
        // Each call starts its own thread, because the blocking HTTP post cannot run on the main
        // thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //请求参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    }
                    // The response must be a JSON object with a "Data" array. Invalid JSON or a
                    // missing array throws, the catch below logs it, no message is sent, and the
                    // grid keeps what it showed.
                    String strResult = HttpUtils.submitPostData("https://api.example:446/PC/UserMgt/GetDepartMent", Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    JSONObject demoJson = new JSONObject(strResult);
                    jsonAry = demoJson.getJSONArray("Data");

                    // Rows are gathered here and the handler puts them in lists in place of the old
                    // ones. A missing key throws, the catch below skips the message, and rows
                    // parsed so far are dropped.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj = jsonAry.getJSONObject(i);
                        map.put("Id", obj.get("Id"));
                        map.put("DepName", obj.get("DepName"));
                        map.put("CreateDate", obj.get("CreateDate"));
                        map.put("ShopCode", obj.get("ShopCode"));
                        map.put("ShopName", obj.get("ShopName"));
                        map.put("Status", obj.get("Status"));
                        map.put("DeleFlag", obj.get("DeleFlag"));

                        rows.add(map);
                    }
                    //使用Handler属性
                    Message msg = Message.obtain();
                    // 1 is the only code the handler acts on.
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
     * 切换CheckBox的选中状态
     */
    private void updateCheckBoxStatus(View view, int position) {
        // The row view's tag must be the adapter's ViewHolder; the toggle reads and flips its
        // checkbox.
        StaffManageAdapter.ViewHolder holder = (StaffManageAdapter.ViewHolder) view.getTag();

        holder.choiceno.toggle();

        // Example: tapping position 2 while it is unchecked stores true at 2 and appends lists[2]
        // to mCheckedData. A second tap stores false and removes it.
        stateCheckedMap.put(position, holder.choiceno.isChecked());

        if (holder.choiceno.isChecked()) {
            mCheckedData.add(lists.get(position));
        } else {
            // remove matches by HashMap equality and drops the first equal map.
            mCheckedData.remove(lists.get(position));
        }
        staffmanageadapter.notifyDataSetChanged();
    }


    /**
     * 全选
     */
    private void selectAll() {
    	// Cleared first so rows already checked one by one are not added twice when every row is
    	// added below.
    	mCheckedData.clear();
    	staffmanageadapter.setShowCheckBox(true);
        // Select-all also switches to selection mode and shows the checkboxes.
        isedit = false;
        // Alternates: the first tap checks every row and copies all of lists into mCheckedData;
        // the next tap unchecks them all and leaves mCheckedData empty.
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            managechoiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
        } else {
            setStateCheckedMap(false);
            managechoiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        staffmanageadapter.notifyDataSetChanged();
    }

    /**
     * 反选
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
            managelist.setItemChecked(i, stateCheckedMap.get(i));
        }
        staffmanageadapter.notifyDataSetChanged();
    }

    /**
     * 取消
     */
    private void cancel() {
        // 设置初始状态
        isSelectedAll = true;
        // isedit is left as it is; both callers set it to true right after.
        mCheckedData.clear();
        setStateCheckedMap(false);
        managechoiceimg.setImageResource(R.mipmap.choice_no_kong);
        staffmanageadapter.setShowCheckBox(false);
        staffmanageadapter.notifyDataSetChanged();
    }

    /**
     * 设置CheckBox的选中状态
     *
     * @param flag 是否选中
     */
    private void setStateCheckedMap(boolean flag) {
        // Writes only positions 0 to lists.size() - 1.
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, flag);
            managelist.setItemChecked(i, flag);
        }
    }

    /**
     * 发布
     */
    private void deliver() {
        // With nothing checked, only a toast appears and no screen opens.
        if (mCheckedData.size() == 0) {
            Toast.makeText(this, "您还没有选中任何部门！", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> psid = new ArrayList<String>();
            // Ids go into psid in the order the rows were checked, or in list order after
            // select-all.
            for (int i = 0; i < mCheckedData.size(); i++) {
                psid.add(mCheckedData.get(i).get("Id").toString());
            }

            Intent waterit = new Intent(this, ConfigDeliverActivity.class);
            waterit.putStringArrayListExtra("psid", psid);
            waterit.putExtra("keyword", "部门");
            startActivity(waterit);

        }
    }

    /**
     * 控件的单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick: //返回
                finish();
                break;
            case R.id.staff_manage_edit_tv: //管理、完成
                // The same button enters selection mode and, on the next tap, resets all checks
                // and returns to browse mode.
                if (isedit) {
                    staffmanageadapter.setShowCheckBox(true);
                    staffmanageadapter.notifyDataSetChanged();
                    isedit = false;
                } else {
                    cancel();
                    isedit = true;
                }
                break;
            case R.id.staff_manage_edit_all: //全选
                selectAll();
                break;
            case R.id.staff_manage_deliver_tv: //发布
                deliver();
                break;
            case R.id.tv_small: //点击标题
                //菜单弹框
                popwindows = new PopupWindowList(this);
                popwindows.showPopupWindow(titleLayout);//此view为弹出框的位置
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int i, long l) {

                        // The chosen row's ShopCode becomes the filter that fetchData sends; its
                        // Name replaces the subtitle.
                        getshopcode = popwindows.list.get(i).get("ShopCode").toString();
                        getshopname = popwindows.list.get(i).get("Name").toString();
                        titleLayout.setsmallmTitle(getshopname);

                        // Checks are reset before lists is emptied, so mCheckedData holds no row
                        // from the previous shop.
                        cancel();
                        isedit = true;
                        //清空旧数据
                        lists.clear();
                        staffmanageadapter.notifyDataSetChanged();

                        // The grid stays empty until fetchData brings the chosen shop's rows.
                        fetchData();
                        popwindows.dismiss();
                    }

                });
                break;
            case R.id.right_image_one: //添加部门
                Intent waterit = new Intent(this, StaffManageAddActivity.class);
                // addtype "1" opens the form in add mode with the delete button hidden. With no
                // cardid extra, the save request has no Id.
                waterit.putExtra("addtype", "1");
                this.startActivityForResult(waterit, STAFF_MANAGE_ADD);
                break;
            default:
                break;
        }
    }
}
