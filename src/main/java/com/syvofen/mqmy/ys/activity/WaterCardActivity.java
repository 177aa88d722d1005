/*
 * Shows the rows loaded from LoadWheelBrand in a grid and switches between two modes. In the
 * normal mode a tap opens WaterCardAddActivity to edit that row; in selection mode rows are picked
 * and their codes are passed to ConfigDeliverActivity. fetchData runs on a worker thread, filtered
 * by the search text and the chosen shop, and passes the rows to the main-thread handler, which
 * replaces lists and rebuilds the adapter. Selection state is held in stateCheckedMap (keyed by
 * position and read by the adapter), in mCheckedData (the chosen rows) and in the isedit and
 * isSelectedAll flags. cancel() resets all of them before each reload from a search or a shop
 * change. Which of the add and shop-switch controls appear depends on Constant.getOtRt.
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
import com.syvofen.mqmy.adapter.WaterCardAdapter;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterCardActivity extends BaseysAbstractActivity implements View.OnClickListener{
	public HeaderysTitleLayout titleLayout;
	public EditText watercardedit;
	public TextView edittv,delivertv;
    public RelativeLayout watereditall,watereditbottom;
    public ImageView choiceimg;
    private GridView waterlist;
    public WaterCardAdapter watercardadapter;
    /**
     * One request code serves both add and edit; onActivityResult reloads when either screen
     * returns an Intent.
     */
    private final static int STAFF_MANAGE_ADD = 100;
    private String getedit; //搜索框输入的水牌名称
    /**
     * getshopcode is the shop picked in the popup; an empty value makes fetchData fall back to
     * Constant.ShopCode.
     */
    public String getshopcode,getshopname;
	private PopupWindowList popwindows;
	
	/**
	 * Rows as shown, each with UniqCode, Name and ShopCode. The adapter holds this same list, so
	 * it is changed in place and only on the main thread.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the same map objects as lists, so deliver reads UniqCode straight from them.
	 */
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>(); // 选中列表数据
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray(); // 用于记录选中列表状态
    private boolean isSelectedAll = true; //全选or取消全选 true为全选
    /**
     * While this is false, grid taps toggle checkboxes instead of opening the editor.
     */
    private boolean isedit=true; //编辑or完成 true为编辑
    

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_water_card);
    }

    @Override
    protected void findViews() {
    	titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_config_water);
    	watercardedit=(EditText) findViewById(R.id.water_edit);
    	edittv=(TextView) findViewById(R.id.edit_tv);
    	delivertv=(TextView) findViewById(R.id.deliver_tv);
    	watereditall=(RelativeLayout) findViewById(R.id.water_edit_all);
    	choiceimg=(ImageView) findViewById(R.id.choice_img);
    	waterlist=(GridView) findViewById(R.id.water_gridview);
    	watercardadapter=new WaterCardAdapter(lists, getApplicationContext(), stateCheckedMap);
    	waterlist.setAdapter(watercardadapter);
    	watereditbottom=(RelativeLayout) findViewById(R.id.water_edit_bottom);
    	waterlist.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	waterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In selection mode a tap toggles the row. Otherwise only getOtRt 1 or 3 may open
				// the row for editing, and a tap from any other role does nothing.
				if (!isedit) {
    				updateCheckBoxStatus(view,position);
				}else {
					if (Constant.getOtRt==1||Constant.getOtRt==3) {
						Intent waterit=new Intent(WaterCardActivity.this, WaterCardAddActivity.class);
						waterit.putExtra("cardcode", lists.get(position).get("UniqCode").toString());
						waterit.putExtra("cardshopcode", lists.get(position).get("ShopCode").toString());
						waterit.putExtra("cardname", lists.get(position).get("Name").toString());
						// addtype "2" marks an edit of an existing row; the add icon sends "1".
						waterit.putExtra("addtype", "2");
						startActivityForResult(waterit, STAFF_MANAGE_ADD);
					}
				}
			}
		});
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("水牌管理");
        // getOtRt 1 gets the shop switcher titled 总店, the add icon and the select/deliver bar.
        // getOtRt 3 gets only the add icon, and any other value gets neither.
        if (Constant.getOtRt==1) {
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
			watereditbottom.setVisibility(View.VISIBLE);
		}else if (Constant.getOtRt==3) {
			titleLayout.setRightIconOne(R.mipmap.addimg);
			watereditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}else {
			watereditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Unchecks whatever rows lists holds at this point, so the checkboxes start cleared.
        setStateCheckedMap(false);
    }

    @Override
    protected void setListener() {
    	titleLayout.setHeaderOnClickListener(this);
    	delivertv.setOnClickListener(this);
    	watereditall.setOnClickListener(this);
    	edittv.setOnClickListener(this);
    	watercardedit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			getedit=watercardedit.getText().toString();
			// Selection is left first, because checked states are stored by position and would
			// otherwise land on rows of the new results.
			cancel();
			isedit=true;
			// lists is cleared before the new request so that the old rows are not shown while it
			// runs.
			lists.clear();
    		watercardadapter.notifyDataSetChanged();
			fetchData();
			}
		});
    }

    @Override
    protected void fetchData() {
    	 new Thread(new Runnable() {
             public void run() {
                 try {
 						HashMap<String, String> params = new HashMap<String, String>();
 						   // Empty search text sends no WheelName filter.
 						   if (StringUtils.isNotEmpty(getedit)) {
 							  params.put("WheelName", getedit);
 						   }
 						   // A shop picked in the popup takes priority. If none was picked, or
 						   // position 0 set it to "", Constant.ShopCode is used instead, and if
 						   // that is also empty no ShopCode is sent.
 						   if (StringUtils.isNotEmpty(getshopcode)) {
 							  params.put("ShopCode", getshopcode);
 						   } else if (StringUtils.isNotEmpty(Constant.ShopCode)) {
								params.put("ShopCode", Constant.ShopCode);
							}
 						   // A single page of up to 2000 rows is requested, and no later page is
 						   // ever fetched.
 						   params.put("pageCurrent", "1");
 						   params.put("pageSize", "2000");
 						String strResult = HttpUtils.submitPostData("https://service.example:446/PC/WheelBrandManager/LoadWheelBrand", Constant.getMyBase, params, "utf-8");
 						System.out.println(strResult);
 						JSONArray jsonAry = new JSONObject(strResult).getJSONArray("Data");
 						// Rows are built in a local list and handed over in msg.obj, so lists is
 						// changed only on the main thread, where the adapter reads it.
 						ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
 						for (int i = 0; i < jsonAry.length(); i++) {
 							HashMap<String, Object> map = new HashMap<String, Object>();
 						    JSONObject obj = jsonAry.getJSONObject(i);
 						    map.put("UniqCode", obj.get("UniqCode"));
 						    map.put("Name", obj.get("Name"));
 						    map.put("ShopCode", obj.get("ShopCode"));
 						    rows.add(map);
 						}
 	 				Message msg=Message.obtain();
	                    msg.what=1;
	                    msg.obj=rows;
	                handler.sendMessage(msg);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         }).start();
    }
    
	private Handler handler =new Handler(new Handler.Callback() {
		// 1为水牌列表
		@Override
		public boolean handleMessage(Message msg) {
				if (msg.what==1) {
					// The loaded rows take the place of the shown ones.
					// Each load builds a new adapter but passes the same stateCheckedMap, and that
					// map's entries are keyed by position.
					lists.clear();
					lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					watercardadapter=new WaterCardAdapter(lists, getApplicationContext(), stateCheckedMap);
					waterlist.setAdapter(watercardadapter);
				}

			return false;
		}
	});
    
    
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case STAFF_MANAGE_ADD:
                // Only a non-null result Intent triggers a reload; resultCode is not checked.
                if(data!=null){
    			lists.clear();
        		watercardadapter.notifyDataSetChanged();
    			fetchData();
                }
                break;
        }
    }
    
    private void updateCheckBoxStatus(View view,int position) {
    	// The tag is the adapter's ViewHolder, so the tapped cell's checkbox is toggled directly
    	// and its new state is stored by position.
    	WaterCardAdapter.ViewHolder holder = (WaterCardAdapter.ViewHolder) view.getTag();
    	holder.choiceno.toggle();
        stateCheckedMap.put(position, holder.choiceno.isChecked());
        if(holder.choiceno.isChecked()){
        	mCheckedData.add(lists.get(position));
        }else{
        	// remove drops the first map in mCheckedData that is equal to this row.
        	mCheckedData.remove(lists.get(position));
        }
        watercardadapter.notifyDataSetChanged();
    }
    
    /**
     * 全选  or  取消全选
     */
    private void selectAll(){
    	// Selection is rebuilt from scratch. With isSelectedAll true every row is checked and
    	// copied into mCheckedData; otherwise all rows are unchecked and mCheckedData stays empty.
    	// In both cases the checkboxes are shown and selection mode is entered.
    	mCheckedData.clear();
    	watercardadapter.setShowCheckBox(true);
    	isedit=false;
        if(isSelectedAll){
            setStateCheckedMap(true);
            isSelectedAll=false;
            choiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
        }else{
        	setStateCheckedMap(false);
        	choiceimg.setImageResource(R.mipmap.choice_no_kong);
        	isSelectedAll=true;
        }
		watercardadapter.notifyDataSetChanged();
    }
    
    /**
     * 反选
     */
    private void inverse(){
    	mCheckedData.clear();
    	  for (int i = 0; i < lists.size(); i++) {
              if (stateCheckedMap.get(i) == true) {
                  stateCheckedMap.put(i, false);
              } else {
                  stateCheckedMap.put(i, true);
                  mCheckedData.add(lists.get(i));
              }
              waterlist.setItemChecked(i, stateCheckedMap.get(i));
          }
    	  watercardadapter.notifyDataSetChanged();

    }
    
    
    /**
     * 取消
     */
    private void cancel(){
    	// Resets every part of the selection state and hides the checkboxes; callers set isedit
    	// back to true themselves.
    	isSelectedAll=true;
    	mCheckedData.clear();
    	setStateCheckedMap(false);
    	choiceimg.setImageResource(R.mipmap.choice_no_kong);
    	watercardadapter.setShowCheckBox(false);
    	watercardadapter.notifyDataSetChanged();
    }
    
    /**
     * 设置勾选状态
     */
    private void setStateCheckedMap(boolean isSelectedAll){
    	  // The parameter shadows the field of the same name, so this only sets the row states and
    	  // leaves the field unchanged.
    	  for (int i = 0; i < lists.size(); i++) {
              stateCheckedMap.put(i, isSelectedAll);
              // The same state is copied into the GridView's own checked items so the two agree.
              waterlist.setItemChecked(i, isSelectedAll);
          }
    }
    
    /**
     * 派送
     */
    private void deliver(){
    	if(mCheckedData.size()==0){  //未选中 则弹出提示
    		Toast.makeText(WaterCardActivity.this, "您还没有选中任何水牌！", Toast.LENGTH_SHORT).show();
    	}else{
    		//去派送  mCheckedData为所有选择的水牌 放进psid
    		ArrayList<String> psid = new ArrayList<String>();
			for (int i = 0; i < mCheckedData.size(); i++) {
				// Only each row's UniqCode is passed on. With two rows chosen, psid holds two
				// codes in the order they were checked, or in list order after select-all.
				psid.add(mCheckedData.get(i).get("UniqCode").toString());
			}
    		Intent waterit=new Intent(WaterCardActivity.this, ConfigDeliverActivity.class);
    		waterit.putStringArrayListExtra("psid", psid);
    		waterit.putExtra("keyword", "水牌");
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
			Intent waterit=new Intent(WaterCardActivity.this, WaterCardAddActivity.class);
			waterit.putExtra("addtype", "1");
			startActivityForResult(waterit, STAFF_MANAGE_ADD);
			break;
		case R.id.water_edit_all:
			selectAll();
			break;
		case R.id.deliver_tv:
			deliver();
			break;
		case R.id.edit_tv:
			// Entering selection mode only shows the checkboxes. Leaving it goes through cancel,
			// so all checks are dropped.
			if (isedit) {
				watercardadapter.setShowCheckBox(true);
				watercardadapter.notifyDataSetChanged();
				isedit=false;
			}else {
				cancel();
				isedit=true;
			}
			break;
		case R.id.tv_small:
			// A new popup is built on each tap of the small title.
			popwindows = new PopupWindowList(WaterCardActivity.this);
			popwindows.showPopupWindow(titleLayout);
			popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Position 0 clears the shop, so fetchData falls back to Constant.ShopCode;
					// any other position takes that entry's ShopCode.
					if (position==0) {
						getshopcode="";
					}else {
						getshopcode=popwindows.list.get(position).get("ShopCode").toString();
					}
					getshopname=popwindows.list.get(position).get("Name").toString();		
					titleLayout.setsmallmTitle(getshopname);
	    			// Same reset as a new search: the selection is dropped before lists is cleared
	    			// and reloaded for the new shop.
	    			cancel();
	    			isedit=true;
					lists.clear();
		    		watercardadapter.notifyDataSetChanged();
					fetchData();
					popwindows.dismiss();
				}
			});
			break;

		default:
			break;
		}
		
	}

}
