/*
 * Lets the user pick shops from a fetched branch list and submit a delivery for them. findViews
 * reads the intent's keyword and psid extras. fetchData posts for the branch list on a worker
 * thread and hands the parsed rows to the handler, which fills lists and rebuilds the adapter.
 * Taps on rows or on the select-all image keep stateCheckedMap and mCheckedData in step. The
 * submit button posts the chosen ShopCode values with the psids, then shows the reply's Tips and
 * closes the screen.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.WaterCardDeliverAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigDeliverActivity extends BaseysAbstractActivity implements View.OnClickListener {

	public HeaderysTitleLayout titleLayout;
	public MyListView deliverlist;
	public Button deliverbt;
	public ImageView listimage;
	public WaterCardDeliverAdapter watercarddeliveradapter;
	/**
	 * Rows shown in the list, each a map of the five fields copied from one element of the reply's
	 * Data array; the handler replaces its contents in place.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows the user has ticked, in tick order; these, not stateCheckedMap, decide what the submit
	 * button sends.
	 */
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Checked state per list position, passed by reference to every adapter built here so they all
	 * read the same map.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	/**
	 * True means the next tap on listimage selects every row; selectAll and cancel flip it back.
	 */
	private boolean isSelectedAll = true;
	/**
	 * getpsids holds the psid extras joined with commas; getTips holds the submit reply's Tips for
	 * the handler to show.
	 */
	private String getkeyword, getpsids, getTips;
	private ArrayList<String> getpsid = new ArrayList<String>();
	private JSONArray jsonAry;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_water_deliver);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_water_deliver);
		deliverlist = (MyListView) findViewById(R.id.water_deliver_list);
		deliverbt = (Button) findViewById(R.id.water_deliver_bt);
		listimage = (ImageView) findViewById(R.id.delver_list_image);
		watercarddeliveradapter = new WaterCardDeliverAdapter(lists,
				getApplicationContext(), stateCheckedMap);
		deliverlist.setAdapter(watercarddeliveradapter);
		deliverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				updateCheckBoxStatus(view, position);
			}
		});
		Intent intent = getIntent();
		getkeyword = intent.getStringExtra("keyword");
		getpsid = intent.getStringArrayListExtra("psid");
		System.out.println(getpsid);
		// Joins the ids with commas and strips the trailing one: [a, b] builds "a,b," and becomes
		// "a,b"; an empty list gives "".
		StringBuilder paths = new StringBuilder();
		for (int i = 0; i < getpsid.size(); i++) {
			paths.append(getpsid.get(i));
			paths.append(",");
		}
		getpsids = paths.length() < 1 ? "" : paths.toString().substring(0,
				paths.toString().length() - 1);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("派送");
		titleLayout.setTitleGravity(Gravity.CENTER);
		// Only positions already in lists are touched, so while lists is empty this marks nothing.
		setStateCheckedMap(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		deliverbt.setOnClickListener(this);
		listimage.setOnClickListener(this);
	}

	@Override
	protected void fetchData() {
		// The request runs off the main thread. The parsed rows reach the UI only through handler
		// message 1, which puts them in lists and builds the adapter.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					String strResult = HttpUtils
							.submitPostData(
									"https://service.example:446/PC/UserMgt/LoadBranchList",
									Constant.getMyBase, params, "utf-8");

					System.out.println(strResult);

					JSONObject demoJson = new JSONObject(strResult);
					jsonAry = demoJson.getJSONArray("Data");
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonAry.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject obj = jsonAry.getJSONObject(i);
						map.put("RandomCode", obj.get("RandomCode"));
						map.put("Name", obj.get("Name"));
						map.put("SysOrgType", obj.get("SysOrgType"));
						map.put("ShopCode", obj.get("ShopCode"));
						map.put("IndustryType", obj.get("IndustryType"));
						// All rows are collected before the message is sent, so the handler gets the
						// complete list.
						rows.add(map);
					}

					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = rows;
					handler.sendMessage(msg);

				} catch (Exception e) {
					// Any failure, such as a reply lacking Data, only prints the trace; no message
					// is sent, so the list keeps its current rows.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handles a row tap: the tapped view's tag is the adapter's ViewHolder, whose choiceno box is
	 * toggled, recorded under its position and mirrored by adding or removing that row in
	 * mCheckedData.
	 */
	private void updateCheckBoxStatus(View view, int position) {

		WaterCardDeliverAdapter.ViewHolder holder = (WaterCardDeliverAdapter.ViewHolder) view
				.getTag();
		holder.choiceno.toggle();
		stateCheckedMap.put(position, holder.choiceno.isChecked());
		if (holder.choiceno.isChecked()) {
			mCheckedData.add(lists.get(position));
		} else {
			// remove matches by map equality, so of two rows with equal fields the first equal
			// entry is the one removed.
			mCheckedData.remove(lists.get(position));
		}
		watercarddeliveradapter.notifyDataSetChanged();
	}

	/**
	 * Toggles select-all. mCheckedData is cleared first, so the first tap fills it with every row
	 * and the next leaves it empty, with the image switched to match.
	 */
	private void selectAll() {
		mCheckedData.clear();
		watercarddeliveradapter.setShowCheckBox(true);
		if (isSelectedAll) {
			setStateCheckedMap(true);
			isSelectedAll = false;
			listimage.setImageResource(R.mipmap.choice_yes_red);
			mCheckedData.addAll(lists);
		} else {
			setStateCheckedMap(false);
			isSelectedAll = true;
			listimage.setImageResource(R.mipmap.choice_no_kong);
		}
		watercarddeliveradapter.notifyDataSetChanged();
	}

	private void setStateCheckedMap(boolean flag) {
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, flag);
			deliverlist.setItemChecked(i, flag);
		}
	}

	/**
	 * Resets the selection after a submit so isSelectedAll, mCheckedData, the checked map and the
	 * image agree again.
	 */
	private void cancel() {
		isSelectedAll = true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		listimage.setImageResource(R.mipmap.choice_no_kong);
		watercarddeliveradapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;

		case R.id.water_deliver_bt:
			if (mCheckedData.size() != 0) {
				// ShopCodes of the ticked rows are joined like the psids: rows with codes 12 and
				// 15 send BrachList "12,15".
				final ArrayList<String> scode = new ArrayList<String>();
				for (int i = 0; i < mCheckedData.size(); i++) {
					scode.add(mCheckedData.get(i).get("ShopCode").toString());
				}
				StringBuilder paths = new StringBuilder();
				for (int i = 0; i < scode.size(); i++) {
					paths.append(scode.get(i));
					paths.append(",");
				}
				final String getshiocodes = paths.length() < 1 ? "" : paths
						.toString().substring(0, paths.toString().length() - 1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("Selected", getpsids);
							params.put("BrachList", getshiocodes);
							params.put("KeyWord", getkeyword);
							String strResult = HttpUtils
									.submitPostData(
											"https://service.example:446/PC/Homes/DeliveryBranchEvent",
											Constant.getMyBase, params, "utf-8");

							System.out.println(strResult);

							JSONObject demoJson = new JSONObject(strResult);
							// Tips goes into a field because message 2 carries no object; the
							// handler reads it once the message arrives.
							getTips = demoJson.getString("Tips");

							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			} else {
				Toast.makeText(ConfigDeliverActivity.this, "请选择门店",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delver_list_image:
			selectAll();
			break;

		default:
			break;
		}
	}

	/**
	 * Created without a Looper argument, so it runs on the main thread where the activity is
	 * constructed; both worker threads post here, so lists, the adapter and toasts change only on
	 * that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				lists.clear();
				lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				// Drops the first shop returned, the head office the rows are delivered from; an
				// empty reply has none to drop.
				if (!lists.isEmpty()) {
					lists.remove(lists.get(0));
				}
				// A fresh adapter over the same lists and stateCheckedMap is set so the list shows
				// the new rows.
				watercarddeliveradapter = new WaterCardDeliverAdapter(lists,
						getApplicationContext(), stateCheckedMap);
				deliverlist.setAdapter(watercarddeliveradapter);
			}
			if (msg.what == 2) {
				Toast.makeText(ConfigDeliverActivity.this, getTips,
						Toast.LENGTH_SHORT).show();
				cancel();
				finish();
			}
			return false;
		}
	});
}
