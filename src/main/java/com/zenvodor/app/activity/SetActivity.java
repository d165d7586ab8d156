/*
 * Builds the settings screen: a two-row list for clearing the cache and opening the about page,
 * plus back and log-out buttons. The cache row shows the size reported by DataCleanManager. After
 * the user confirms in a DialogNoTitle, that row's text is replaced with a fixed zero value.
 * Confirming log-out clears the stored profile, sends an empty alias to JPush, and puts the
 * site-related preferences back to their defaults. It then opens the login screen and finishes
 * both this screen and every MainActivity listed in MyApplication.activities.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.EditPersonalAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.AbstractBaseAlert;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.http.SDPath;
import com.zenvodor.app.model.PersonalEdit;
import com.zenvodor.app.sharepreference.DataCleanManager;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.util.UpdataProfiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 设置
 *
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this activity so the anonymous listeners and dialog callbacks can use it as their
	 * Context.
	 */
	private Activity mActivity;
	private TextView tvTitle, tvBack, tvExit;
	private ListView listView;
	/**
	 * Row order matters: index 0 is the cache row and index 1 is the about row. The item click
	 * handler and showCleanDialog both address rows by these positions.
	 */
	private List<PersonalEdit> data = new ArrayList<PersonalEdit>();
	private EditPersonalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		mActivity = this;
		MyApplication.getInstance().addActivity(this);
		initView();
		
	}

	private void initView() {
		tvBack = (TextView) findViewById(R.id.text_title_back);
		tvBack.setTypeface(MyApplication.iconfont);
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvTitle.setText("设置");
		tvBack.setOnClickListener(this);
		tvExit = (TextView)findViewById(R.id.tv_set_exit);
		tvExit.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.listview_set);
		// Stays empty if getCacheSize throws, so the cache row then shows no size.
		String volume = "";
		try {
			volume = DataCleanManager.getCacheSize(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PersonalEdit cacheEdit = new PersonalEdit("清除缓存", volume, false, true);
		PersonalEdit aboutEdit = new PersonalEdit("关于我们", "", true, false);

		data.add(cacheEdit);
		data.add(aboutEdit);
		adapter = new EditPersonalAdapter(mActivity, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Positions follow the order the rows were added to data: 0 opens the clean dialog
				// and 1 opens AboutActivity.
				if (position == 0) {
					showCleanDialog();
				}else if(position == 1){
					Intent it = new Intent(mActivity, AboutActivity.class);
					startActivity(it);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_exit:
			showExitDialog();
			break;
		case R.id.text_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	private void showCleanDialog(){
		DialogNoTitle dialog = new DialogNoTitle(mActivity, "所有本地信息将被清除，如图片、登录信息等", "取消", "清除", new AbstractBaseAlert.OnPressOKButtonListener() {
			@Override
			public void onOKButtonPressed() {
				// The cache is not measured again after cleaning; row 0 is set to a fixed
				// "0.0Byte" text, and notifyDataSetChanged redraws the list.
				DataCleanManager.cleanApplicationData(mActivity, SDPath.filePath);
				data.get(0).setContent("0.0Byte");
				adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}
	/**
	 * 退出登录
	 */
	private void showExitDialog(){
		DialogNoTitle dialog = new DialogNoTitle(mActivity, "是否退出本账户？", "取消", "退出", new AbstractBaseAlert.OnPressOKButtonListener() {
			@Override
			public void onOKButtonPressed() {
				exit();
			}
		});
		dialog.show();
	}
	private void exit(){
		// Log-out order: clear the profile, reset the push alias, reset the preferences, then
		// leave. The login screen is started before this activity and any MainActivity are
		// finished.
		UpdataProfiles.clean(mActivity);
		// Sends an empty alias with null tags to JPush; the result arrives in mAliasCallback.
		setAlias("",null);
		MyPreferenceManager.setSupplier_id(mActivity, 0);	//退出登录后，分站商id改为0
		MyPreferenceManager.setCompany_name(mActivity, getResources().getString(R.string.title_main_site));	//退出登录后，公司名字恢复默认
		MyPreferenceManager.setCityName(mActivity, getResources().getString(R.string.title_main_city));	//退出登录后，分站城市名恢复默认
		MyPreferenceManager.setCompany_pay(mActivity, "0");	//退出登录后，印数变为0
		ToastUtil.showShort(mActivity, "成功退出登录");
		Intent it = new Intent(mActivity, LoginOrRegistActivity.class);
		startActivity(it);
		mActivity.finish();
		// Walks the shared activity list and finishes only MainActivity instances, so the main
		// screen is not left behind the login screen.
		for (Activity act : MyApplication.activities) if (act instanceof MainActivity) act.finish();
	}
	/**
	 * Jpush别名设置
	 *
	 * @param alias
	 */
	private void setAlias(String alias, Set<String> tags){
		JPushInterface.setAliasAndTags(mActivity, alias, tags, mAliasCallback);
	}

	/**
	 * Code 0 and unknown codes are ignored. On 6002 the same alias and tags are sent again, and
	 * this repeats for as long as 6002 comes back.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					break;
				case 6002:
					setAlias(alias,tags);
					break;
				default:
					break;
			}
		}
	};
}
