/*
 * Shows the branch list in a full-screen popup over a translucent backdrop, and starts loading the
 * branches as soon as it is constructed. getdata posts to the branch-list endpoint on a worker
 * thread, appends one map per branch to list, then sends message 1. The handler, running on the
 * thread that built the popup, wraps list in a new PopWindowAdapter. Tapping pop_layout dismisses
 * the popup, and showPopupWindow toggles it below an anchor view.
 */
package com.syvofen.mqmy.ys.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.PopWindowAdapter;
import com.syvofen.mqmy.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示分店列表的popupwindow
 */
public class PopupWindowList extends PopupWindow {

    public ListView poplistview;
    public RelativeLayout poplayout;
    public View conentView;
    public PopWindowAdapter adapter;
    public ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    public Context grtcontext;

    /**
     * Must be called on a thread with a Looper, because the handler field binds to the
     * constructing thread; field initializers run before this body, so handler exists by the time
     * getdata starts.
     */
    public PopupWindowList(Activity context) {
        grtcontext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.config_pop_list, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x66000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);
        poplistview = (ListView) conentView.findViewById(R.id.pop_list_view);
        poplayout = (RelativeLayout) conentView.findViewById(R.id.pop_layout);
        poplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // Each construction sends its own request; list starts empty for a new instance, so rows
        // are not repeated.
        getdata();
    }


    public void getdata() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strResult = "";
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The request carries no parameters besides Constant.getMyBase. The reply must
                    // be a JSON object with a Data array; otherwise the exception is printed and
                    // no adapter is ever set.
                    strResult = HttpUtils.submitPostData("https://api.example:446/PC/UserMgt/LoadBranchList", Constant.getMyBase, params, "utf-8");// 获取分店列表数据
                    System.out.println(strResult);
                    JSONObject obj = new JSONObject(strResult);
                    JSONArray jsonAry = obj.getJSONArray("Data");
                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject obj2 = jsonAry.getJSONObject(i);
                        map.put("RandomCode", obj2.get("RandomCode"));
                        map.put("Name", obj2.get("Name"));
                        map.put("SysOrgType", obj2.get("SysOrgType"));
                        map.put("ShopCode", obj2.get("ShopCode"));
                        map.put("IndustryType", obj2.get("IndustryType"));
                        // list is filled on the worker thread and is handed to an adapter only
                        // after message 1 reaches the handler.
                        list.add(map);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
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
                adapter = new PopWindowAdapter(grtcontext, list);
                poplistview.setAdapter(adapter);
            }
            return false;
        }

    });

    /**
     * 显示popupWindow
     *
     */
    public void showPopupWindow(View parent) {
        // Calls alternate between showing and dismissing. The x offset is half the anchor's
        // layout-param width by integer division: a width of 200 shifts the popup right by 100,
        // MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }
}
