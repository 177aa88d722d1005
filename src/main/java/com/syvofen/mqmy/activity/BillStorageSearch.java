/*
 * Lets the user pick one store from a list passed in by the caller and returns that store's code
 * as the activity result. The caller supplies parallel name and code lists as Intent extras. The
 * single-choice dialog shows the names and records the chosen index in brandLastPosition, and the
 * confirm button returns the code at that index under the CODE key. Leaving through the title
 * button or the back key returns "1" instead.
 */
package com.syvofen.mqmy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.util.MyToast;
import com.syvofen.mqmy.view.HeaderTitleLayout;

import java.util.ArrayList;

public class BillStorageSearch extends Activity implements View.OnClickListener {
	private HeaderTitleLayout titleLayout;
	private TextView shop_choice_tv;
	/**
	 * Parallel lists: the name at index i labels the store whose code is at index i; onCreate
	 * replaces both with the Intent extras.
	 */
	ArrayList<String> name = new ArrayList<>();
	ArrayList<String> code = new ArrayList<>();
	/**
	 * Index of the last chosen store; it starts at 0, so the dialog preselects the first entry
	 * before any choice.
	 */
	private int brandLastPosition;
	public static final String CODE="code";
	private Button determine_bt;
	private Button empty_bt;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		name=intent.getStringArrayListExtra("name");
		code=intent.getStringArrayListExtra("code");
		initViewPager();
		preparaData();
	}

	private void initViewPager() {
		setContentView(R.layout.bill_storage_search);
		titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
		shop_choice_tv=(TextView) findViewById(R.id.shop_choice_tv);
		determine_bt = (Button) findViewById(R.id.determine_bt);
		empty_bt = (Button) findViewById(R.id.empty_bt);
		titleLayout.setTitle("高级查询");
		titleLayout.setTitleGravity(Gravity.CENTER);
		titleLayout.setLeftIcon(R.mipmap.back);
		titleLayout.setLeftOnClickListener(this);
		shop_choice_tv.setOnClickListener(this);
		determine_bt.setOnClickListener(this);
		empty_bt.setOnClickListener(this);
	}

	private void preparaData() {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.title_left:
				Intent intent = new Intent();
				// "1" is the value returned when the user leaves without confirming; onBackPressed
				// returns the same value.
				intent.putExtra(CODE, "1");
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.shop_choice_tv:
				ArrayAdapter<String> aa1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_single_choice,name);
				new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK)
						.setTitle("选择门店")
						.setIcon(R.mipmap.search1)
						.setSingleChoiceItems(aa1,brandLastPosition,new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								shop_choice_tv.setText(name.get(which));
								brandLastPosition = which;
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消",null)
						.show();
				break;
			case R.id.determine_bt:
				// An empty label means nothing was chosen or the choice was cleared, so a toast is
				// shown and no result is returned.
				if (shop_choice_tv.getText().toString().equals("")){
					MyToast.getInstance().showText("请选择一个门店！",Toast.LENGTH_LONG);
				}else{
					// Returns the code at brandLastPosition, e.g. with codes S1, S2, S3 and index
					// 1 the result is S2.
					for (int i=0;i<code.size();i++){
						if (brandLastPosition==i){
							Intent intent1 = new Intent();							//界面传值！！
							intent1.putExtra(CODE, code.get(i));
							setResult(RESULT_OK, intent1);
							finish();
						}
					}
				}

				break;
			case R.id.empty_bt:
				// Only the label is cleared; brandLastPosition keeps its value, so the dialog
				// still preselects the previous store.
				shop_choice_tv.setText("");
				break;

		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(CODE, "1");
		setResult(RESULT_OK, intent);
		finish();
	}
}
