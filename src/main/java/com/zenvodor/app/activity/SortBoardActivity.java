/*
 * Shows a ranking screen with two summary figures and a paged list of friends. getTop fills the
 * two figures, and getData loads 20 entries per page into the shared data list behind
 * MyTeamAdapter. onCreate requests the top figures and the first page. Pulling down resets to page
 * 1 and replaces the list. Pulling up moves to the next page and appends to it.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.MyTeamAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MyFriends;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshBase;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 排行榜
 *
 */
public class SortBoardActivity extends BaseActivity {
	private Activity mActivity;
	private TextView tvTitle, tvBack;
	private TextView tvOne, tvTwo;
	private PullToRefreshListView listView;
	private MyTeamAdapter adapter;
	private List<MyFriends> data = new ArrayList<MyFriends>();
	/**
	 * Page numbers start at 1. The refresh listener changes the page before calling getData, which
	 * sends it as the request's page parameter.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_board);
		mActivity = this;
		initView();
		getTop();
		getData(false);
	}
	private void initView(){
		tvBack = (TextView) findViewById(R.id.text_title_back);
		tvBack.setTypeface(MyApplication.iconfont);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvTitle.setText("排行榜");
		tvOne = (TextView)findViewById(R.id.tv_sort_one);
		tvTwo = (TextView)findViewById(R.id.tv_sort_two);

		listView = (PullToRefreshListView) findViewById(R.id.lv_sort);
		// The adapter keeps the same data list for the whole screen; getData changes that list in
		// place and then calls notifyDataSetChanged.
		adapter = new MyTeamAdapter(mActivity, data, "sort");
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new Mode_PullDownFromTop_PullUpToRefresh());
	}
	private void getTop() {
		RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
				.getUserTokenUrl(this, "http://203.0.113.1:99/Service/Recommend/sortFirendAmount"));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				HttpResult httpResult = new HttpResult(result);
				if (httpResult.isSuccess()) {
					JSONObject object = httpResult.getObject();
					int code = object.optInt("code");
					// On success the data object's one_recommed_money and two_recommed_money fill
					// tvOne and tvTwo; any other code shows the server's message.
					if (code == 20000046) { //成功
						JSONObject jsonObject = object.optJSONObject("data");
						tvOne.setText(jsonObject.optString("one_recommed_money"));
						tvTwo.setText(jsonObject.optString("two_recommed_money"));
					}else {
						ToastUtil.showShort(mActivity, object.optString("message"));
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void getData(final boolean isAdd) {
		RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
				.getUserTokenUrl(this, "http://203.0.113.1:99/Service/Recommend/sortFirendAmountList"));
		params.addBodyParameter("page", ""+page);
		// The page size is fixed at 20 and sent as a string, like the page number.
		params.addBodyParameter("num", "20");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The refresh indicator is stopped before the response is checked, so it ends even
				// when the code is not a success.
				listView.onRefreshComplete();
				HttpResult httpResult = new HttpResult(result);
				if (httpResult.isSuccess()) {
					JSONObject object = httpResult.getObject();
					int code = object.optInt("code");
					if (code == 20000047) { //成功
						JSONArray jsonArray = object.optJSONArray("data");
						// A missing data array leaves the list untouched, even on a pull-down
						// refresh.
						if (jsonArray != null) {
							// The list is cleared only for a fresh load, so appended pages pile up
							// after the earlier ones.
							if (!isAdd) {
								data.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.optJSONObject(i);
								MyFriends myFriends = new MyFriends();
								myFriends.setUser_id(jsonObject.optInt("user_id"));
								myFriends.setHeadimg(jsonObject.optString("headimg"));
								myFriends.setMobile_phone(jsonObject.optString("mobile_phone"));
								// The server's recommed_money and name fields are stored as money
								// and real_name on MyFriends.
								myFriends.setMoney(jsonObject.optString("recommed_money"));
								myFriends.setReal_name(jsonObject.optString("name"));
								myFriends.setLevel(jsonObject.optString("level"));
								data.add(myFriends);
							}
							adapter.notifyDataSetChanged();
						}
					}else {
						ToastUtil.showShort(mActivity, object.optString("message"));
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network errors only stop the refresh indicator; the list and page number stay as
				// they are.
				listView.onRefreshComplete();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}
		});
	}
	/**
	 * listView刷新
	 */
	class Mode_PullDownFromTop_PullUpToRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		/**
		 * Pull-down sets page back to 1 and calls getData(false), so the list is rebuilt from the
		 * first page.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			page = 1;
			getData(false);
		}

		/**
		 * Pull-up increments page and calls getData(true); for example, after two pull-ups from
		 * the start page 3 is requested and appended.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载
			page++;
			getData(true);
		}
	}
}
