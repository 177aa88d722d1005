/*
 * Shows a list of hand cards fetched from a server and filtered by status, shop and name, and lets
 * the user open a card to edit, add a new one, or check several and send their Ids to a
 * distribution screen. Each filter control updates a field, clears lists and calls fetchData; the
 * worker thread posts the parsed rows to handler, which refills lists and sets a fresh adapter.
 * lists, stateCheckedMap and mCheckedData are shared between the activity, the adapter and the
 * selection methods, and isedit decides whether a row tap edits or checks. setupViews and
 * setListener use the views that findViews looks up.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.HandCardSetAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手牌设置
 */
public class HandCardSetActivity extends BaseysAbstractActivity implements View.OnClickListener{

	public HeaderysTitleLayout titleLayout;
	public EditText cardsetedit;
	public TextView oncardsettv,offcardsettv;	
	private ListView cardsetlist;
	public HandCardSetAdapter handcardsetadapter;
	public RelativeLayout cardseteditall,handcardsetbottom;
	public ImageView cardsetchoiceimg;
	public TextView cardsetedittv,cardsetallotv;

	/**
	 * One request code serves both the add and the edit launches, so onActivityResult reloads the
	 * list after either.
	 */
	private static final int STAFF_MANAGE_ADD = 100;

	/**
	 * The same list object is handed to every adapter, so clearing it and notifying the adapter
	 * empties the screen before a reload finishes.
	 */
	private ArrayList<HashMap<String,Object>> lists=new ArrayList<HashMap<String,Object>>();	


	/**
	 * Holds references to checked row maps taken from lists; deliver reads only their "Id" values.
	 */
	private ArrayList<HashMap<String,Object>> mCheckedData = new ArrayList<HashMap<String,Object>>();
	/**
	 * Keyed by row position, true when that row is checked; the adapter reads the same map.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	/**
	 * True means the next select-all press checks every row; false means it unchecks them.
	 */
	private boolean isSelectedAll = true;//是否全选

	private PopupWindowList popwindows;
	public String getshopcode;				//分店Code
	public String getshopname;				//分店名字

