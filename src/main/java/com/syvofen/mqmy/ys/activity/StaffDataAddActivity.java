/*
 * A staff add/edit form keeps its state in one StaffDataJson: showStaff copies it into the views,
 * setChoice writes picked codes and names into it, and save copies the typed fields back before
 * posting it. The intent extras read in findViews decide the mode, and setupViews, fetchData and
 * save all depend on them. Network calls run on new threads and never touch views; they hand
 * results to the UI thread through the handler, with what 1 for a loaded detail and 2 for a save
 * reply. The three pick lists fill in the background, and pickers opened before that do nothing.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.json.StaffJson;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能模块：配置-员工资料-新增/编辑。addtype "1" adds a staff member; "2" loads the member named by
 * putusercode and putid (LoadStaffDetail into StaffJson) and edits it. Department, position and
 * water card are picked from lists loaded in fetchData. A server reply to save closes the screen
 * with RESULT_OK and a non-null Intent, which makes StaffDataActivity reload.
 */
public class StaffDataAddActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public EditText numberedit, nameedit, phoneedit, entryedit, accountedit, passwordedit,
            skilledit, achievementsedit, per1edit, per2edit;
    public TextView shoptv, sextv, deptv, leveltv, watertv, isapptv, appointtv, statustv, preservetv;
    /**
     * Intent extras read in findViews; getTips carries the save reply's text from the worker
     * thread to the handler and is written before message 2 is sent.
     */
    private String getaddtype, getusercode, getid, getTips;
    /**
     * The form's values. Picked codes are kept here; typed fields are read back on save.
     */
    private StaffJson.StaffDataJson staff = new StaffJson.StaffDataJson();
    /**
     * Rows of Id and DepName, appended by fetchData; while empty, pickFromList shows no dialog.
     */
    private ArrayList<HashMap<String, Object>> deplists = new ArrayList<HashMap<String, Object>>();
    /**
     * Rows of Id and PositionName; a picked Id becomes staff.LevelCode.
     */
    private ArrayList<HashMap<String, Object>> levellists = new ArrayList<HashMap<String, Object>>();
    /**
     * Rows of UniqCode and Name; a picked UniqCode becomes staff.WaterCode.
     */
    private ArrayList<HashMap<String, Object>> waterlists = new ArrayList<HashMap<String, Object>>();

    // Fixed choices: the list screen shows Sex "1" as 男, and IsAPP 1 顾问, 2 or 3 员工, 4 老板.
    private static final String[] SEX_CODES = {"1", "0"};
    private static final String[] SEX_NAMES = {"男", "女"};
    /**
     * There is no code 3, so showStaff shows a stored 3 as 员工权限, and a save without a new pick
     * sends that 3 back unchanged.
     */
    private static final String[] ISAPP_CODES = {"1", "2", "4"};
    private static final String[] ISAPP_NAMES = {"顾问权限", "员工权限", "老板权限"};
    /**
     * One code array serves both the 可预约 and status pickers, paired by index, so 在职 and 是 are 1
     * and 离职 and 否 are 0.
     */
    private static final String[] YESNO_CODES = {"1", "0"};
    private static final String[] APPOINT_NAMES = {"是", "否"};
    private static final String[] STATUS_NAMES = {"在职", "离职"};

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_data_add);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_staff_data_add);
        shoptv = (TextView) findViewById(R.id.data_add_shop);
        numberedit = (EditText) findViewById(R.id.data_add_number);
        nameedit = (EditText) findViewById(R.id.data_add_name);
        sextv = (TextView) findViewById(R.id.data_add_sex);
        phoneedit = (EditText) findViewById(R.id.data_add_phone);
        deptv = (TextView) findViewById(R.id.data_add_dep);
        leveltv = (TextView) findViewById(R.id.data_add_level);
        watertv = (TextView) findViewById(R.id.data_add_water);
        entryedit = (EditText) findViewById(R.id.data_add_entrydate);
        isapptv = (TextView) findViewById(R.id.data_add_isapp);
        appointtv = (TextView) findViewById(R.id.data_add_appoint);
        statustv = (TextView) findViewById(R.id.data_add_status);
        accountedit = (EditText) findViewById(R.id.data_add_account);
        passwordedit = (EditText) findViewById(R.id.data_add_password);
        skilledit = (EditText) findViewById(R.id.data_add_skillwages);
        achievementsedit = (EditText) findViewById(R.id.data_add_achievementswages);
        per1edit = (EditText) findViewById(R.id.data_add_per1);
        per2edit = (EditText) findViewById(R.id.data_add_per2);
        preservetv = (TextView) findViewById(R.id.data_add_preserve_tv);
        // For an add, putusercode and putid may be absent and stay null; the literal-first equals
        // checks elsewhere accept null.
        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");
        getusercode = intent.getStringExtra("putusercode");
        getid = intent.getStringExtra("putid");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("员工资料");
        titleLayout.setTitleGravity(Gravity.CENTER);
        // A new member starts on the job with staff permission; an edit fills the form once the
        // detail has loaded.
        if ("1".equals(getaddtype)) {
            // Through nameOf these show as 在职 and 员工权限; the other pickers stay blank until chosen.
            staff.Status = "1";
            staff.IsAPP = "2";
            showStaff();
        }
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        sextv.setOnClickListener(this);
        deptv.setOnClickListener(this);
        leveltv.setOnClickListener(this);
        watertv.setOnClickListener(this);
        isapptv.setOnClickListener(this);
        appointtv.setOnClickListener(this);
        statustv.setOnClickListener(this);
        preservetv.setOnClickListener(this);
    }

    /**
     * Edit: loads the detail first, so the pick lists can be those of the member's shop. Then
     * loads the departments, positions and water cards; until they arrive their pickers do
     * nothing.
     */
    @Override
    protected void fetchData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Empty means no ShopCode filter, so an add, or an edit whose detail has no
                    // shop code, loads the lists unfiltered.
                    String shopcode = "";
                    if ("2".equals(getaddtype)) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("UserCode", getusercode);
                        params.put("Id", getid);
                        String strResult = HttpUtils.submitPostData(ServerContent.LOADSTAFFDETAIL, Constant.getMyBase, params, "utf-8");
                        System.out.println(strResult);
                        StaffJson staffjson = new Gson().fromJson(strResult, StaffJson.class);
                        // If Data is null the form stays blank but the lists still load; a reply
                        // that cannot be parsed throws instead, and the catch then skips the list
                        // loads as well.
                        if (staffjson.Data != null) {
                            // Replaces the whole form object, so its DepCode, LevelCode, WaterCode
                            // and ImgPath come from the server and are resent by save unless a
                            // picker changes them.
                            staff = staffjson.Data;
                            if (StringUtils.isNotEmpty(staff.ShopCode)) {
                                shopcode = staff.ShopCode;
                            }
                            // Sent before the three list calls so the form fills without waiting
                            // for them.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }
                    // One map serves all three list calls, so every one of them carries the same
                    // ShopCode filter.
                    HashMap<String, String> params = new HashMap<String, String>();
                    if (StringUtils.isNotEmpty(shopcode)) {
                        params.put("ShopCode", shopcode);
                    }
                    // Each loadList throws on failure, so a failed department call leaves
                    // positions and water cards unloaded too.
                    loadList(ServerContent.GETDEPARTMENT, params, "Id", "DepName", deplists);
                    loadList(ServerContent.LOADUSERLEVEL, params, "Id", "PositionName", levellists);
                    // The paging fields go in only after the first two calls, so only the
                    // water-card request carries them: page 1 with up to 2000 rows.
                    params.put("pageCurrent", "1");
                    params.put("pageSize", "2000");
                    loadList(ServerContent.LOADWHEELBRAND, params, "UniqCode", "Name", waterlists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Appends the code and name of every row of the list call to target.
     */
    private void loadList(String url, HashMap<String, String> params, String codekey, String namekey,
                          ArrayList<HashMap<String, Object>> target) throws Exception {
        String strResult = HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");
        System.out.println(strResult);
        // getJSONArray throws if Data is missing or is not an array; any rows appended before a
        // failing row stay in the list.
        JSONArray jsonAry = new JSONObject(strResult).getJSONArray("Data");
        for (int i = 0; i < jsonAry.length(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            JSONObject obj = jsonAry.getJSONObject(i);
            // Values keep their JSON types, so an Id may be a number; the pickers call toString on
            // them.
            map.put(codekey, obj.get(codekey));
            map.put(namekey, obj.get(namekey));
            // Appends without clearing, which is correct only because fetchData fills each list
            // once.
            target.add(map);
        }
    }

    /**
     * 1: the detail has loaded into staff. 2: the save reply holds Tips.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the thread that built the activity, the UI thread, so showStaff, the toast and
        // finish never run on a worker thread.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showStaff();
                    break;
                case 2:
                    Toast.makeText(StaffDataAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // setResult comes before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run after the callback; the base Handler
            // does nothing there.
            return false;
        }
    });

    private void showStaff() {
        // text turns null into an empty string, so an add, whose form object is empty, shows blank
        // fields.
        shoptv.setText(text(staff.ShopName));
        numberedit.setText(text(staff.EmployeeNumber));
        nameedit.setText(text(staff.Name));
        sextv.setText(nameOf(SEX_CODES, SEX_NAMES, staff.Sex));
        phoneedit.setText(text(staff.Phone));
        deptv.setText(text(staff.DepName));
        leveltv.setText(text(staff.PositionName));
        watertv.setText(text(staff.WaterName));
        entryedit.setText(text(staff.EntryDateStr));
        // A stored IsAPP of 3 is looked up as 2, so it shows 员工权限; codes 1, 2 and 4 show their own
        // names.
        isapptv.setText(nameOf(ISAPP_CODES, ISAPP_NAMES, "3".equals(staff.IsAPP) ? "2" : staff.IsAPP));
        // nameOf returns an empty string for a null or unknown code, so an unset IsAppoint shows
        // blank.
        appointtv.setText(nameOf(YESNO_CODES, APPOINT_NAMES, staff.IsAppoint));
        statustv.setText(nameOf(YESNO_CODES, STATUS_NAMES, staff.Status));
        accountedit.setText(text(staff.Account));
        passwordedit.setText(text(staff.Password));
        skilledit.setText(text(staff.SkillWages));
        achievementsedit.setText(text(staff.AchievementsWages));
        per1edit.setText(text(staff.Per1));
        per2edit.setText(text(staff.Per2));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Linear search over index-paired arrays. For example, nameOf(SEX_CODES, SEX_NAMES, "0")
     * matches at i = 1 and returns 女. A null code matches nothing and gives an empty string.
     */
    private static String nameOf(String[] codes, String[] names, String code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                return names[i];
            }
        }
        return "";
    }

    /**
     * Shows the rows of a loaded list; picking one sets that field's code and name.
     */
    private void pickFromList(final int viewid, String title, final ArrayList<HashMap<String, Object>> list,
                              final String codekey, final String namekey) {
        // An empty list, such as before fetchData finishes or after it fails, opens no dialog and
        // shows no message.
        if (list.size() >= 1) {
            String[] names = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // The names array is built in list order, so a dialog index maps straight back to
                // the same row.
                names[i] = list.get(i).get(namekey).toString();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both the code and the name come from the tapped row; setChoice stores them
                    // and updates the view.
                    setChoice(viewid, list.get(which).get(codekey).toString(), list.get(which).get(namekey).toString());
                }
            });
            builder.show();
        }
    }

    private void pickFromArray(final int viewid, String title, final String[] codes, final String[] names) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the code and name arrays together, so both arrays must stay the
                // same length and order.
                setChoice(viewid, codes[which], names[which]);
            }
        });
        builder.show();
    }

    /**
     * Routes a choice by the id of the view that opened the picker; an id not listed here is
     * ignored.
     */
    private void setChoice(int viewid, String code, String name) {
        switch (viewid) {
            case R.id.data_add_sex:
                staff.Sex = code;
                sextv.setText(name);
                break;
            case R.id.data_add_dep:
                // DepCode takes the row's Id; DepName is kept as well because save sends both.
                staff.DepCode = code;
                staff.DepName = name;
                deptv.setText(name);
                break;
            case R.id.data_add_level:
                staff.LevelCode = code;
                staff.PositionName = name;
                leveltv.setText(name);
                break;
            case R.id.data_add_water:
                staff.WaterCode = code;
                staff.WaterName = name;
                watertv.setText(name);
                break;
            case R.id.data_add_isapp:
                staff.IsAPP = code;
                isapptv.setText(name);
                break;
            case R.id.data_add_appoint:
                staff.IsAppoint = code;
                appointtv.setText(name);
                break;
            case R.id.data_add_status:
                staff.Status = code;
                statustv.setText(name);
                break;
            default:
                break;
        }
    }

    private void save() {
        // Every typed field is copied into staff before the name check, so those copies are kept
        // even when the check stops the save.
        staff.EmployeeNumber = numberedit.getText().toString();
        staff.Name = nameedit.getText().toString();
        staff.Phone = phoneedit.getText().toString();
        staff.EntryDateStr = entryedit.getText().toString();
        staff.Account = accountedit.getText().toString();
        staff.Password = passwordedit.getText().toString();
        staff.SkillWages = skilledit.getText().toString();
        staff.AchievementsWages = achievementsedit.getText().toString();
        staff.Per1 = per1edit.getText().toString();
        staff.Per2 = per2edit.getText().toString();
        // Only Name is required here; every other field is sent exactly as typed, including empty
        // text.
        if (!StringUtils.isNotEmpty(staff.Name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The post runs off the UI thread; its only way back is handler message 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Id and UserCode are sent only when editing; a new member gets them from the
                    // server.
                    if ("2".equals(getaddtype)) {
                        params.put("Id", getid);
                        params.put("UserCode", getusercode);
                    }
                    params.put("Account", staff.Account);
                    params.put("AchievementsWages", staff.AchievementsWages);
                    params.put("DepCode", staff.DepCode);
                    params.put("DepName", staff.DepName);
                    params.put("EmployeeNumber", staff.EmployeeNumber);
                    params.put("EntryDateStr", staff.EntryDateStr);
                    // The form has no field for ImgPath; an edit resends the loaded value, and an
                    // add sends whatever the new object holds.
                    params.put("ImgPath", staff.ImgPath);
                    params.put("IsAPP", staff.IsAPP);
                    params.put("IsAppoint", staff.IsAppoint);
                    params.put("LevelCode", staff.LevelCode);
                    params.put("Name", staff.Name);
                    params.put("Password", staff.Password);
                    params.put("Per1", staff.Per1);
                    params.put("Per2", staff.Per2);
                    params.put("Phone", staff.Phone);
                    params.put("PositionName", staff.PositionName);
                    params.put("Sex", staff.Sex);
                    // ShopCode comes only from the loaded detail; this form never sets it.
                    params.put("ShopCode", staff.ShopCode);
                    params.put("SkillWages", staff.SkillWages);
                    params.put("Status", staff.Status);
                    params.put("WaterCode", staff.WaterCode);
                    params.put("WaterName", staff.WaterName);
                    String strResult = HttpUtils.submitPostData(ServerContent.ADDORUPDATEUSER, Constant.getMyBase, params, "utf-8");
                    System.out.println(strResult);
                    // getString throws if the reply has no Tips, and then no message is sent and
                    // the screen stays open.
                    getTips = new JSONObject(strResult).getString("Tips");
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any failure is only logged: no toast is shown, and the user can tap save
                    // again.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the screen without setting a result.
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.data_add_sex:
                pickFromArray(R.id.data_add_sex, "请选择性别", SEX_CODES, SEX_NAMES);
                break;
            case R.id.data_add_dep:
                pickFromList(R.id.data_add_dep, "请选择部门", deplists, "Id", "DepName");
                break;
            case R.id.data_add_level:
                pickFromList(R.id.data_add_level, "请选择职位", levellists, "Id", "PositionName");
                break;
            case R.id.data_add_water:
                pickFromList(R.id.data_add_water, "请选择水牌", waterlists, "UniqCode", "Name");
                break;
            case R.id.data_add_isapp:
                pickFromArray(R.id.data_add_isapp, "请选择权限", ISAPP_CODES, ISAPP_NAMES);
                break;
            case R.id.data_add_appoint:
                pickFromArray(R.id.data_add_appoint, "可预约", YESNO_CODES, APPOINT_NAMES);
                break;
            case R.id.data_add_status:
                pickFromArray(R.id.data_add_status, "请选择状态", YESNO_CODES, STATUS_NAMES);
                break;
            case R.id.data_add_preserve_tv:
                save();
                break;
            default:
                break;
        }
    }
}
