/*
 * Loads the shop's system parameters from the server, shows them in thirteen text fields and lets
 * permitted users save the reminder settings back. fetchData posts to LoadParameter on a worker
 * thread and stores each ParaCode/Value pair in lists. The main-thread handler then copies each
 * value into the field whose code matches. The save button is shown only for getOtRt 1 or 3 and is
 * hidden again if loading fails; it turns ten fields into UpServiceSetJson objects, serializes
 * them through Gson into a JSON array and posts that to AddOrUpdate on another worker thread. The
 * reply's Tips and IsSuccess reach the handler through fields, and the handler shows the tip and
 * closes the screen on success.
 */
package com.syvofen.mqmy.ys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.json.UpServiceSetJson;
import com.syvofen.mqmy.util.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetActivity extends BaseysAbstractActivity implements View.OnClickListener{
	private HeaderysTitleLayout titleLayout;
	public ScrollView scrollview;
	private Button preservbt;
	private EditText birthdayet,balanceet,notyetet,cycleet,returnet,membercardet,mealet,clocket,memberdayet,moneyet,mldsnumet,mldstimeet,Printet;
	/**
	 * Written by the save thread just before it sends message 1, and read by the handler
	 * afterwards; getissuccess holds the reply's IsSuccess as text.
	 */
	private String getTips,getissuccess;
	/**
	 * ParaCode/Value pairs from the load reply, appended by the worker thread and read by the
	 * handler on message 2; nothing in this class clears it, so every load adds to it.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_system_set);
    }

    @Override
    protected void findViews() {
        titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_config_system);
        scrollview=(ScrollView) findViewById(R.id.system_set_scrollview);
        birthdayet=(EditText) findViewById(R.id.birthday_et);
        balanceet=(EditText)findViewById(R.id.balance_et);
        notyetet=(EditText)findViewById(R.id.notyet_et);
        cycleet=(EditText)findViewById(R.id.cycle_et);
        returnet=(EditText)findViewById(R.id.return_et);
        membercardet=(EditText)findViewById(R.id.membercard_et);
        mealet=(EditText)findViewById(R.id.meal_et);
        clocket=(EditText)findViewById(R.id.clock_et);
        memberdayet=(EditText)findViewById(R.id.memberday_et);
        moneyet=(EditText)findViewById(R.id.money_et);
        mldsnumet=(EditText)findViewById(R.id.mldsnum_et);
        mldstimeet=(EditText)findViewById(R.id.mldstime_et);
        Printet=(EditText)findViewById(R.id.Print_et);
        preservbt=(Button) findViewById(R.id.preserv_bt);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("系统管理");
        titleLayout.setTitleGravity(Gravity.CENTER);
        scrollview.setVerticalScrollBarEnabled(false);
        // Only getOtRt values 1 and 3 get the save button; with any other value the parameters can
        // be viewed but not saved.
        if (Constant.getOtRt==1||Constant.getOtRt==3) {
			preservbt.setVisibility(View.VISIBLE);
		}else {
			preservbt.setVisibility(View.GONE);
		}
    }


    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        preservbt.setOnClickListener(this);
    }


    @Override
    protected void fetchData() {
        // The request runs off the main thread, and the views are filled later by the handler on
        // message 2. Any exception, including a reply without a "Data" array, is printed and
        // message 3 is sent instead, so the user is told and the empty fields cannot be saved.
        new Thread(new Runnable() {
            public void run() {
                try {
                        HashMap<String, String> params = new HashMap<String, String>();
    						String strResult = HttpUtils.submitPostData("https://service.example:446/PC/System/LoadParameter", Constant.getMyBase, params, "utf-8");
    						System.out.println(strResult);
    						JSONArray jsonAry = new JSONObject(strResult).getJSONArray("Data");
    						for (int i = 0; i < jsonAry.length(); i++) {
    							HashMap<String, Object> map = new HashMap<String, Object>();
    							JSONObject obj = jsonAry.getJSONObject(i);
    							// obj.get keeps the raw JSON value, and the handler later turns it
    							// into text with toString, so a numeric Value such as 3 is shown
    							// as "3".
    							map.put("ParaCode", obj.get("ParaCode"));
    							map.put("Value", obj.get("Value"));
    							lists.add(map);
    						}
    	 				// The handler was created with the activity on the main thread, so the
    	 				// fields are only touched there and never from this worker.
    	 				Message msg=Message.obtain();
	                    	msg.what=2;
	                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg=Message.obtain();
                    msg.what=3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


	/**
	 * Handler for the replies from the worker threads. Message 1 is the save reply: it shows Tips
	 * and closes the screen if the save was taken. Message 2 means lists now holds the loaded
	 * parameters; message 3 that they failed to load, so the save button goes away.
	 */
	private Handler handler =new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what==1) {
				Toast.makeText(SystemSetActivity.this, getTips, Toast.LENGTH_SHORT).show();
				// IsSuccess is compared as the text "true"; any other value leaves the screen open
				// so the user can change the fields and save again.
				if (getissuccess.equals("true")) {
					finish();
				}
			}
			if (msg.what==3) {
				Toast.makeText(SystemSetActivity.this, "参数加载失败", Toast.LENGTH_SHORT).show();
				preservbt.setVisibility(View.GONE);
			}
	        if (msg.what==2) {
            // Each pair is matched to one field by its code. Codes not listed here are ignored,
            // and if a code appears twice the later value wins.
            for (int i = 0; i < lists.size(); i++) {
                String code=lists.get(i).get("ParaCode").toString();
                String value=lists.get(i).get("Value").toString();
                if (code.equals("TiXing_1")) {
                	birthdayet.setText(value);
				}else if (code.equals("TiXing_2")) {
					balanceet.setText(value);
				}else if (code.equals("TiXing_3")) {
					notyetet.setText(value);
				}else if (code.equals("TiXing_4")) {
					cycleet.setText(value);
				}else if (code.equals("TiXing_5")) {
					returnet.setText(value);
				}else if (code.equals("TiXing_6")) {
					membercardet.setText(value);
				}else if (code.equals("TiXing_7")) {
					mealet.setText(value);
				}else if (code.equals("TiXing_9")) {
					clocket.setText(value);
				}else if (code.equals("TiXing_10")) {
					memberdayet.setText(value);
				}else if (code.equals("fanyong_1")) {
					moneyet.setText(value);
				}else if (code.equals("zmldsgs_1")) {
					mldsnumet.setText(value);
				}else if (code.equals("zmldssj_1")) {
					mldstimeet.setText(value);
				}else if (code.equals("jshdy")) {
					Printet.setText(value);
				}
			}
	        }
			
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.preserv_bt:
			 // Each entry carries "6", the same parameter code the load returns, a numbered label
			 // and the field's current text. The codes must match those in the handler so that a
			 // saved value comes back into the same field.
			 final UpServiceSetJson account1 = new UpServiceSetJson("6","TiXing_1","1、顾客生日提前",birthdayet.getText().toString());
			 final UpServiceSetJson account2 = new UpServiceSetJson("6","TiXing_2","2、会员余额不足",balanceet.getText().toString());
			 final UpServiceSetJson account3 = new UpServiceSetJson("6","TiXing_3","3、顾客未到店消费",notyetet.getText().toString());
			 final UpServiceSetJson account4 = new UpServiceSetJson("6","TiXing_4","4、消费周期提前",cycleet.getText().toString());
			 final UpServiceSetJson account5 = new UpServiceSetJson("6","TiXing_5","5、顾客回访提前",returnet.getText().toString());
			 final UpServiceSetJson account6 = new UpServiceSetJson("6","TiXing_6","6、会员卡到期提前",membercardet.getText().toString());
			 final UpServiceSetJson account7 = new UpServiceSetJson("6","TiXing_7","7、会员套餐到期提前",mealet.getText().toString());
			 final UpServiceSetJson account8 = new UpServiceSetJson("6","TiXing_9","8、会员闹钟提醒",clocket.getText().toString());
			 final UpServiceSetJson account9 = new UpServiceSetJson("6","TiXing_10","9、会员日提醒",memberdayet.getText().toString());
			 final UpServiceSetJson account13 = new UpServiceSetJson("6","jshdy","13、结算后打印",Printet.getText().toString());

			// 最后放在List里面
			  List<UpServiceSetJson> accountList = new ArrayList<UpServiceSetJson>();
			  accountList.add(account1);
			  accountList.add(account2);
			  accountList.add(account3);
			  accountList.add(account4);
			  accountList.add(account5);
			  accountList.add(account6);
			  accountList.add(account7);
			  accountList.add(account8);
			  accountList.add(account9);
			  // Ten entries are sent; moneyet, mldsnumet and mldstimeet are filled on load but are
			  // not included here.
			  accountList.add(account13);
			 
			 
			// 首先用Gson将实体化对象转化为String类型
			  Gson gson = new Gson();
			  final JSONArray accountArray = new JSONArray();
			  for (int i = 0; i < accountList.size(); i++) {
				  // Each object goes to a Gson string and back into a JSONObject so it can be
				  // placed in an org.json array. put(i, …) keeps each entry at its list position,
				  // and an entry that fails to parse is only printed.
				  String accountStr = gson.toJson(accountList.get(i));
				  JSONObject accountObject;
				try {
					accountObject = new JSONObject(accountStr);
					accountArray.put(i, accountObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			  Log.i("", accountArray.toString());
			  // The network call runs off the main thread, and its result is handed to the handler
			  // as message 1.
			  new Thread(new Runnable() {
	             
	                @Override
	                public void run() {
	                    try {
	                    	    HashMap<String, String> params = new HashMap<String, String>();
	                    	    // The whole array is sent as one form value named ParameStr.
	                    	    params.put("ParameStr", accountArray.toString());
	    						String strResult = HttpUtils.submitPostData("https://service.example:446/PC/System/AddOrUpdate", Constant.getMyBase, params, "utf-8");
	    						System.out.println(strResult);
	    						JSONObject demoJson = new JSONObject(strResult);
	    						// getString throws if Tips or IsSuccess is missing. In that case,
	    						// as with any failure here, no message is sent, so the user sees
	    						// nothing and the screen stays open.
	    						getTips = demoJson.getString("Tips");
	    						getissuccess = demoJson.getString("IsSuccess");
	    	 				Message msg=Message.obtain();
		                        msg.what=1;
		                   handler.sendMessage(msg);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            }).start();
			
			
			
			break;

		default:
			break;
		}
	}

}
