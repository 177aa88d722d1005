/*
 * Shows the line items of one stock document and lets the user void it. onCreate reads the record
 * id, status and a type code from the launching Intent. initViewPager then picks a detail endpoint
 * and column layout by type, and preparaData fetches the document through the application-wide
 * request queue. Each response is parsed into the lists field, and a what==3 message to handler
 * installs the adapter that matches the type. The void button builds a type-specific void URL and,
 * on reply, shows the server's Tips text and closes the screen.
 */
package com.syvofen.mqmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Listener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.request.StringRequest;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.BillStorageDataAdapter;
import com.syvofen.mqmy.adapter.BillStorageDataAdapter3;
import com.syvofen.mqmy.app.MQMYApplication;
import com.syvofen.mqmy.json.MyJson;
import com.syvofen.mqmy.util.MyListView;
import com.syvofen.mqmy.util.MyToast;
import com.syvofen.mqmy.view.HeaderTitleLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

	public class BillStorageDataActivity extends Activity implements View.OnClickListener {
		RequestQueue mQueue;
		private LinearLayout content;
		private RelativeLayout the_three_column;
		private LinearLayout The_four_column;
		private HeaderTitleLayout titleLayout;
		private LinearLayout warehousing_ll;
		private LinearLayout out_library_ll;
		private MyListView bill_list_data;
		private Button bt_login_login;
		private TextView Aggregate_amount;
		private TextView warehousing;
		private TextView out_library;
		/**
		 * Detail URL set in initViewPager and read by preparaData, so initViewPager has to run
		 * first.
		 */
		String ip;
		String strurl;
		/**
		 * Document kind from the Intent: 1 purchase, 2 sales, 3 stock count, 4 transfer; it is 0
		 * when the extra is absent, and then no branch in initViewPager sets ip.
		 */
		int type;
		String RecordId;
		String DocumentStatus;
		String InHouse,OutHouse;					//调拨入库和 调拨出库
		JSONArray jsonAry;
		/**
		 * Rows shared between the response callback, which refills it, and the adapters built in
		 * handler; the map keys differ for type 3.
		 */
		ArrayList<HashMap<String, Object>> lists;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent intent=getIntent();
			 RecordId=intent.getStringExtra("RecordId");
			 DocumentStatus=intent.getStringExtra("DocumentStatus");
			 type=intent.getIntExtra("type",0);
			// Only transfers carry the in- and out-warehouse names, which fill the two extra rows
			// shown for type 4.
			if(type==4) {
				InHouse = intent.getStringExtra("InHouse");
				OutHouse = intent.getStringExtra("OutHouse");

			}
			// The order matters: initViewPager sets ip and the column layout that preparaData's
			// request and the handler rely on.
			initViewPager();
			addListener();
			preparaData();
		}

		private void initViewPager() {
			setContentView(R.layout.bill_storage_data);
			bill_list_data = (MyListView) findViewById(R.id.bill_list_data);
			bt_login_login  = (Button) findViewById(R.id.bt_login_login);
			the_three_column = (RelativeLayout) findViewById(R.id.the_three_column);
			The_four_column = (LinearLayout) findViewById(R.id.The_four_column);
			Aggregate_amount = (TextView) findViewById(R.id.Aggregate_amount);
			content=(LinearLayout)findViewById(R.id.content);
			warehousing_ll=(LinearLayout) findViewById(R.id.warehousing_ll);
			out_library_ll=(LinearLayout) findViewById(R.id.out_library_ll);
			warehousing=(TextView) findViewById(R.id.warehousing);
			out_library=(TextView) findViewById(R.id.out_library);

				// Status "0" hides the void button and "1" shows it; any other value keeps the
				// layout's default visibility.
				if (DocumentStatus.equals("0")){
					bt_login_login.setVisibility(View.GONE);
				}else if (DocumentStatus.equals("1")){
					bt_login_login.setVisibility(View.VISIBLE);
				}

			// Types 1 and 2 call the same stock detail endpoint and use the three-column row
			// header; RecordId is the only query parameter.
			if(type==1){										//采购单据
				ip = "https://stock.example:446/"+"Stock/LoadStockDetail?" +
						"RecordId="+RecordId;
				the_three_column.setVisibility(View.VISIBLE);
				The_four_column.setVisibility(View.GONE);

			}
			if(type==2){										//销售单据
				ip = "https://stock.example:446/"+"Stock/LoadStockDetail?" +
						"RecordId="+RecordId;
				the_three_column.setVisibility(View.VISIBLE);
				The_four_column.setVisibility(View.GONE);

			}
			// Stock counts use their own endpoint and the four-column header, and also hide the
			// content block.
			if(type==3){										//库存盘点
				ip = "https://stock.example:446/"+"Stock/LoadInventoryDetails?" +
						"RecordId="+RecordId;
				the_three_column.setVisibility(View.GONE);
				The_four_column.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
			}
			// Transfers reuse the three-column header and add the in-warehouse and out-warehouse
			// rows filled from the Intent extras.
			if(type==4){										//调拨单据
				ip = "https://stock.example:446/"+"Stock/LoadTransferStockDetail?" +
						"RecordId="+RecordId;
				the_three_column.setVisibility(View.VISIBLE);
				The_four_column.setVisibility(View.GONE);
				warehousing_ll.setVisibility(View.VISIBLE);
				out_library_ll.setVisibility(View.VISIBLE);
				warehousing.setText(InHouse);
				out_library.setText(OutHouse);
			}

			titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
			titleLayout.setTitle("单据详情");
			titleLayout.setTitleGravity(Gravity.CENTER);
			titleLayout.setLeftIcon(R.mipmap.back);
			titleLayout.setLeftOnClickListener(this);
			bt_login_login.setOnClickListener(this);
		}

		/**
		 * Message what 3 means lists holds new rows; each message builds a fresh adapter over
		 * lists, the count adapter for type 3 and the amount/money adapter otherwise.
		 */
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					if(type==3){
						BillStorageDataAdapter3 adapter = new BillStorageDataAdapter3(lists, BillStorageDataActivity.this);
						bill_list_data.setAdapter(adapter);
					}else {
						BillStorageDataAdapter adapter= new BillStorageDataAdapter(lists, BillStorageDataActivity.this);
						bill_list_data.setAdapter(adapter);
					}
				}
			}
		};
		private void preparaData() {
			if(type==3){
				lists = new ArrayList<HashMap<String, Object>>();
				// Both branches point mQueue at the application-wide queue, which onClick later
				// reuses for the void request.
				mQueue = MQMYApplication.mQueue;
				StringRequest stringRequest = new StringRequest(Request.Method.GET, ip,
						new Listener<String>() {

							@Override
							public void onSuccess(String response) {
								try {
									// Clearing first makes a repeated response replace the rows
									// instead of appending to them.
									lists.clear();
									JSONObject demoJson = new JSONObject(response);
									jsonAry = demoJson.getJSONArray("Data");
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry.getJSONObject(i);
										// Count rows keep the commodity name, system stock, actual
										// stock and their difference as the raw JSON values.
										map.put("CommodityName", obj.get("CommodityName"));
										map.put("SystemInventory", obj.get("SystemInventory"));
										map.put("ActualInventory", obj.get("ActualInventory"));
										map.put("InventoryDifference", obj.get("InventoryDifference"));
										lists.add(map);
										Log.i("key", "lists.size:-->" + lists.size());
										Message msg = Message.obtain();
										msg.what = 3;
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				mQueue.add(stringRequest);
			}else{
				lists = new ArrayList<HashMap<String, Object>>();
				mQueue = MQMYApplication.mQueue;
				StringRequest stringRequest = new StringRequest(Request.Method.GET, ip,
						new Listener<String>() {

							@Override
							public void onSuccess(String response) {
								try {
									lists.clear();
									JSONObject demoJson = new JSONObject(response);
									jsonAry = demoJson.getJSONArray("Data");
									// Collects every Amount seen so far so the total can be shown
									// in Aggregate_amount.
									ArrayList<Integer> newarr = new ArrayList<>();
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry.getJSONObject(i);
										map.put("CommodityName", obj.get("CommodityName"));
										map.put("Amount", obj.get("Amount"));
										map.put("Money", obj.get("Money"));
										lists.add(map);
										// Amount has to arrive as a JSON integer for this cast;
										// any other type throws, and the catch below stops the
										// parse at that row.
										newarr.add((Integer) obj.get("Amount"));
										// The total is recomputed over all amounts so far: amounts
										// 2, 5, 3 show 2, then 7, then 10.
										int result = 0;
										Iterator<Integer> iter = newarr.iterator();
										while (iter.hasNext()) {
											int zhi = iter.next();
											result += zhi;
										}
										String result_st = String.valueOf(result);
										Aggregate_amount.setText(result_st);
										System.out.println(result);
										Log.i("key", "lists.size:-->" + lists.size());
										// A refresh message is posted after each row, so the
										// adapter is rebuilt once per item and the last one shows
										// every row.
										Message msg = Message.obtain();
										msg.what = 3;
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				mQueue.add(stringRequest);
			}
		}

		private void addListener() {
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				case R.id.title_left:
					finish();
					break;
				case R.id.bt_login_login:					//作废
					// Each document type has its own void endpoint, keyed by the same RecordId
					// that loaded the details.
					if (type == 1) {                                        //采购单据
						strurl = "https://stock.example:446/" + "Stock/ToVoidInStockRecords?" +
								"RecordId=" + RecordId;
					}
					if (type == 2) {									 //销售单据
						strurl = "https://stock.example:446/" + "Stock/ToVoidOutStockRecords?" +
								"RecordId=" + RecordId;
					}
					if (type == 3) {									//库存盘点
						strurl = "https://stock.example:446/" + "Stock/ToVoidInventoryRecords?" +
								"RecordId=" + RecordId;
					}
					if (type == 4) {									//调拨单据
						strurl = "https://stock.example:446/" + "Stock/ToVoidTransferStockRecords?" +
								"RecordId=" + RecordId;
					}
					StringRequest stringRequest = new StringRequest(Request.Method.GET, strurl,
							new Listener<String>() {

								@Override
								public void onSuccess(String response) {
									try {
										// The reply is read as MyJson and its Tips text shown as a
										// long toast; the screen closes only when the reply
										// parses.
										Gson gson = new Gson();
										MyJson index = gson.fromJson(response, MyJson.class);
										MyToast.getInstance().showText(index.Tips, Toast.LENGTH_LONG);
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					// mQueue was assigned in preparaData during onCreate.
					mQueue.add(stringRequest);
					break;
			}
		}
	}
