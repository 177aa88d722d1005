/*
 * Shows a list of stock documents of one of four kinds, chosen by the integer "type" extra; each
 * kind queries its own Stock endpoint and keeps its own set of fields per row. The query covers a
 * date range, which starts as the last 30 days, plus an optional shop code that a search screen
 * returns. Changing the range or the shop code sends a new GET through the application-wide Volley
 * queue. Each reply's "Data" array is turned into maps in the shared lists field, and a handler
 * message with what 3 then binds the adapter for that kind; an empty array shows the no-content
 * view instead. Tapping a row opens a detail screen with that record's identifiers.
 */
package com.syvofen.mqmy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Listener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.request.StringRequest;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.BillStorageAdapter;
import com.syvofen.mqmy.adapter.BillStorageAdapter2;
import com.syvofen.mqmy.adapter.BillStorageAdapter3;
import com.syvofen.mqmy.adapter.BillStorageAdapter4;
import com.syvofen.mqmy.app.MQMYApplication;
import com.syvofen.mqmy.view.HeaderTitleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单
 *
 */
public class BillStorageActivity extends Activity implements View.OnClickListener {
	/**
	 * The two date labels are the source of truth for the range: their text is copied into the
	 * *_string fields before every load.
	 */
	private TextView previous_time, after_time;
	/**
	 * These bounds become the StarDate and EndDate parameters. They are sent as they appear on
	 * screen, so the start is unpadded y-M-d while the initial end is yyyy-MM-dd.
	 */
	private String previous_time_string, after_time_string;
	private ListView bill_list;
	/**
	 * Every reply with a parseable Data array toggles these two views in opposite directions: an
	 * empty array shows no_content, any other array shows the list container.
	 */
	private RelativeLayout no_content, bill_list_rl;
	/**
	 * These are the ids of the managed date dialogs: DATE_DIALOG edits the start label and
	 * DATE_DIALOG2 edits the end label.
	 */
	final int DATE_DIALOG = 1;
	final int DATE_DIALOG2 = 2;
	/**
	 * This picker state is shared by both dialogs. It holds today's date at first and afterwards
	 * the last date picked in either dialog; mMonth is zero-based like Calendar.MONTH.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * The record kind comes from the launching intent. Only the values 1 to 4 set a title, send a
	 * request or pick an adapter; any other value leaves the screen with no title and no rows.
	 */
	int type;
	/**
	 * This request code routes the search screen's result into onActivityResult.
	 */
	private static final int SEARCH_RETURN = 789;// 搜索启动界面
	String userid;
	/**
	 * Holds the rows of the current reply. Each load assigns a fresh list before queueing, and the
	 * callback fills whatever list this field holds when it runs.
	 */
	ArrayList<HashMap<String, Object>> lists;
	RequestQueue mQueue;
	/**
	 * Holds the most recent unfiltered query URL. data() builds its filtered URL in a local and
	 * leaves this field untouched.
	 */
	String ip;
	/**
	 * Starts empty, but onCreate replaces both with the caller's extras. They go unchanged to the
	 * search screen, and a non-empty name list is the condition for showing the search icon.
	 */
	ArrayList<String> name = new ArrayList<String>();
	ArrayList<String> code = new ArrayList<String>();
	/**
	 * The shop filter follows a three-way rule wherever it is read: null or empty reloads
	 * unfiltered through preparaData, "1" reloads nothing, and any other value is sent as ShopCode
	 * through data().
	 */
	String result = "";// 搜索标记
	private HeaderTitleLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before initViewPager because it uses type and name for the title bar
		// and type and userid for the first URL.
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		userid = intent.getStringExtra("userid");// 获取账户
		name = intent.getStringArrayListExtra("name");
		code = intent.getStringArrayListExtra("code");
		// initViewPager calls setContentView, so every view used below and in addListener exists
		// only after this call.
		initViewPager();
		addListener();
		// This is the first load. onResume runs right after onCreate with result still empty, so
		// the same unfiltered request is queued a second time.
		preparaData();
		previous_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});
		after_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG2);
			}
		});
		// The dialog seed is set to today, not to the 30-days-ago start shown in previous_time, so
		// the start dialog opens on today's date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onResume() {
		// Reruns the current query each time the activity returns to the foreground, so the list
		// is refreshed after the detail or search screen closes.
		super.onResume();
		if (result == null || result.equals("")) {
			preparaData();
		} else if (!result.equals("1")) {
			// 搜索标记
			data();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// The search screen must finish with an Intent, because the "code" extra is read without
		// checking the Intent or resultCode. onResume runs after this method and applies the same
		// rule, so a returned shop code leads to two identical loads.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SEARCH_RETURN:
			result = data.getStringExtra("code");
			if (result == null || result.equals("")) {
				preparaData();
			} else if (!result.equals("1")) {
				// 搜索标记
				data();
			}

			break;

		default:
			break;
		}
	}

	public void data() {
		// Same four queries as preparaData, plus a trailing ShopCode=result; values are
		// concatenated as they are. Example: type 2 with result "S01" requests
		// .../LoadOutStockRecords?LoginUserCode=<userid>&StarDate=<start>&EndDate=<end>&ShopCode=S01.
		if (1 == type) {
			String code_ip = "https://stock-server.example:446/"
					+ "Stock/LoadInStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string + "&ShopCode=" + result;
			lists = new ArrayList<HashMap<String, Object>>();
			// The queue is the application-wide one from MQMYApplication. add() only enqueues the
			// request, so data() returns before the reply arrives.
			mQueue = MQMYApplication.mQueue;
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					code_ip, new Listener<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								// 将返回的数据转为jsonobject对象，然后获取数组
								lists.clear();
								// A parse error, a missing Data key or a missing field in any
								// element throws into the catch below. Elements read before the
								// throw stay in lists, but no message is sent, so the adapter on
								// screen is not replaced.
								JSONObject json = new JSONObject(response);
								JSONArray jsonAry = json.getJSONArray("Data");
								// When Data is empty no message is posted: the previous adapter
								// stays attached to bill_list but is hidden behind no_content.
								if (jsonAry.length() <= 0) {
									lists.clear();
									bill_list_rl.setVisibility(View.GONE);
									no_content.setVisibility(View.VISIBLE);
								} else {
									no_content.setVisibility(View.GONE);
									bill_list_rl.setVisibility(View.VISIBLE);
									// Each kind-1 row keeps six keys. The row click reads RecordId
									// and DocumentStatus from these maps.
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry
												.getJSONObject(i);
										map.put("RecordId",
												obj.get("RecordId"));
										map.put("SystemDocumentNumber",
												obj.get("SystemDocumentNumber"));
										map.put("DocumentTime",
												obj.get("DocumentTime"));
										map.put("TotalAmount",
												obj.get("TotalAmount"));
										map.put("HappenHouse",
												obj.get("HappenHouse"));
										map.put("DocumentStatus",
												obj.get("DocumentStatus"));
										lists.add(map);
									}
									Log.i("key", "lists.size:-->" + lists.size());

									// The handler acts only on what 3, and it builds the adapter
									// from the lists field as it is when the message is handled.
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
		} else if (2 == type) {
			// Kind 2 differs from kind 1 only in the endpoint path and in the extra OutTypeName
			// key kept per row.
			String code_ip = "https://stock-server.example:446/"
					+ "Stock/LoadOutStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string + "&ShopCode=" + result;
			lists = new ArrayList<HashMap<String, Object>>();
			mQueue = MQMYApplication.mQueue;
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					code_ip, new Listener<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								// 将返回的数据转为jsonobject对象，然后获取数组
								lists.clear();
								JSONObject json = new JSONObject(response);
								JSONArray jsonAry = json.getJSONArray("Data");
								if (jsonAry.length() <= 0) {
									lists.clear();
									bill_list_rl.setVisibility(View.GONE);
									no_content.setVisibility(View.VISIBLE);
								} else {
									no_content.setVisibility(View.GONE);
									bill_list_rl.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry
												.getJSONObject(i);
										map.put("RecordId",
												obj.get("RecordId"));
										map.put("SystemDocumentNumber",
												obj.get("SystemDocumentNumber"));
										map.put("DocumentTime",
												obj.get("DocumentTime"));
										map.put("TotalAmount",
												obj.get("TotalAmount"));
										map.put("HappenHouse",
												obj.get("HappenHouse"));
										map.put("DocumentStatus",
												obj.get("DocumentStatus"));
										// OutTypeName is kept only for kind 2.
										map.put("OutTypeName",
												obj.get("OutTypeName"));
										lists.add(map);
									}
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
		} else if (3 == type) {
			// Kind 3 keeps the six common keys plus DealMemo.
			String code_ip = "https://stock-server.example:446/"
					+ "Stock/LoadInventoryRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string + "&ShopCode=" + result;
			lists = new ArrayList<HashMap<String, Object>>();
			mQueue = MQMYApplication.mQueue;
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					code_ip, new Listener<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								// 将返回的数据转为jsonobject对象，然后获取数组
								lists.clear();
								JSONObject json = new JSONObject(response);
								JSONArray jsonAry = json.getJSONArray("Data");
								if (jsonAry.length() <= 0) {
									lists.clear();
									bill_list_rl.setVisibility(View.GONE);
									no_content.setVisibility(View.VISIBLE);
								} else {
									no_content.setVisibility(View.GONE);
									bill_list_rl.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry
												.getJSONObject(i);
										map.put("RecordId",
												obj.get("RecordId"));
										map.put("SystemDocumentNumber",
												obj.get("SystemDocumentNumber"));
										map.put("DocumentTime",
												obj.get("DocumentTime"));
										map.put("TotalAmount",
												obj.get("TotalAmount"));
										map.put("HappenHouse",
												obj.get("HappenHouse"));
										map.put("DocumentStatus",
												obj.get("DocumentStatus"));
										// DealMemo is kept only for kind 3.
										map.put("DealMemo", obj.get("DealMemo"));
										lists.add(map);
									}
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

		} else if (4 == type) {
			// Kind 4 keeps no TotalAmount or HappenHouse. It keeps AllocationAmount, InHouse and
			// OutHouse instead, and the row click requires InHouse and OutHouse for this kind.
			String code_ip = "https://stock-server.example:446/"
					+ "Stock/LoadTransferStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string + "&ShopCode=" + result;
			lists = new ArrayList<HashMap<String, Object>>();
			mQueue = MQMYApplication.mQueue;
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					code_ip, new Listener<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								// 将返回的数据转为jsonobject对象，然后获取数组
								lists.clear();
								JSONObject json = new JSONObject(response);
								JSONArray jsonAry = json.getJSONArray("Data");
								if (jsonAry.length() <= 0) {
									lists.clear();
									bill_list_rl.setVisibility(View.GONE);
									no_content.setVisibility(View.VISIBLE);
								} else {
									no_content.setVisibility(View.GONE);
									bill_list_rl.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry
												.getJSONObject(i);
										map.put("RecordId",
												obj.get("RecordId"));
										map.put("SystemDocumentNumber",
												obj.get("SystemDocumentNumber"));
										map.put("DocumentTime",
												obj.get("DocumentTime"));

										map.put("DocumentStatus",
												obj.get("DocumentStatus"));
										map.put("AllocationAmount",
												obj.get("AllocationAmount"));
										// InHouse and OutHouse are passed on to the detail screen
										// when a kind-4 row is tapped.
										map.put("InHouse", obj.get("InHouse"));
										map.put("OutHouse", obj.get("OutHouse"));
										lists.add(map);
									}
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

		}
	}

	/** 准备数据的方法 **/
	public void preparaData() {
		// This is the unfiltered counterpart of data(): it uses the same per-kind endpoints and
		// parsing with no ShopCode, and it stores the URL in ip. It runs from onCreate, onResume,
		// onActivityResult and both date setters whenever result is null or empty.
		if (1 == type) {
			ip = "https://stock-server.example:446/"
					+ "Stock/LoadInStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string;
			lists = new ArrayList<HashMap<String, Object>>();
			mQueue = MQMYApplication.mQueue;
			StringRequest stringRequest = new StringRequest(Request.Method.GET, ip,
					new Listener<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								// 将返回的数据转为jsonobject对象，然后获取数组
								lists.clear();
								JSONObject json = new JSONObject(response);
								JSONArray jsonAry = json.getJSONArray("Data");
								// An empty array hides the list container without posting a
								// message, so rows from an earlier reply are hidden rather than
								// cleared.
								if (jsonAry.length() <= 0) {
									lists.clear();
									bill_list_rl.setVisibility(View.GONE);
									no_content.setVisibility(View.VISIBLE);
								} else {
									no_content.setVisibility(View.GONE);
									bill_list_rl.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry
												.getJSONObject(i);
										map.put("RecordId",
												obj.get("RecordId"));
										map.put("SystemDocumentNumber",
												obj.get("SystemDocumentNumber"));
										map.put("DocumentTime",
												obj.get("DocumentTime"));
										map.put("TotalAmount",
												obj.get("TotalAmount"));
										map.put("HappenHouse",
												obj.get("HappenHouse"));
										map.put("DocumentStatus",
												obj.get("DocumentStatus"));
										lists.add(map);
									}
									Log.i("key", "lists.size:-->" + lists.size());

									// Posting what 3 makes the handler bind BillStorageAdapter,
									// the adapter for kind 1, to the lists field.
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
		} else if (2 == type) {
			// Kind 2 adds OutTypeName; otherwise this branch is identical to kind 1.
			ip = "https://stock-server.example:446/"
					+ "Stock/LoadOutStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string;
			lists = new ArrayList<HashMap<String, Object>>();
			mQueue = MQMYApplication.mQueue;
			StringRequest stringRequest = new StringRequest(Request.Method.GET, ip,
					new Listener<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								// 将返回的数据转为jsonobject对象，然后获取数组
								lists.clear();
								JSONObject json = new JSONObject(response);
								JSONArray jsonAry = json.getJSONArray("Data");
								if (jsonAry.length() <= 0) {
									lists.clear();
									bill_list_rl.setVisibility(View.GONE);
									no_content.setVisibility(View.VISIBLE);
								} else {
									no_content.setVisibility(View.GONE);
									bill_list_rl.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry
												.getJSONObject(i);
										map.put("RecordId",
												obj.get("RecordId"));
										map.put("SystemDocumentNumber",
												obj.get("SystemDocumentNumber"));
										map.put("DocumentTime",
												obj.get("DocumentTime"));
										map.put("TotalAmount",
												obj.get("TotalAmount"));
										map.put("HappenHouse",
												obj.get("HappenHouse"));
										map.put("DocumentStatus",
												obj.get("DocumentStatus"));
										map.put("OutTypeName",
												obj.get("OutTypeName"));
										lists.add(map);
									}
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
		} else if (3 == type) {
			// Kind 3 adds DealMemo; otherwise this branch is identical to kind 1.
			ip = "https://stock-server.example:446/"
					+ "Stock/LoadInventoryRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string;
			lists = new ArrayList<HashMap<String, Object>>();
			mQueue = MQMYApplication.mQueue;
			StringRequest stringRequest = new StringRequest(Request.Method.GET, ip,
					new Listener<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								// 将返回的数据转为jsonobject对象，然后获取数组
								lists.clear();
								JSONObject json = new JSONObject(response);
								JSONArray jsonAry = json.getJSONArray("Data");
								if (jsonAry.length() <= 0) {
									lists.clear();
									bill_list_rl.setVisibility(View.GONE);
									no_content.setVisibility(View.VISIBLE);
								} else {
									no_content.setVisibility(View.GONE);
									bill_list_rl.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry
												.getJSONObject(i);
										map.put("RecordId",
												obj.get("RecordId"));
										map.put("SystemDocumentNumber",
												obj.get("SystemDocumentNumber"));
										map.put("DocumentTime",
												obj.get("DocumentTime"));
										map.put("TotalAmount",
												obj.get("TotalAmount"));
										map.put("HappenHouse",
												obj.get("HappenHouse"));
										map.put("DocumentStatus",
												obj.get("DocumentStatus"));
										map.put("DealMemo", obj.get("DealMemo"));
										lists.add(map);
									}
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

		} else if (4 == type) {
			// Kind 4 replaces TotalAmount and HappenHouse with AllocationAmount, InHouse and
			// OutHouse.
			ip = "https://stock-server.example:446/"
					+ "Stock/LoadTransferStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string;
			lists = new ArrayList<HashMap<String, Object>>();
			mQueue = MQMYApplication.mQueue;
			StringRequest stringRequest = new StringRequest(Request.Method.GET, ip,
					new Listener<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								// 将返回的数据转为jsonobject对象，然后获取数组
								lists.clear();
								JSONObject json = new JSONObject(response);
								JSONArray jsonAry = json.getJSONArray("Data");
								if (jsonAry.length() <= 0) {
									lists.clear();
									bill_list_rl.setVisibility(View.GONE);
									no_content.setVisibility(View.VISIBLE);
								} else {
									no_content.setVisibility(View.GONE);
									bill_list_rl.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonAry.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONObject obj = jsonAry
												.getJSONObject(i);
										map.put("RecordId",
												obj.get("RecordId"));
										map.put("SystemDocumentNumber",
												obj.get("SystemDocumentNumber"));
										map.put("DocumentTime",
												obj.get("DocumentTime"));

										map.put("DocumentStatus",
												obj.get("DocumentStatus"));
										map.put("AllocationAmount",
												obj.get("AllocationAmount"));
										map.put("InHouse", obj.get("InHouse"));
										map.put("OutHouse", obj.get("OutHouse"));
										lists.add(map);
									}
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

		}
	}

	/***** 初始化控件的方法 ***/
	private void initViewPager() {
		// Inflates the layout. bill_list, both RelativeLayouts and both date labels must exist in
		// it, because replies and date changes use them without null checks.
		setContentView(R.layout.bill_storage);
		bill_list = (ListView) findViewById(R.id.bill_list);
		bill_list_rl = (RelativeLayout) findViewById(R.id.bill_list_rl);
		no_content = (RelativeLayout) findViewById(R.id.no_content);
		previous_time = (TextView) findViewById(R.id.previous_time);
		after_time = (TextView) findViewById(R.id.after_time);

		// Each kind sets its own title. The left icon is wired to onClick, where it finishes the
		// activity.
		if (1 == type) {
			titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
			titleLayout.setTitle("入库单据");
			titleLayout.setTitleGravity(Gravity.CENTER);
			titleLayout.setLeftIcon(R.mipmap.back);
			titleLayout.setLeftOnClickListener(this);
			// The search icon and its listener are added only when shop names were supplied;
			// without them result never changes and every load stays unfiltered.
			if (name.size() > 0) {
				titleLayout.setRightIcon(R.mipmap.search1);
				titleLayout.setRightOnClickListener(this);
			}
		}

		if (2 == type) {
			titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
			titleLayout.setTitle("出库单据");
			titleLayout.setTitleGravity(Gravity.CENTER);
			titleLayout.setLeftIcon(R.mipmap.back);
			titleLayout.setLeftOnClickListener(this);
			if (name.size() > 0) {
				titleLayout.setRightIcon(R.mipmap.search1);
				titleLayout.setRightOnClickListener(this);
			}

		}
		if (3 == type) {
			titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
			titleLayout.setTitle("仓库盘点");
			titleLayout.setTitleGravity(Gravity.CENTER);
			titleLayout.setLeftIcon(R.mipmap.back);
			titleLayout.setLeftOnClickListener(this);
			if (name.size() > 0) {
				titleLayout.setRightIcon(R.mipmap.search1);
				titleLayout.setRightOnClickListener(this);
			}

		}
		if (4 == type) {
			titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
			titleLayout.setTitle("调拨详情");
			titleLayout.setTitleGravity(Gravity.CENTER);
			titleLayout.setLeftIcon(R.mipmap.back);
			titleLayout.setLeftOnClickListener(this);
			if (name.size() > 0) {
				titleLayout.setRightIcon(R.mipmap.search1);
				titleLayout.setRightOnClickListener(this);
			}
		}

		// The start is today minus 30 days; add() rolls the month and year back as needed. MONTH
		// is zero-based, hence the +1, and no padding is added: month index 0 and day 4 print as
		// "-1-4".
		final Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DAY_OF_MONTH, -30);
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DAY_OF_MONTH);
		previous_time.setText(new StringBuffer().append(year).append("-")
				.append(month).append("-").append(day));
		previous_time_string = previous_time.getText().toString();

		// The end label uses yyyy-MM-dd, so day 4 prints as "04", unlike the unpadded start.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());

		after_time.setText(date);
		after_time_string = after_time.getText().toString();
		// The same per-kind URL is prebuilt into ip; preparaData reassigns ip when it runs from
		// onCreate.
		if (1 == type) {
			ip = "https://stock-server.example:446/"
					+ "Stock/LoadInStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string;
		}
		if (2 == type) {
			ip = "https://stock-server.example:446/"
					+ "Stock/LoadOutStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string;
		}
		if (3 == type) {
			ip = "https://stock-server.example:446/"
					+ "Stock/LoadInventoryRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string;
		}
		if (4 == type) {
			ip = "https://stock-server.example:446/"
					+ "Stock/LoadTransferStockRecords?LoginUserCode=" + userid
					+ "&StarDate=" + previous_time_string + "&EndDate="
					+ after_time_string;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The managed-dialog API calls this only the first time showDialog is used for an id and
		// reuses that dialog afterwards. The shared date fields therefore only set each dialog's
		// initial date, and an unknown id returns null.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:

			dialog = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, mdateListener, mYear, mMonth,
					mDay);

			break;
		case DATE_DIALOG2:

			dialog = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, mdateListener2, mYear, mMonth,
					mDay);
			break;

		}
		return dialog;
	}

	/**
	 * This listener for the start dialog stores the pick in the shared fields, then display()
	 * updates the label and reloads.
	 */
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			display();
		}
	};

	/**
	 * This listener for the end dialog also overwrites the shared fields, then display2() updates
	 * the end label and reloads.
	 */
	private DatePickerDialog.OnDateSetListener mdateListener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			display2();
		}
	};

	/**
	 * 更新日期显示
	 */
	public void display() {
		// Rewrites the start label from the picked date with month+1 and no padding. It then
		// refreshes both bound strings from the labels and reloads under the result rule. Nothing
		// compares start with end, so a start after the end is sent unchanged.
		previous_time.setText(new StringBuffer().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay));
		previous_time_string = previous_time.getText().toString();
		after_time_string = after_time.getText().toString();
		if (result == null || result.equals("")) {
			preparaData();
		} else if (!result.equals("1")) {
			// 搜索标记
			data();
		}
	}

	public void display2() {
		// After a pick the end label becomes unpadded too: picked month index 2 and day 7 show as
		// "-3-7" instead of the initial "-03-07".
		after_time.setText(new StringBuffer().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay));
		previous_time_string = previous_time.getText().toString();
		after_time_string = after_time.getText().toString();
		if (result == null || result.equals("")) {
			preparaData();
		} else if (!result.equals("1")) {
			// 搜索标记
			data();
		}
	}

	@Override
	public void onClick(View v) {
		// The two ids are expected to be those of the title bar's right and left views; clicks on
		// any other view are ignored.
		switch (v.getId()) {
		case R.id.im_right:// 搜索
			// The search screen is started for a result and receives the same name and code lists;
			// its reply is handled in onActivityResult under SEARCH_RETURN.
			Intent intent = new Intent(BillStorageActivity.this,
					BillStorageSearch.class);
			intent.putStringArrayListExtra("name", name);
			intent.putStringArrayListExtra("code", code);
			startActivityForResult(intent, SEARCH_RETURN);
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

	public void addListener() {
		// Registered once in onCreate. Because the row is taken from the adapter's item, it stays
		// valid across reloads that replace the lists field.
		bill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BillStorageActivity.this,
						BillStorageDataActivity.class);
				// The row is read from the shown adapter's list: a reload puts a fresh list in the
				// lists field before its reply builds the next adapter. Every key read here must
				// exist in each map of this type.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> row = (HashMap<String, Object>) parent.getItemAtPosition(position);
				intent.putExtra("RecordId",
						row.get("RecordId").toString());
				intent.putExtra("DocumentStatus",
						row.get("DocumentStatus").toString());
				// The detail screen receives the kind so it can tell the four record kinds apart.
				// Kind 4 also passes its two house values, which must be present in every kind-4
				// row.
				intent.putExtra("type", type);
				if (type == 4) {
					intent.putExtra("InHouse",
							row.get("InHouse").toString());
					intent.putExtra("OutHouse",
							row.get("OutHouse").toString());
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * This handler is built in a field initializer while the activity is constructed on the main
	 * thread, so handleMessage runs on the main thread and may safely call setAdapter.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {

				// Each what-3 message creates a new adapter for the current kind over the current
				// lists object and replaces the previous adapter; a type outside 1 to 4 binds
				// nothing.
				if (type == 1) {
					BillStorageAdapter adapter = new BillStorageAdapter(lists,
							BillStorageActivity.this);
					bill_list.setAdapter(adapter);
				} else if (type == 2) {
					BillStorageAdapter2 adapter = new BillStorageAdapter2(
							lists, BillStorageActivity.this);
					bill_list.setAdapter(adapter);
				} else if (type == 3) {
					BillStorageAdapter3 adapter = new BillStorageAdapter3(
							lists, BillStorageActivity.this);
					bill_list.setAdapter(adapter);
				} else if (type == 4) {
					BillStorageAdapter4 adapter = new BillStorageAdapter4(
							lists, BillStorageActivity.this);
					bill_list.setAdapter(adapter);
				}
			}
		}
	};
}