	/**
	 * True: checkboxes hidden and a tap opens the editor; false: a tap toggles that row's
	 * checkbox.
	 */
	private boolean isedit=true;		//判断分店是否显示多选框
	/**
	 * 0 sends status "0"; any other value sends "1".
	 */
	public int isstatus=0;				//手牌显示状态
	private String getedit;				//手牌名字
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_hand_card_set);		
	}
	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_hand_card_set);	
		cardsetedit=(EditText)findViewById(R.id.card_set_edit);
		oncardsettv=(TextView)findViewById(R.id.on_card_set_tv);
		offcardsettv=(TextView)findViewById(R.id.off_card_set_tv);
		cardsetlist=(ListView)findViewById(R.id.card_set_list);
		// Built over the still empty lists; the handler replaces it after each successful load.
		handcardsetadapter = new HandCardSetAdapter(lists, getApplicationContext(),stateCheckedMap);
		cardsetlist.setAdapter(handcardsetadapter);
		cardseteditall=(RelativeLayout)findViewById(R.id.card_set_edit_all);
		handcardsetbottom=(RelativeLayout)findViewById(R.id.card_set_edit_bottom);
		cardsetchoiceimg=(ImageView)findViewById(R.id.card_set_choice_img);
		cardsetedittv=(TextView)findViewById(R.id.card_set_edit_tv);
		cardsetallotv=(TextView)findViewById(R.id.card_set_allo_tv);

		cardsetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!isedit){

					updateCheckBoxStatus(view,position);

				}else{
					// For any other getOtRt value a tap outside selection mode does nothing.
					if(Constant.getOtRt==1 || Constant.getOtRt==3){  //有编辑功能
						Intent dataappit=new Intent(HandCardSetActivity.this, HandCardSetAddActivity.class);
						// "2" marks an edit of this row, whose fields go along as strings; the add
						// icon sends "1" with no row data.
						dataappit.putExtra("addtype", "2");
						dataappit.putExtra("id", lists.get(position).get("Id").toString());
						dataappit.putExtra("shopcode", lists.get(position).get("ShopCode").toString());
						dataappit.putExtra("name",  lists.get(position).get("Name").toString());
						dataappit.putExtra("gender", lists.get(position).get("Gender").toString());
						dataappit.putExtra("categoryid", lists.get(position).get("CategoryId").toString());
						dataappit.putExtra("handcateroryname",  lists.get(position).get("HandCateroryName").toString());
						dataappit.putExtra("status", lists.get(position).get("Status").toString());
						startActivityForResult(dataappit, STAFF_MANAGE_ADD);
					}
				}
			}
		});
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("手牌设置");

		if(Constant.getOtRt==1){ //总部
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg); //添加按钮
			titleLayout.setsmallmTitle("总店");		//选择分店按钮
			handcardsetbottom.setVisibility(View.VISIBLE);
		}else if(Constant.getOtRt==3){ //有编辑功能
			titleLayout.setRightIconOne(R.mipmap.addimg); //添加按钮
			handcardsetbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}else{
			handcardsetbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		// lists is still empty here, so the loop runs zero times and nothing is checked.
		setStateCheckedMap(false);

	}
	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		oncardsettv.setOnClickListener(this);
		offcardsettv.setOnClickListener(this);
		cardseteditall.setOnClickListener(this);
		cardsetedittv.setOnClickListener(this);
		cardsetallotv.setOnClickListener(this);
		
		cardsetedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change leaves selection mode, empties the list and starts its own
				// request, so one fetch thread runs per keystroke.
				getedit=cardsetedit.getText().toString();
				cancel();
				isedit=true;
				lists.clear();
				if(handcardsetadapter!=null){
					handcardsetadapter.notifyDataSetChanged();
				}
				fetchData();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case STAFF_MANAGE_ADD:
			// Reloads only when the launched screen returned an Intent; resultCode is not checked.
			if(data!=null){
				lists.clear();
				if(handcardsetadapter!=null){
					handcardsetadapter.notifyDataSetChanged();
				}
				fetchData();
			}
			break;

		default:
			break;
		}
	}	

	@Override
	protected void fetchData() {
		// Runs off the main thread and collects the rows in a list of its own; the handler, on the
		// main thread, puts them in place of lists' rows and rebuilds the adapter.
		new Thread(new Runnable() {
			public void run() {
				try {		
					String url = "https://handcard.example:446/PC/HandInfo/LoadHand";
					HashMap<String, String> params = new HashMap<String, String>();

					// Example: after tapping the disabled tab isstatus is 1, so the request
					// carries status "1".
					if(isstatus==0){
						params.put("status", "0");	//手牌状态(0启用|1禁用)
					}else{
						params.put("status", "1");	//手牌状态(0启用|1禁用)
					}
					// A shop picked from the popup takes priority, then Constant.ShopCode; if both
					// are empty the ShopCode key is left out.
					if(StringUtils.isNotEmpty(getshopcode)){
						params.put("ShopCode", getshopcode);
					}else{		
						if(StringUtils.isNotEmpty(Constant.ShopCode)){
							params.put("ShopCode", Constant.ShopCode);		//	分店Code
						}

					}
					if(StringUtils.isNotEmpty(getedit)){
						params.put("HandName", getedit);  //我的手牌
					}

					// Everything is asked for as a single page of up to 2000 rows.
					params.put("pageCurrent", "1");	//当前页
					params.put("pageSize", "2000");	//记录数
					String strResult = HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");
					System.out.println(strResult);
					JSONObject strJsonall=new JSONObject(strResult);
					// Each field is stored as the raw JSON value; callers turn it into a string
					// with toString when they need it.
					JSONArray strJson=strJsonall.getJSONArray("Data");
					ArrayList<HashMap<String,Object>> rows=new ArrayList<HashMap<String,Object>>();
					for(int i=0;i<strJson.length();i++){
						HashMap<String,Object> map=new HashMap<String,Object>();
						JSONObject objson=strJson.getJSONObject(i);
						map.put("Id", objson.get("Id"));
						map.put("ShopCode", objson.get("ShopCode"));
						map.put("Name", objson.get("Name"));
						map.put("Gender", objson.get("Gender"));
						map.put("CategoryId", objson.get("CategoryId"));
						map.put("HandCateroryName", objson.get("HandCateroryName"));
						map.put("Status",objson.get("Status"));
						rows.add(map);
					}
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = rows;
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
			// Each successful load replaces the rows of lists with its own and builds a new adapter
			// over the same lists and stateCheckedMap.
			// Returning false still lets the Handler's own handleMessage run.
			if(msg.what==1){
				lists.clear();
				lists.addAll((ArrayList<HashMap<String,Object>>) msg.obj);
				handcardsetadapter = new HandCardSetAdapter(lists, getApplicationContext(),stateCheckedMap);
				cardsetlist.setAdapter(handcardsetadapter);
			}
			return false;
		}
	});

	private void updateCheckBoxStatus(View view,int position) {
		// The tag is the adapter's ViewHolder; the toggled state is written into stateCheckedMap
		// by position and mirrored into mCheckedData.
		HandCardSetAdapter.ViewHolder holder = (HandCardSetAdapter.ViewHolder)view.getTag();
		holder.choiceno.toggle();

		stateCheckedMap.put(position, holder.choiceno.isChecked());
		if(holder.choiceno.isChecked()){
			mCheckedData.add(lists.get(position));
		}else{
			// ArrayList.remove uses HashMap equality, which compares entries, so this removes the
			// first checked map with the same content.
			mCheckedData.remove(lists.get(position));	
		}
		handcardsetadapter.notifyDataSetChanged();

	}
	/**
	 * 全选
	 */
	private void selectAll() {

		// Calls alternate: first press checks all rows and copies lists into mCheckedData, the
		// next unchecks all and leaves mCheckedData empty.
		mCheckedData.clear();
		handcardsetadapter.setShowCheckBox(true);
		// Turning on select-all also enters selection mode, so later taps toggle rows.
		isedit=false;
		if(isSelectedAll){
			setStateCheckedMap(true);
			isSelectedAll = false;
			cardsetchoiceimg.setImageResource(R.mipmap.choice_yes_red);
			mCheckedData.addAll(lists);
		}else{
			setStateCheckedMap(false);
			cardsetchoiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}
		handcardsetadapter.notifyDataSetChanged();
	}

	//反选
	private void inverse(){
		// Flips each row; mCheckedData is rebuilt from the rows that became checked.
		mCheckedData.clear();
		for(int i=0;i<lists.size();i++){
			if(stateCheckedMap.get(i)){
				stateCheckedMap.put(i, false);
			}
			else{
				stateCheckedMap.put(i, true);
				mCheckedData.add(lists.get(i));		
			}
			cardsetlist.setItemChecked(i,stateCheckedMap.get(i));	
		}
		handcardsetadapter.notifyDataSetChanged();
	}

	/**
	 * Resets selection and hides checkboxes but leaves isedit alone, so each caller sets it
	 * itself.
	 */
	private void cancel(){
		isSelectedAll = true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		cardsetchoiceimg.setImageResource(R.mipmap.choice_no_kong);
		handcardsetadapter.setShowCheckBox(false);
		handcardsetadapter.notifyDataSetChanged();
	}


	/**
	 * The parameter shadows the field of the same name; only positions 0 to lists.size()-1 are
	 * written, and any higher keys keep their old value.
	 */
	private void setStateCheckedMap(boolean isSelectedAll){
		for(int i=0;i<lists.size();i++){

			stateCheckedMap.put(i, isSelectedAll);	
			cardsetlist.setItemChecked(i, isSelectedAll);
		}
	} 
	/**
	 * Sets background drawable r on v and color c on tv; the status tabs use it to mark the active
	 * one blue and the other grey.
	 */
	public void getcolor(View v,int r,TextView tv,int c) {
		Resources resources = this.getBaseContext().getResources(); 
		Drawable btnDrawable = resources.getDrawable(r); 
		v.setBackgroundDrawable(btnDrawable); 
		tv.setTextColor(getResources().getColor(c));
	}

	private void deliver(){// 分配
		// Example: with three rows checked, three Id strings go to ConfigDeliverActivity under
		// "psid".
		if(mCheckedData.size()==0){
			Toast.makeText(this, "您还没有选中任何手牌！",Toast.LENGTH_SHORT).show();
		}else{
			ArrayList<String> psid = new ArrayList<String>();
			for(int i=0;i<mCheckedData.size();i++){
				psid.add(mCheckedData.get(i).get("Id").toString());
			}
			Intent waterit=new Intent(this,ConfigDeliverActivity.class);
			waterit.putStringArrayListExtra("psid", psid);
			waterit.putExtra("keyword", "手牌");
			startActivity(waterit);
		}		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_card_set_tv: //开启
			isstatus=0;
			lists.clear();
			// The list is emptied and the request sent even while no adapter exists; only the
			// reset of selection depends on it.
			if(handcardsetadapter!=null){
				handcardsetadapter.notifyDataSetChanged();
				cancel();
			}
			fetchData();
			getcolor(oncardsettv,R.drawable.shape_textview_blue, oncardsettv, R.color.white);
			getcolor(offcardsettv,R.drawable.shape_textview_witch, offcardsettv,R.color.text_graytwo);
			break;
		case R.id.off_card_set_tv: //禁用
			isstatus=1;
			lists.clear();
			if(handcardsetadapter!=null){
				handcardsetadapter.notifyDataSetChanged();
				cancel();
			}
			fetchData();
			getcolor(oncardsettv,R.drawable.shape_textview_witch, oncardsettv, R.color.text_graytwo);
			getcolor(offcardsettv,R.drawable.shape_textview_blue, offcardsettv,R.color.white);
			break;
		case R.id.left_image_one_nclick: // 返回
			finish();
			break;			
		case R.id.right_image_one: //添加
			Intent  dataappit=new Intent(HandCardSetActivity.this, HandCardSetAddActivity.class);
			dataappit.putExtra("addtype", "1");
			startActivityForResult(dataappit, STAFF_MANAGE_ADD);
			break;
		case R.id.tv_small: // 总店小标题
			popwindows = new PopupWindowList(this);
			popwindows.showPopupWindow(titleLayout);
			popwindows.poplistview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,
								int i, long l) {
							// Item 0 clears the shop code, so fetchData falls back to
							// Constant.ShopCode.
							if (i == 0) {
								getshopcode = "";
							} else {
								getshopcode = popwindows.list.get(i)
										.get("ShopCode").toString();
							}
							getshopname = popwindows.list.get(i).get("Name")
									.toString();
							titleLayout.setsmallmTitle(getshopname);
							cancel();
							isedit=true;
							lists.clear();
							handcardsetadapter.notifyDataSetChanged();
							fetchData();
							popwindows.dismiss();
						}
					});
			break;	
		case R.id.card_set_edit_all: //全选
			selectAll();
			break;
		case R.id.card_set_edit_tv: //编辑
			// The edit button toggles selection mode: entering shows checkboxes, leaving clears
			// all checks and hides them.
			if(isedit){
				handcardsetadapter.setShowCheckBox(true);
				handcardsetadapter.notifyDataSetChanged();
				isedit=false;
			}else {
				cancel();
				isedit=true;
			}
			break;	
		case R.id.card_set_allo_tv: //分配
			deliver();
			break;			
		default:
			break;
		}
	}

}
