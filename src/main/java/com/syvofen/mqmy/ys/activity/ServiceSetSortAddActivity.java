/*
 * Lets the user add or edit a service category: its name and which work stages belong to it. The
 * caller passes the mode, name, id, shop code and a JSON array of stages as Intent extras, and
 * findViews reads them. fetchData parses the stage array into lists and posts message 2, so the
 * handler builds a multi-select label view with the stored selection already marked. Saving turns
 * the selected labels into accountArray and posts it with the name from a worker thread; deleting
 * posts the category id. Each worker stores the server's Tips in getTips and reports back through
 * the handler.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.json.UpServiceSetSortJson;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.view.CustomDialog;
import com.syvofen.mqmy.view.LabelsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSetSortAddActivity extends BaseysAbstractActivity implements View.OnClickListener {

	public HeaderysTitleLayout titleLayout;
	public EditText addedit;
	private LabelsView labelsView;
	public TextView deletetv;
	public TextView preservetv;
	private String getaddtype;
	private String getcardname;
	private String getcardid;
	private String getcardshopcode;
	private String tworkstages;
	/**
	 * Label texts are kept in the same order as lists, so a label position is also an index into
	 * lists.
	 */
	private List<String> stringList = new ArrayList<String>();
	private ArrayList<HashMap<String, Object>> lists = new  ArrayList<HashMap<String, Object>>();
	/**
	 * Indexes of stages whose IsSel was "true", applied as the initial selection. positions2 is
	 * refilled from the view on each save.
	 */
	private List<Integer> positions = new ArrayList<Integer>();
	private List<Integer> positions2 = new ArrayList<Integer>();
	/**
	 * Rebuilt by getlabelsdata on the main thread just before the save worker starts and reads it.
	 */
	private JSONArray accountArray;
	/**
	 * Stays 1 until the first label tap, so the warning dialog appears at most once per screen.
	 */
	private int oneclick=1;
	private String getTips;
	private LinearLayout sortaddgx;
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_service_sort_add);
	}

	@Override
	protected void findViews() {
		titleLayout=(HeaderysTitleLayout)findViewById(R.id.title_service_sort_add);
		addedit=(EditText)findViewById(R.id.service_sort_add_edit);
		labelsView = (LabelsView) findViewById(R.id.service_sort_labelsView);
		deletetv=(TextView)findViewById(R.id.service_sort_delete_tv);
		preservetv=(TextView)findViewById(R.id.service_sort_preserve_tv);
		sortaddgx=(LinearLayout)findViewById(R.id.sort_add_gx);
		Intent intent = getIntent();
		 getaddtype = intent.getStringExtra("addtype");//1】判断是否是添加还是编辑              添加是， 编辑否
		 getcardname = intent.getStringExtra("cardname");//2】传递分类名称
		 getcardid = intent.getStringExtra("cardid");//3】传递分类ID
		 getcardshopcode = intent.getStringExtra("cardshopcode");//4】传递分类商户代码
		 tworkstages = intent.getStringExtra("tworkstages");//5】传递工序组合集合
		 // addtype must be a numeric string. "1" is add mode, where there is nothing to delete
		 // yet, so the delete button is hidden; any other number shows it.
		 if(Integer.parseInt(getaddtype)==1){
			 deletetv.setVisibility(View.GONE);
		 }else{
			 deletetv.setVisibility(View.VISIBLE);
		 }
		 if(StringUtils.isNotEmpty(getcardname)){
			 addedit.setText(getcardname);
		 }
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("服务分类添加");
		titleLayout.setTitleGravity(Gravity.CENTER);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		deletetv.setOnClickListener(this);
		preservetv.setOnClickListener(this);
		
	}

	@Override
	protected void fetchData() {
		try{
			// tworkstages must be a JSON array string. If it cannot be parsed, the catch swallows
			// the error, message 2 is never sent and no labels appear.
			JSONArray jsonAry = new JSONArray(tworkstages);
			for(int i=0;i<jsonAry.length();i++){
				  HashMap<String, Object> map = new  HashMap<String, Object>();
				  JSONObject obj = jsonAry.getJSONObject(i); 
				  map.put("UniqCode", obj.get("UniqCode"));
				  map.put("Name", obj.get("Name"));
				  map.put("IsSel", obj.get("IsSel"));
				  lists.add(map);
			}
			// The labels are built in the handler rather than here; the handler runs on the main
			// thread.
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Created with the activity, so it runs on the main thread. Worker threads post here. Message
	 * 1 means a save or delete succeeded; message 2 means the stage list is ready; message 3 means
	 * a save or delete failed, which is shown and leaves the screen open.
	 */
	private Handler handler = new Handler(new Handler.Callback() {  
		  
	    @Override  
	    public boolean handleMessage(Message msg) {  
	        if(msg.what == 1){  
	        	Toast.makeText(ServiceSetSortAddActivity.this,getTips, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// An empty Intent is returned rather than null, so callers that
				// test for non-null data still see a result.
				setResult(RESULT_OK,intent);
				finish();
	        }  
	        if(msg.what==2){
	        	labelsdata();
	        }
	        if(msg.what==3){
	        	Toast.makeText(ServiceSetSortAddActivity.this,getTips, Toast.LENGTH_SHORT).show();
	        }
	        return false;  
	    }
	});
	/**
	 * Example: stages [A IsSel true, B IsSel false, C IsSel true] give labels [A, B, C] and
	 * positions [0, 2]. IsSel is compared through toString, so a Boolean true and the string
	 * "true" both count.
	 */
	public void labelsdata(){
		for (int i = 0; i < lists.size(); i++) {
			stringList.add(lists.get(i).get("Name").toString());
			if(lists.get(i).get("IsSel").toString().equals("true")){
				positions.add(i);
			}
		}   
		labelsView.setLabels(stringList);
		labelsView.setSelectType(LabelsView.SelectType.MULTI);
		// A limit of 1000 lets the user select every label in any realistic stage list.
		labelsView.setMaxSelect(1000);
		labelsView.setSelects(positions);
		labelsView.getSelectLabelDatas();
		labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
	        @Override
	        public void onLabelClick(TextView label, Object data, int position) {
	        	// If the user confirms, the dialog just closes and editing goes on. If they
	        	// cancel, the screen closes with no save and no result set.
	        	if(oneclick==1){
	        		oneclick=2;
	        		 CustomDialog.Builder builder = new CustomDialog.Builder(ServiceSetSortAddActivity.this);
	  	            builder.setMessage("重新设置分类工序会清空该分类以及该分类下的提成设置，请谨慎操作！");
	  	            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	  	                public void onClick(DialogInterface dialog, int which) {
	  	                    dialog.dismiss();
	  	                }
	  	            });
	  	            builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
	  	                public void onClick(DialogInterface dialog, int which) {
	  	                    dialog.dismiss();
	  	                	finish();
	  	                }
	  	            });
	  	            builder.create().show();
	        	}
	           
	        }
	    });
	    labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
	        @Override
	        public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
	           
	        }
	    });
	}
	/**
	 * Maps each selected label position back through lists to the stage's UniqCode. Each non-empty
	 * code becomes a record with the category id and the fixed values "0", "0", "1". Example:
	 * selections [0, 2] with codes W1 and W3 produce a two-object array. A stage with an empty
	 * code is skipped, so the array can be shorter than the selection.
	 */
	public void getlabelsdata(){
		 List<UpServiceSetSortJson> accountList = new ArrayList<UpServiceSetSortJson>();
		 positions2=labelsView.getSelectLabels();
		 for(int i = 0;i<positions2.size();i++){
				String getworkcode = lists.get(positions2.get(i)).get("UniqCode").toString();
				if(StringUtils.isNotEmpty(getworkcode)){
					UpServiceSetSortJson account = new UpServiceSetSortJson(getcardid,"",getworkcode,"0", "0","1");  
			        accountList.add(account); 
				}
			}
			Gson gson = new Gson();  
			accountArray = new JSONArray();
			for(int i = 0;i<accountList.size();i++){  
			    //先拿到Json对象的字符串  
			    String accountStr = gson.toJson(accountList.get(i));  
			    JSONObject accountObject = null;  
			    try {  
			        accountObject = new JSONObject(accountStr);  
			        accountArray.put(i, accountObject);  
			    } catch (JSONException e) {  
			        e.printStackTrace();  
			    }
			}
			Log.i("", accountArray.toString());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon in the header layout.
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.service_sort_delete_tv://删除功能
			CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
            builder2.setMessage("确定要删除该职位信息？");
            builder2.setTitle("提示");
            builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// The network call must stay off the main thread. If it fails, the failure is
                	// shown and the screen stays open.
                	new Thread(new Runnable() {
        				public void run() {
        					try {
        						HashMap<String, String> params = new HashMap<String, String>();
        						// Delete identifies the category by id and shop code, together
        						// with the display flag from Constant.
        						params.put("CateCode", getcardid);
        						params.put("IsDisplay", Constant.IsDisplay);
        						params.put("ShopCode", getcardshopcode);
                        		String strResult=null;
                        		strResult = HttpUtils.submitPostData("https://service.example:446/PC/SerElement/DeleteSerCategory",Constant.getMyBase, params, "utf-8");
                        		System.out.println(strResult);
                        		JSONObject demoJson = new JSONObject(strResult);
                        		getTips = demoJson.getString("Tips");
                        		Message msg = Message.obtain();  
                                // A false IsSuccess maps to message 3, which shows Tips and keeps
                                // the screen open. A missing field or a non-JSON reply throws, and
                                // the catch sends a fixed message instead.
                                msg.what = demoJson.getBoolean("IsSuccess") ? 1 : 3;
                                handler.sendMessage(msg);  
        					} catch (Exception e) {
        						e.printStackTrace();
        						getTips = "删除失败";
        						handler.sendEmptyMessage(3);
        					}
        				}
        			}).start();
                    dialog.dismiss();
                }
            });
            builder2.setNegativeButton("取消",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder2.create().show();
			break;
		case R.id.service_sort_preserve_tv:
			// Runs on the main thread before the worker starts, so accountArray is complete by the
			// time the worker reads it.
			getlabelsdata();
			final String getedit=addedit.getText().toString();
			if(StringUtils.isNotEmpty(getedit)){
				new Thread(new Runnable() {
					public void run() {
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							// When no cardid was passed, the category code is left out and only
							// the name and the stage set are sent.
							if(StringUtils.isNotEmpty(getcardid)){
								params.put("SerCategoryCode", getcardid);
		                	}
		                	params.put("CategoryName", getedit);
		                	params.put("SerWorkStagesSet", accountArray.toString());

		                    String strResult=null;
		                    strResult = HttpUtils.submitPostData("https://service.example:446/PC/SerElement/AddOrUpdateSerCategory",Constant.getMyBase, params, "utf-8");
		                    System.out.println(strResult);
		                    JSONObject demoJson = new JSONObject(strResult);
		                    getTips = demoJson.getString("Tips");
		                    Message msg = Message.obtain();  
		                    msg.what = demoJson.getBoolean("IsSuccess") ? 1 : 3;
		                    handler.sendMessage(msg);  
						} catch (Exception e) {
							e.printStackTrace();
							getTips = "保存失败";
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
			}else{
				// An empty name sends no request.
				Toast.makeText(this,"请输入名称", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
