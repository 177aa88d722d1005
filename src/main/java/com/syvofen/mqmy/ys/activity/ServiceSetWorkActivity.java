/*
 * Shows work stages in a grid, loaded from the server and filtered by the search text and a shop
 * code, with a check mode for select all, inverse and sending the checked stages on. fetchData
 * runs the request on a worker, and handler message 1 swaps in the rows and a new adapter. While
 * isedit is true, a tap opens the edit screen, and only for roles 1 and 3 of Constant.getOtRt;
 * while it is false, a tap toggles that row's check. The selection lives in two places:
 * stateCheckedMap, keyed by position and shared with the adapter, and mCheckedData, which holds
 * the row maps. Every reload (search change, shop pick, or a result from the add/edit screen)
 * first resets both through cancel.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.ServiceSetWorkAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSetWorkActivity extends BaseysAbstractActivity implements View.OnClickListener{

	public HeaderysTitleLayout titleLayout;
	private GridView worklist;
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	public ServiceSetWorkAdapter servicesetworkadapter;
	public RelativeLayout workeditall;
	public TextView workedittv;
	public TextView workdelivertv;
	public EditText workedit;
	public ImageView workchoiceimg;
	public RelativeLayout workeditbottom;
	private String getedit;
	/**
	 * True means the next select-all press will check every row; false means it will clear them.
	 */
	private boolean isSelectedAll = true; // 初始值为非全选
	/**
	 * True is browse mode (taps open the editor, checkboxes hidden). False is check mode.
	 */
	private boolean isedit = true; // 初始值为非编辑
	/**
	 * The row maps of the checked rows, in the order they were checked. deliver reads UniqCode
	 * from these.
	 */
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Keyed by row position in lists. A position never written reads as false.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	public String getshopcode;
	public String getshopname;
	private PopupWindowList popwindows;
	/**
	 * One request code covers both the add and the edit launch, so onActivityResult reloads either
	 * way.
	 */
	private static final int STAFF_MANAGE_ADD = 100;
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_service_work);
	}

	@Override
	protected void findViews() {
		titleLayout=(HeaderysTitleLayout)findViewById(R.id.title_bar_service_work);
		worklist=(GridView)findViewById(R.id.service_work_gridview);
		workedit=(EditText)findViewById(R.id.service_work_edit);
		workedittv=(TextView)findViewById(R.id.service_work_edit_tv);
		workdelivertv=(TextView)findViewById(R.id.service_work_deliver_tv);
		workeditall=(RelativeLayout)findViewById(R.id.service_work_edit_all);
		workchoiceimg=(ImageView)findViewById(R.id.service_work_choice_img);
		workeditbottom=(RelativeLayout)findViewById(R.id.service_work_edit_bottom);
		// Starts over the empty lists. The handler replaces this adapter on every load.
		servicesetworkadapter = new ServiceSetWorkAdapter(lists, getApplicationContext(),stateCheckedMap);
		worklist.setAdapter(servicesetworkadapter);

		worklist.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消GridView的默认selector
		worklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isedit) {
					updateCheckBoxStatus(view,
							position);
				} else {
						// These are the same two roles that get the add icon in setupViews.
						if(Constant.getOtRt==1||Constant.getOtRt==3){
							Intent waterit = new Intent(ServiceSetWorkActivity.this,
									ServiceSetWorkAddActivity.class);
							waterit.putExtra("cardname",lists.get(position).get("Name").toString());//携带参数
							waterit.putExtra("cardcode",lists.get(position).get("UniqCode").toString());//携带参数
							waterit.putExtra("cardshopcode",lists.get(position).get("ShopCode").toString());//携带参数
							waterit.putExtra("addtype","2");//携带参数 修改
							startActivityForResult(waterit,STAFF_MANAGE_ADD);//携带值返回
						}
				}
			}
		});
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("工序设置");
		// Role 1 gets the shop chooser title and the bottom edit bar, role 3 only the add icon,
		// and every other role gets neither.
		if(Constant.getOtRt==1){
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
			workeditbottom.setVisibility(View.VISIBLE);
		}else if(Constant.getOtRt==3){
			titleLayout.setRightIconOne(R.mipmap.addimg);
			workeditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}else{
			workeditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER);
		this.setStateCheckedMap(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		workeditall.setOnClickListener(this);
		workedittv.setOnClickListener(this);
		workdelivertv.setOnClickListener(this);
		workedit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Every text change clears the grid and its checks and reloads, filtered by name.
			public void afterTextChanged(Editable s) {
				getedit=workedit.getText().toString();
				cancel();
				isedit=true;
				lists.clear();
				servicesetworkadapter.notifyDataSetChanged();
				fetchData();
			}
		});
	}

	/**
	 * Shop filter order: the shop picked in the popup, then Constant.ShopCode, then no ShopCode at
	 * all. Rows are collected on the worker, and message 1 puts them in lists and refreshes the grid.
	 */
	@Override
	protected void fetchData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					// An empty search text leaves out the name filter entirely.
					if(StringUtils.isNotEmpty(getedit)){
						params.put("WorkStagesName",getedit);
					}
					if(StringUtils.isNotEmpty(getshopcode)){
						params.put("ShopCode",getshopcode);
					}else{
						if(StringUtils.isNotEmpty(Constant.ShopCode)){
							params.put("ShopCode",Constant.ShopCode);
						}
					}
					String strResult=null;
					strResult = HttpUtils.submitPostData("https://service.example:446/PC/SerElement/LoadWorkStages",Constant.getMyBase, params, "utf-8");
					System.out.println(strResult);
					JSONObject demoJson = new JSONObject(strResult);
					JSONArray jsonAry = demoJson.getJSONArray("Data");
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					for(int i=0;i<jsonAry.length();i++){
						  HashMap<String, Object> map = new  HashMap<String, Object>();
						  JSONObject obj = jsonAry.getJSONObject(i); 
						  map.put("UniqCode", obj.get("UniqCode"));
						  map.put("ShopCode", obj.get("ShopCode"));
						  map.put("Name", obj.get("Name"));
						  rows.add(map);
					}
					Message msg = Message.obtain();  
					msg.what = 1;  
					msg.obj = rows;
					handler.sendMessage(msg);  
				} catch (Exception e) {
					// If the request fails, no message is sent and the grid stays as it was
					// cleared.
					e.printStackTrace();
				}
			}
		}).start();
	}
	private Handler handler = new Handler(new Handler.Callback() {  
		  
	    @Override  
	    public boolean handleMessage(Message msg) {  
	        if(msg.what == 1){  
	        	lists.clear();
	        	lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
	        	// A new adapter is made on each load. It shares stateCheckedMap, whose checks by
	        	// position the reloads clear (cancel) before they start.
	        	servicesetworkadapter = new ServiceSetWorkAdapter(lists, getApplicationContext(),stateCheckedMap);
				worklist.setAdapter(servicesetworkadapter);
	        }  
	        return false;  
	    }
	});

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case STAFF_MANAGE_ADD:
				// Finishing without setResult delivers null data on Android, so only a screen that
				// returns a result triggers a reload.
				if(data!=null){
					cancel();
					isedit=true;
					lists.clear();
					servicesetworkadapter.notifyDataSetChanged();
					fetchData();
				}
	        break;
	        default:
	        break;
	    }
	}
	/**
	 * Depends on the adapter storing its ViewHolder as the cell's tag, with a checkable choiceno.
	 * The toggle is recorded by position, and the row map is added or removed. remove takes out
	 * the first map that is equal to this row's map.
	 */
	private void updateCheckBoxStatus(View view, int position) {  
		ServiceSetWorkAdapter.ViewHolder holder = (ServiceSetWorkAdapter.ViewHolder) view.getTag();
		holder.choiceno.toggle();  
        stateCheckedMap.put(position, holder.choiceno.isChecked());  
        if (holder.choiceno.isChecked()) {
        	mCheckedData.add(lists.get(position));
		} else {

			mCheckedData.remove(lists.get(position));
		}
        servicesetworkadapter.notifyDataSetChanged();
    }
	/**
	 * Example with 3 rows and isSelectedAll true: positions 0 to 2 become true, mCheckedData holds
	 * all 3 rows and the flag flips to false. The next press clears everything. Either way the
	 * view switches into check mode.
	 */
	private void selectAll() {
		mCheckedData.clear();
		servicesetworkadapter.setShowCheckBox(true);
		isedit = false;
		if (isSelectedAll) { 
			// 全选
			this.setStateCheckedMap(true);
			isSelectedAll = false;
			workchoiceimg.setImageResource(R.mipmap.choice_yes_red);
			mCheckedData.addAll(lists);
		} else { 
			// 取消
			this.setStateCheckedMap(false);
			workchoiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}
		servicesetworkadapter.notifyDataSetChanged();
	}
	/**
	 * Example: with 3 rows and only row 0 checked, the result is rows 1 and 2 checked.
	 * mCheckedData is rebuilt from the rows that are now true.
	 */
	private void inverse() {
		mCheckedData.clear();
		for (int i = 0; i < lists.size(); i++) {
			if (stateCheckedMap.get(i)) { 
	
				stateCheckedMap.put(i, false);
	
			} else {
				stateCheckedMap.put(i, true);
				mCheckedData.add(lists.get(i));
			}
			worklist.setItemChecked(i, stateCheckedMap.get(i));
		}
		servicesetworkadapter.notifyDataSetChanged();
	}
	/**
	 * Clears every check and hides the checkboxes but leaves isedit alone, so each caller sets the
	 * mode itself.
	 */
	private void cancel() {
		isSelectedAll = true;
		mCheckedData.clear();
		this.setStateCheckedMap(false);
		workchoiceimg.setImageResource(R.mipmap.choice_no_kong);
		servicesetworkadapter.setShowCheckBox(false);
		servicesetworkadapter.notifyDataSetChanged();
	}
	/**
	 * Touches only positions below the current lists.size().
	 */
	private void setStateCheckedMap(boolean checked) {
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, checked);
			worklist.setItemChecked(i, checked);
		}
	}
	/**
	 * Sends the checked UniqCodes as psid, with a keyword marking them as work stages.
	 */
	private void deliver(){
		if(mCheckedData.size()==0){
			Toast.makeText(this,"您还没有选中任何工序！", Toast.LENGTH_SHORT).show();
		}else{
			ArrayList<String> psid=new ArrayList<String>();
			for (int i = 0; i < mCheckedData.size(); i++) {
				psid.add(mCheckedData.get(i).get("UniqCode").toString());
			}
			Intent waterit = new Intent(this,ConfigDeliverActivity.class);
			waterit.putStringArrayListExtra("psid", psid);
			waterit.putExtra("keyword","工序");
			startActivity(waterit);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_image_one_nclick:
				finish();
				break;
			case R.id.right_image_one:
			Intent waterit = new Intent(this,ServiceSetWorkAddActivity.class);
			waterit.putExtra("addtype","1");//携带参数 添加
			startActivityForResult(waterit,STAFF_MANAGE_ADD);//携带值返回
				break;
			case R.id.service_work_edit_all:
				selectAll();
				break;
			case R.id.service_work_edit_tv:
				// Toggles between browse and check mode. Leaving check mode drops all checks.
				if(isedit){
					servicesetworkadapter.setShowCheckBox(true);
					servicesetworkadapter.notifyDataSetChanged();
					isedit = false;
				}else{
					cancel();
					isedit = true;
				}
				break;
			case R.id.service_work_deliver_tv:
				deliver();
				break;
			
			case R.id.tv_small://弹出PopupWindow
		    	popwindows = new PopupWindowList(this); 
		    	popwindows.showPopupWindow(titleLayout); 
		    	popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) { 
			    	  // Entry 0 clears the shop code, so fetchData falls back to
			    	  // Constant.ShopCode. Any other entry filters by that shop.
			    	  if(i==0){
			    		  getshopcode="";
			    	  }else{
			    		  getshopcode=popwindows.list.get(i).get("ShopCode").toString();
			    	  }
			    	  getshopname=popwindows.list.get(i).get("Name").toString();
			    	  titleLayout.setsmallmTitle(getshopname);
			    	  cancel();
			    	  isedit=true;
			    	  lists.clear();
					  servicesetworkadapter.notifyDataSetChanged();
					  fetchData();
			       popwindows.dismiss(); 
		          } 
		       });
				break;
		}
	}
}
