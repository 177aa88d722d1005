/*
 * Shows a paged list of service items for a shop. Each page is loaded from a remote endpoint on a
 * background thread and handed back to the UI thread through a Handler message. The filters
 * (search text, the shop picked from a popup, and the enabled or disabled status) live in fields
 * that fetchData reads. Each filter change resets paging to page 1, clears the rows and the
 * selection, then fetches again. A row tap either opens the edit screen or, in batch mode, toggles
 * a checkbox. Checked rows are tracked by index in stateCheckedMap, which is shared with the
 * adapter, and as row maps in mCheckedData. The checked rows feed the allocation screen and the
 * cancel-rebate request.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.adapter.ServiceSetProjectAdapter;
import com.syvofen.mqmy.mylist.XListView;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSetProjectActivity extends BaseysAbstractActivity implements View.OnClickListener,XListView.IXListViewListener{
	public HeaderysTitleLayout titleLayout;
	public EditText projectedit;
	public TextView projectyes;
	public TextView projectno;
	private XListView projectlist;
	public ServiceSetProjectAdapter servicesetprojectadapter;
	/**
	 * Backing rows, shared by reference with every adapter built here; each map copies the
	 * eighteen fields of one object from the response's "Data" array.
	 */
	private ArrayList<HashMap<String, Object>> lists=new ArrayList<HashMap<String,Object>>();
	public TextView projecteditall;
	public ImageView projectchoiceimg;
	public TextView projectedittv;
	public TextView projectallottv;
	public TextView projectallotrecordtv;
	public  RelativeLayout projecteditbottom;
	/**
	 * Request code used for both the add and the edit screen; onActivityResult reloads page 1 only
	 * when the returned Intent is non-null.
	 */
	private static final int STAFF_MANAGE_ADD = 100;
	//选中的数组
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	// 保存list中条目的状态
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	// 为true时，下次点击全选按钮将选中全部条目
	private boolean isSelectedAll = true;
	/**
	 * Used only to delay pull-to-refresh and load-more work by 2000 ms.
	 */
	private Handler mHandler;
	/**
	 * True in normal mode, where a row tap may open the edit screen; false in batch mode, where a
	 * tap toggles the row's checkbox.
	 */
	private boolean isedit=true;
	/**
	 * Last search text read from projectedit; it is sent as WhereSql only when non-empty.
	 */
	private String getedit;
	/**
	 * One-based page number sent as pageCurrent; together with pageSize it selects which slice the
	 * server returns.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * "Tips" value of the last list response; onLoadMore fetches another page only while this
	 * equals "no", ignoring case.
	 */
	private String tips;
	/**
	 * Shop chosen in the popup; when empty, fetchData falls back to Constant.ShopCode.
	 */
	public String getshopcode;
	public String getshopname;
	private PopupWindowList popwindows;
	/**
	 * When 0 the request asks for Status "0"; any other value asks for Status "1". The yes and no
	 * buttons set it.
	 */
	public int isStatus=1;
	/**
	 * Quoted, comma-separated UniqCode list built in onClick and read by the cancel-rebate thread.
	 */
	private String uniqcodestr;
	/**
	 * Set by the cancel-rebate thread and read by the handler on message 2; getissuccess below is
	 * set and read the same way.
	 */
	private String getTips;
	private String getissuccess;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_service_project);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_service_project);
		projectedit=(EditText) findViewById(R.id.service_project_edit);
		projectyes=(TextView) findViewById(R.id.service_project_yes);
		projectno=(TextView) findViewById(R.id.service_project_no);
		projectlist=(XListView) findViewById(R.id.service_project_list);
		projecteditall=(TextView) findViewById(R.id.service_project_edit_all);
		projectchoiceimg=(ImageView) findViewById(R.id.service_project_choice_img);
		projectedittv=(TextView) findViewById(R.id.service_project_edit_tv);
		projectallottv=(TextView) findViewById(R.id.service_project_allot_tv);
		projectallotrecordtv=(TextView) findViewById(R.id.service_project_allotrecord_tv);
		projecteditbottom=(RelativeLayout)findViewById(R.id.service_project_edit_bottom);

		// Enables pull-up loading so XListView calls onLoadMore.
		projectlist.setPullLoadEnable(true);
		projectlist.setXListViewListener(this);
		// The adapter receives the same lists and stateCheckedMap objects, so later changes to
		// them appear after notifyDataSetChanged.
		servicesetprojectadapter = new ServiceSetProjectAdapter(lists,
				getApplicationContext(), stateCheckedMap);
		projectlist.setAdapter(servicesetprojectadapter);
		mHandler = new Handler();
		projectlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// List position p is mapped to lists index p - 1 throughout; for example, tapping
				// position 3 reads lists.get(2).
				if(isedit){
					// In normal mode, only a Constant.getOtRt of 1 or 3 opens the edit screen; any
					// other value makes the tap do nothing.
					if (Constant.getOtRt == 1||Constant.getOtRt == 3) {
						Intent dataappit = new Intent(
								ServiceSetProjectActivity.this,
								ServiceSetProjectAddActivity.class);
						// addtype "2" opens the screen for editing, while the add button sends
						// "1". Every row has all these keys because fetchData requires them, and a
						// JSON null becomes the string "null".
						dataappit.putExtra("addtype", "2");
						dataappit.putExtra("shopcode", lists
								.get(position - 1).get("ShopCode").toString());
						dataappit.putExtra("uniqcode", lists
								.get(position - 1).get("UniqCode").toString());
						dataappit.putExtra("serimgpath", lists
								.get(position - 1).get("SerImgPath").toString());
						dataappit.putExtra("serelement", lists
								.get(position - 1).get("SerElement").toString());
						dataappit.putExtra("saleprice", lists
								.get(position - 1).get("SalePrice").toString());
						dataappit.putExtra("memberprice", lists
								.get(position - 1).get("MemberPrice").toString());
						dataappit.putExtra("costprice", lists.get(
								position - 1).get("CostPrice").toString());
						dataappit.putExtra("categorycode", lists
								.get(position - 1).get("CategoryCode").toString());
						dataappit.putExtra("categoryname", lists
								.get(position - 1).get("CategoryName").toString());
						dataappit.putExtra("shortcode", lists
								.get(position - 1).get("ShortCode").toString());
						dataappit.putExtra("cycledays", lists.get(
								position - 1).get("CycleDays").toString());
						dataappit.putExtra("visitdays", lists.get(
								position - 1).get("VisitDays").toString());
						dataappit.putExtra("tdepartmentid", lists.get(
								position - 1).get("TDepartmentID").toString());
						dataappit.putExtra("depname", lists
								.get(position - 1).get("DepName").toString());
						dataappit.putExtra("tworkstages", lists
								.get(position - 1).get("TWorkStages").toString());
						dataappit.putExtra("isrebate", lists
								.get(position - 1).get("IsRebate").toString());
						dataappit.putExtra("status", lists
								.get(position - 1).get("Status").toString());

						dataappit.putExtra("ishot", lists
								.get(position - 1).get("IsHot").toString());


						// The child's result comes back in onActivityResult under
						// STAFF_MANAGE_ADD.
						startActivityForResult(dataappit, STAFF_MANAGE_ADD);
					}
				}else{
					// In batch mode the tap only toggles the row's selection.
					updateCheckBoxStatus(view, position - 1);
				}

			}
		});
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("服务项目");
		// A getOtRt of 1 gets the add icon, the shop title "总店" and the batch bottom bar; 3 gets
		// the add icon without the bar; any other value gets neither.
		if(Constant.getOtRt == 1){
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
			projecteditbottom.setVisibility(View.VISIBLE);
		}else if(Constant.getOtRt == 3){
			titleLayout.setRightIconOne(R.mipmap.addimg);
			projecteditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}else{
			projecteditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER);
		setStateCheckedMap(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		projectyes.setOnClickListener(this);
		projectno.setOnClickListener(this);
		projecteditall.setOnClickListener(this);
		projectedittv.setOnClickListener(this);
		projectallottv.setOnClickListener(this);
		projectallotrecordtv.setOnClickListener(this);
		projectedit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Every text change resets paging and selection and starts a fresh page-1 request,
				// so each keystroke spawns its own request thread.
				pageIndex = 1;
				getedit=projectedit.getText().toString();
				cancel();
				isedit = true;
				lists.clear();
				if(servicesetprojectadapter!=null){
					servicesetprojectadapter.notifyDataSetChanged();
				}
				fetchData();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
		});

	}

	@Override
	protected void fetchData() {
		// Network work runs off the UI thread; results return through handler as message 1. Any
		// exception is only printed, so a failed request leaves the list as it was cleared.
		new Thread(new Runnable(){
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<String,String>();
					String getpageIndex = String.valueOf(pageIndex);
					String getpageSize = String.valueOf(pageSize);
					params.put("pageCurrent", getpageIndex);
					params.put("pageSize", getpageSize);
					if(StringUtils.isNotEmpty(getedit)){
						params.put("WhereSql", getedit);
					}
					// A shop picked in the popup takes priority over the default
					// Constant.ShopCode; if both are empty, no ShopCode is sent.
					if(StringUtils.isNotEmpty(getshopcode)){
						params.put("ShopCode", getshopcode);
					}else if(StringUtils.isNotEmpty(Constant.ShopCode)){
						params.put("ShopCode", Constant.ShopCode);
					}
					if(isStatus==0){
						params.put("Status", "0");
					}else{
						params.put("Status", "1");
					}
					String strResult = HttpUtils.submitPostData("https://api.example:446/PC/SerElement/LoadSerElement", Constant.getMyBase, params, "utf-8");
					System.out.println(strResult);
					JSONObject demoJson = new JSONObject(strResult);
					// Kept for onLoadMore, which decides from it whether more pages exist.
					tips = demoJson.getString("Tips");
					JSONArray jsonAry;
					jsonAry = demoJson.getJSONArray("Data");
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					for(int i=0; i<jsonAry.length(); i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject obj = jsonAry.getJSONObject(i);
						// JSONObject.get throws when a key is missing, so a single incomplete
						// object drops the whole page through the catch below.
						map.put("ShopCode", obj.get("ShopCode"));
						map.put("UniqCode", obj.get("UniqCode"));
						map.put("SerImgPath", obj.get("SerImgPath"));
						map.put("SerElement", obj.get("SerElement"));
						map.put("SalePrice", obj.get("SalePrice"));
						map.put("MemberPrice", obj.get("MemberPrice"));
						map.put("CostPrice", obj.get("CostPrice"));
						map.put("CategoryCode", obj.get("CategoryCode"));
						map.put("CategoryName", obj.get("CategoryName"));
						map.put("ShortCode", obj.get("ShortCode"));
						map.put("CycleDays", obj.get("CycleDays"));
						map.put("VisitDays", obj.get("VisitDays"));
						map.put("TDepartmentID", obj.get("TDepartmentID"));
						map.put("DepName", obj.get("DepName"));
						map.put("TWorkStages", obj.get("TWorkStages"));
						map.put("IsRebate", obj.get("IsRebate"));
						map.put("Status", obj.get("Status"));
						map.put("IsHot", obj.get("IsHot"));
						rows.add(map);
					}
					Message msg=Message.obtain();
					msg.what=1;
					msg.obj=rows;
					// Carries the page this request was built for, so the handler can tell the
					// first page from later ones even if pageIndex has changed since.
					msg.arg1=Integer.parseInt(getpageIndex);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * The callback runs on the thread that built the activity, so it may touch views; background
	 * threads only post messages here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if(msg.what == 1){
				// 第一页的结果替换列表，后面的页追加
				if(msg.arg1 == 1){
					lists.clear();
				}
				// Page 1 replaces the list and later pages append to it.
				lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				// A fresh adapter is built on every page, still sharing lists and stateCheckedMap,
				// which scrolls the list back to the top.
				servicesetprojectadapter = new ServiceSetProjectAdapter(lists,
						getApplicationContext(), stateCheckedMap);
				projectlist.setAdapter(servicesetprojectadapter);
				// After a later page, the list jumps back eight rows from the end; for example, if
				// getCount returns 20, it selects position 12.
				if(pageIndex!=1){
					projectlist.setSelection(servicesetprojectadapter.getCount()-8);
				}

			}
			// A toast with the server's Tips is shown only when IsSuccess is exactly "true".
			if(msg.what==2){
				if(getissuccess.equals("true")){
					Toast.makeText(ServiceSetProjectActivity.this, getTips, Toast.LENGTH_SHORT).show();
				}
			}

			return false;
		}
	});
	@Override
	public void onActivityResult(int requestCode,
								 int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case STAFF_MANAGE_ADD:
				// A null Intent, for example when the child closes without setting a result,
				// leaves the list untouched.
				if (data != null) {
					cancel();
					isedit = true;
					pageIndex = 1;
					lists.clear();
					servicesetprojectadapter.notifyDataSetChanged();
					fetchData();
				}
				break;
			default:
				break;
		}
	}

	// 更新checkBox的状态
	private void updateCheckBoxStatus(View view, int position) {
		// The ViewHolder comes from the row's tag, which the adapter sets.
		final ServiceSetProjectAdapter.ViewHolder holder = (ServiceSetProjectAdapter.ViewHolder) view.getTag();
		// 改变CheckBox的状态
		holder.choiceno.toggle();
		// 将CheckBox的选中状况记录下来
		stateCheckedMap.put(position, holder.choiceno.isChecked());
		if(holder.choiceno.isChecked()){
			// mCheckedData holds the same map objects as lists, so remove finds the row by HashMap
			// equality and drops the first match.
			mCheckedData.add(lists.get(position));
		}else{
			mCheckedData.remove(lists.get(position));
		}
		servicesetprojectadapter.notifyDataSetChanged();
	}
	/**
	 * 全选和全不选
	 * 先修改map中条目的选中状态，再刷新列表，由getView重新显示各条目的选中状态
	 */
	private void selectAll() {
		// Clearing first keeps a repeated select-all from adding rows twice; the call also
		// switches to batch mode.
		mCheckedData.clear();
		servicesetprojectadapter.setShowCheckBox(true);
		isedit=false;
		// 将所有条目全部选中
		if (isSelectedAll) {
			setStateCheckedMap(true);
			isSelectedAll = false;
			projectchoiceimg.setImageResource(R.mipmap.choice_yes_red);
			mCheckedData.addAll(lists);
		} else {
			setStateCheckedMap(false);
			projectchoiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}
		servicesetprojectadapter.notifyDataSetChanged();
	}
	/**
	 * 反选
	 */
	private void inverse() {
		//当按下反选的按钮之后，需要将已选中的清空，确保没有重复的数据
		mCheckedData.clear();
		for (int i = 0; i < lists.size(); i++) {
			// SparseBooleanArray.get returns false for an absent key, so rows never marked become
			// checked.
			if (stateCheckedMap.get(i) == true) {
				stateCheckedMap.put(i, false);
			} else {
				stateCheckedMap.put(i, true);
				mCheckedData.add(lists.get(i));
			}
			projectlist.setItemChecked(i, stateCheckedMap.get(i));
		}
		servicesetprojectadapter.notifyDataSetChanged();
	}
	/**
	 * 取消选取状态
	 */
	private void cancel() {
		// Clears all selection state and hides the checkboxes; isedit is left unchanged, so
		// callers set it themselves.
		isSelectedAll = true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		projectchoiceimg.setImageResource(R.mipmap.choice_no_kong);
		servicesetprojectadapter.setShowCheckBox(false);
		servicesetprojectadapter.notifyDataSetChanged();
	}
	private void setStateCheckedMap(boolean bool) {
		// Marks only indices 0 to lists.size() - 1; rows loaded later keep no entry until marked.
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, bool);
			projectlist.setItemChecked(i, bool);
		}
	}
	/*
	* 更改颜色
	*/
	public void  getcolor(View v,int r,TextView tv,int c){
		// Applies drawable r as the background of v and color resource c as the text color of tv.
		Resources resources = getBaseContext().getResources();
		// 得到资源中的Drawable对象
		Drawable drawable =resources.getDrawable(r);
		// 设置背景
		v.setBackgroundDrawable(drawable);
		tv.setTextColor(getResources().getColor(c));
	}
	private void deliver(){
		// With nothing checked, only a toast is shown and no screen opens.
		if(mCheckedData.size()==0){
			Toast.makeText(ServiceSetProjectActivity.this,"您还没有选中任何服务项目!",Toast.LENGTH_SHORT).show();
		}else{
			// The UniqCode of each checked row, in the order the rows were checked, is passed as
			// the "psid" list.
			ArrayList<String> psid = new ArrayList<String>();
			for(int i=0;i<mCheckedData.size();i++){
				psid.add(mCheckedData.get(i).get("UniqCode").toString());
			}
			Intent waterit=new Intent(ServiceSetProjectActivity.this,ConfigDeliverActivity.class);
			waterit.putStringArrayListExtra("psid", psid);
			waterit.putExtra("keyword", "服务");
			startActivity(waterit);
		}

	}
	/**
	 * Stops both the refresh and load-more indicators and sets the refresh time label.
	 */
	private void onLoad() {
		projectlist.stopRefresh();
		projectlist.stopLoadMore();
		projectlist.setRefreshTime("刚刚");
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// After a 2-second delay the list reloads page 1 with the current search text; onLoad runs
		// right after the thread starts, so the indicator stops before the data arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 1;
				getedit=projectedit.getText().toString();
				lists.clear();
				if(servicesetprojectadapter!=null){
					servicesetprojectadapter.notifyDataSetChanged();
				}
				fetchData();
				onLoad();
			}

		}, 2000);
	}
	/**
	 *LoadMore
	 * */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageIndex is advanced before the check. A request for the next page is made only
				// when the last response's Tips was "no"; otherwise the "已加载全部" toast is shown.
				pageIndex++;
				if("no".equalsIgnoreCase(tips)){
					fetchData();
					onLoad();
				}else{
					Toast.makeText(ServiceSetProjectActivity.this,"已加载全部",Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}

		}, 2000);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_image_one_nclick:
				finish();
				break;
			case R.id.right_image_one:
				Intent dataappit = new Intent(ServiceSetProjectActivity.this,
						ServiceSetProjectAddActivity.class);
				// addtype "1" opens the screen for a new item; an edit uses "2".
				dataappit.putExtra("addtype", "1");
				startActivityForResult(dataappit, STAFF_MANAGE_ADD);
				break;
			case R.id.service_project_yes://启用
				// Switches the filter to enabled items, reloads page 1 and highlights the yes
				// button over the no button.
				isStatus=1;
				pageIndex=1;
				lists.clear();
				if(servicesetprojectadapter!=null){
					servicesetprojectadapter.notifyDataSetChanged();
					// Selection is reset only when an adapter already exists.
					cancel();
				}
				fetchData();
				getcolor(projectyes,R.drawable.shape_textview_blue,projectyes,R.color.white);
				getcolor(projectno,R.drawable.shape_textview_witch,projectno,R.color.text_graytwo);
				break;
			case R.id.service_project_no://禁用
				// Same as the yes case, but with status 0 and the two buttons' colors swapped.
				isStatus=0;
				pageIndex=1;
				lists.clear();
				if(servicesetprojectadapter!=null){
					servicesetprojectadapter.notifyDataSetChanged();
					cancel();
				}
				fetchData();
				getcolor(projectyes,R.drawable.shape_textview_witch,projectyes,R.color.text_graytwo);
				getcolor(projectno,R.drawable.shape_textview_blue,projectno,R.color.white);
				break;
			case R.id.service_project_edit_all://全选
				selectAll();
				break;
			case R.id.service_project_edit_tv://批量编辑
				// Toggles batch mode: the first press shows the checkboxes, the second clears the
				// selection and returns to normal mode.
				if(isedit){
					servicesetprojectadapter.setShowCheckBox(true);
					servicesetprojectadapter.notifyDataSetChanged();
					isedit=false;
				}else{
					cancel();
					isedit=true;
				}
				break;
			case R.id.service_project_allot_tv: //分配
				deliver();
				break;
			case R.id.service_project_allotrecord_tv: //取消返利

				// For checked codes A and B this builds "'A','B',", and the trailing comma is then
				// cut off. With nothing checked, an empty string is sent.
				StringBuilder paths=new StringBuilder();
				for(int i=0;i<mCheckedData.size();i++){
					paths.append("" + "'"+mCheckedData.get(i).get("UniqCode").toString()+"'" + "");
					paths.append(",");
				}
				if(paths.length()<1){
					uniqcodestr="";
				}else{
					uniqcodestr = paths.toString().substring(0, paths.toString().length() - 1);
				}
				new Thread(new Runnable(){
					public void run() {
						try {

							HashMap<String,String> params = new HashMap<String,String>();
							params.put("UniqCodeStr", uniqcodestr);
							// Sends the joined codes with Type "1"; the reply is reported through
							// handler message 2.
							params.put("Type", "1");

							String strResult = HttpUtils.submitPostData("https://api.example:446/PC/SerElement/CancelRebate", Constant.getMyBase, params, "utf-8");
							System.out.println(strResult);
							JSONObject demoJson = new JSONObject(strResult);
							getTips = demoJson.getString("Tips");
							getissuccess=demoJson.getString("IsSuccess");

							Message msg=Message.obtain();
							msg.what=2;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case R.id.tv_small:
				popwindows = new PopupWindowList(ServiceSetProjectActivity.this);
				popwindows.showPopupWindow(titleLayout);
				popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// Popup entry 0 clears the shop code, so fetchData falls back to
						// Constant.ShopCode; any other entry uses that row's ShopCode.
						if(i==0){
							getshopcode="";
						}else{
							getshopcode=popwindows.list.get(i).get("ShopCode").toString();
						}
						getshopname=popwindows.list.get(i).get("Name").toString();
						// After a shop is picked, the title is updated, the selection is reset,
						// page 1 is reloaded and the popup closes.
						titleLayout.setsmallmTitle(getshopname);
						cancel();
						isedit = true;
						pageIndex = 1;
						lists.clear();
						servicesetprojectadapter
								.notifyDataSetChanged();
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
