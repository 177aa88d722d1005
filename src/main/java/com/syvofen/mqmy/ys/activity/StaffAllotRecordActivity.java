/*
 * Lists the transfer records for one user between a start and an end date, optionally narrowed by
 * a search text. fetchData builds the request from getedit, startime, endtime and getusercode on a
 * worker thread and collects the rows into a local list. It passes that list to handler, which
 * refills lists and attaches a new adapter on the main thread. The search box and both date
 * pickers update those fields, clear the rows on screen and call fetchData again, so the last
 * reply received decides what is shown. The pickers are managed dialogs keyed by DATE_DIALOG and
 * DATE_DIALOG2.
 */
package com.syvofen.mqmy.ys.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.StaffAllotRecordAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 功能模块：配置-员工调拨-记录
 */
public class StaffAllotRecordActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public EditText recordedit;
    public TextView startimetv,endtimetv;
    public ListView recordlist;
    private int mYear;
    private int mMonth;
    /**
     * Hold the last date picked in either dialog, with a zero-based month as Calendar gives it,
     * and seed each picker when it is first created.
     */
    private int mDay;

    /* 开始、结束日期选择对话框的标识 */
    final int DATE_DIALOG = 1;
    final int DATE_DIALOG2 = 2;
    /**
     * Changed only on the main thread: cleared by the search and date handlers and refilled by
     * handler from the rows the worker built.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    private StaffAllotRecordAdapter recordadapter;
    public String getusercode;
    /**
     * getedit stays null until a search is made, and null or empty means no WhereSql filter;
     * startime and endtime hold exactly the text shown in the two date views.
     */
    private String getedit,startime,endtime;
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_allot_record);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_allot_record);
        recordedit = (EditText) findViewById(R.id.allot_record_edit);
        startimetv = (TextView) findViewById(R.id.allot_star_time);
        endtimetv = (TextView) findViewById(R.id.allot_end_time);
        recordlist = (ListView) findViewById(R.id.allot_record_list);
        Intent intent = getIntent();
        getusercode = intent.getStringExtra("putygcode");
        recordlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        mYear = ca.get(Calendar.YEAR); //获取年月日
        mMonth = ca.get(Calendar.MONTH); //获取到的月份是从0开始计数
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Dates are written as year-month-day with no zero padding, and the month gets +1 because
        // Calendar counts from 0; month index 0 with day 5 prints as year-1-5.
        startimetv.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-")
                .append(mDay));
        // 结束日期默认为次日，跨月跨年时由Calendar进位
        Calendar next = (Calendar) ca.clone();
        // The clone keeps ca, and so mYear, mMonth and mDay, on today while next moves on; month
        // index 11 day 31 becomes month index 0 day 1 of the next year, printed with month 1.
        next.add(Calendar.DAY_OF_MONTH, 1);
        endtimetv.setText(new StringBuffer().append(next.get(Calendar.YEAR)).append("-").append(next.get(Calendar.MONTH) + 1).append("-")
                .append(next.get(Calendar.DAY_OF_MONTH)));
        // Reads back the displayed strings so the request sends exactly the dates the user sees.
        startime = startimetv.getText().toString();
        endtime = endtimetv.getText().toString();
    }

    @Override
    protected void setupViews(Bundle bundle) {
        titleLayout.setTitle("调拨记录");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        startimetv.setOnClickListener(this);
        endtimetv.setOnClickListener(this);
        recordedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Input made only of spaces counts as empty: the filter is dropped, the full
                    // list for the date range is reloaded and the prompt to enter text is shown.
                    if (TextUtils.isEmpty(recordedit.getText().toString().trim())) {
                        getedit = "";
                        lists.clear();
                        if (recordadapter != null) {
                            recordadapter.notifyDataSetChanged();
                        }
                        fetchData();
                        Toast.makeText(StaffAllotRecordActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only for a real search; the stored filter is the
                        // untrimmed text, so leading or trailing spaces are sent as typed.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);

                        getedit = recordedit.getText().toString();
                        // Clearing first empties the list on screen while the request runs; the
                        // adapter is null until the first reply arrives, hence the check.
                        lists.clear();
                        if (recordadapter != null) {
                            recordadapter.notifyDataSetChanged();
                        }
                        fetchData();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void fetchData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> params = new HashMap<String, String>();
                    // A single page of up to 1000 rows is requested; records past that count are
                    // not loaded.
                    params.put("PageIndex","1");
                    params.put("PageSize","1000");
                    if(StringUtils.isNotEmpty(getedit)){
                        params.put("WhereSql",getedit);
                    }
                    params.put("StarTime",startime);
                    params.put("EndTime",endtime);
                    params.put("UserCodeStr",getusercode);
                    String strResult = HttpUtils.submitPostData("https://service.example:446/PC/UserMgt/LoadTransferRecord",Constant.getMyBase, params,"utf-8");
                    System.out.println(strResult);
                    org.json.JSONObject demoJson = new org.json.JSONObject(strResult);
                    JSONArray jsonAry = demoJson.getJSONArray("Data");
                    // Rows go into a fresh local list rather than lists, so the worker thread
                    // never changes the list an adapter on the main thread may be reading; the
                    // list is handed over in msg.obj.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        org.json.JSONObject obj = jsonAry.getJSONObject(i);
                        // obj.get throws JSONException for a missing key; the catch then drops the
                        // whole reply and the list stays as it was, which is empty after a clear.
                        map.put("EmployeeNumber", obj.get("EmployeeNumber"));
                        map.put("EmployeeName", obj.get("EmployeeName"));
                        map.put("CurShopName", obj.get("CurShopName"));
                        map.put("InShopName", obj.get("InShopName"));
                        map.put("Operator", obj.get("Operator"));
                        map.put("InTimeStr", obj.get("InTimeStr"));
                        rows.add(map);
                    }
                    Message msg = Message.obtain();
                    msg.what =1;
                    msg.obj = rows;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Bound to the main looper because it is created during construction. For what 1 it takes the
     * rows from msg.obj, which only fetchData sets, and builds a new adapter over lists each time
     * instead of notifying the old one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 1:
                    lists.clear();
                    lists.addAll((ArrayList<HashMap<String, Object>>) message.obj);
                    recordadapter = new StaffAllotRecordAdapter(lists, getApplicationContext());
                    recordlist.setAdapter(recordadapter);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.allot_star_time:
                // showDialog uses the activity's managed dialogs: onCreateDialog runs only the
                // first time each id is shown, and later calls reopen that same dialog with the
                // date it last held.
                showDialog(DATE_DIALOG);
                break;
            case R.id.allot_end_time:
                showDialog(DATE_DIALOG2);
                break;
        }
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // An id other than the two constants leaves dialog null, and null is returned.
        DatePickerDialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                // Both pickers start from mYear, mMonth and mDay as they are at creation, so after
                // a start date of month index 2 day 10 is picked, an end picker opened for the
                // first time also shows month 3 day 10.
                dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mdateListener, mYear, mMonth, mDay);
                break;
            case DATE_DIALOG2:
                dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mdateListener2, mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }
    private DatePickerDialog.OnDateSetListener mdateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    // Picking a start date also overwrites the shared mYear, mMonth and mDay. Both
                    // text views are read again, so the request carries the new start and the
                    // unchanged end, and then the list is cleared and reloaded.
                    mYear = year;
                    mMonth = month;
                    mDay = dayOfMonth;
                    startimetv.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-")
                            .append(mDay));
                    startime = startimetv.getText().toString();
                    endtime = endtimetv.getText().toString();
                    lists.clear();
                    if (recordadapter != null) {
                        recordadapter.notifyDataSetChanged();
                    }
                    fetchData();
                }
            };
    private DatePickerDialog.OnDateSetListener mdateListener2 =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    // Works like the start listener but writes the end view; a date picked here
                    // replaces the next-day default, and a reload follows.
                    mYear = year;
                    mMonth = month;
                    mDay = dayOfMonth;
                    endtimetv.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-")
                            .append(mDay));
                    startime = startimetv.getText().toString();
                    endtime = endtimetv.getText().toString();
                    lists.clear();
                    if (recordadapter != null) {
                        recordadapter.notifyDataSetChanged();
                    }
                    fetchData();
                }
            };
}
