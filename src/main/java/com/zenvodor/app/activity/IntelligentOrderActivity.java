/*
 * Fetches a list of projects from the server, shows each one as a tappable tag in a
 * PredicateLayout, and lists the items of the selected project in an ExpandableListView. onCreate
 * builds the views and then calls getProject. When that succeeds, it fills projectList and calls
 * setTextView, which creates the tags, highlights the first one and calls getItem. getItem posts
 * the id of the project at selecteItem and refills the shared data list behind the adapter. A tag
 * click changes selecteItem, clears data and calls getItem again, so selecteItem is what ties the
 * tags to the requests.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.IntelligentOrderAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.Project;
import com.zenvodor.app.model.ProjectItem;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IntelligentOrderActivity extends BaseActivity {
    /**
     * Static reference set in onCreate; it serves as the Context for the adapter, the created
     * tags, the toasts and every request.
     */
    public static Activity mActivity;
    private TextView tvBack, tvTitle;
    private PredicateLayout predicateLayout;
    /**
     * Entry i is the tag built for projectList entry i, because setTextView adds exactly one
     * TextView per project in order; the click handlers and getItem depend on this matching index.
     */
    private List<TextView> tvList = new ArrayList<>();
    private ExpandableListView listView;
    private List<Project> projectList = new ArrayList<>();
    /**
     * Filled and cleared in place rather than reassigned, with every change followed by
     * notifyDataSetChanged on the adapter that was built with this list.
     */
    private List<ProjectItem> data = new ArrayList<>();
    private IntelligentOrderAdapter adapter;
    /**
     * Index into both projectList and tvList of the highlighted tag; it starts at 0 to match the
     * first tag that setTextView highlights.
     */
    private int selecteItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_order);
        // Assigned before initView because the adapter constructor receives mActivity.
        mActivity = IntelligentOrderActivity.this;
        MyApplication.getInstance().addActivity(IntelligentOrderActivity.this);
        initView();
        // Called after initView because the success path writes into predicateLayout and the
        // adapter.
        getProject();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvBack.setTypeface(MyApplication.iconfont);
        tvTitle.setText("智能料单");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ExpandableListView) findViewById(R.id.lv_intelligent_order);
        // Passing null removes the default expand/collapse arrow from group rows.
        listView.setGroupIndicator(null);
        predicateLayout = (PredicateLayout) findViewById(R.id.pl_intelligent_order);
        adapter = new IntelligentOrderAdapter(mActivity, data);
        listView.setAdapter(adapter);
        // Groups stay expanded; clicks on group headers are swallowed
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    private void setTextView() {
        for (int i = 0; i < projectList.size(); i++) {
            final String projectName = projectList.get(i).getProject_name();

            TextView tv = new TextView(mActivity);
            tv.setText(projectName);
            tv.setTextSize(16);
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setPadding(10, 10, 10, 10);
            tv.setBackground(getResources().getDrawable(R.drawable.bg_text_black_border));
            tvList.add(tv);
            predicateLayout.addView(tv);
        }
        // With no projects, get(0) below would throw, so the method stops here and no item request
        // is made.
        if (tvList.isEmpty()) {
            return;
        }
        // The first tag starts highlighted, matching the initial selecteItem of 0.
        tvList.get(0).setTextColor(getResources().getColor(R.color.white));
        tvList.get(0).setBackground(getResources().getDrawable(R.drawable.corner_radius_bg_red));
        for (int i = 0; i < tvList.size(); i++) {
            final String projectName = projectList.get(i).getProject_name();
            final int finalI = i;
            tvList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Suppose the first tag is highlighted and the user taps the third one (finalI
                    // = 2). Tag 0 returns to the black border style, selecteItem becomes 2, and
                    // tag 2 turns red. The list is emptied and getItem requests the items of
                    // projectList.get(2).
                    tvList.get(selecteItem).setTextColor(getResources().getColor(R.color.black));
                    tvList.get(selecteItem).setBackground(getResources().getDrawable(R.drawable.bg_text_black_border));
                    selecteItem = finalI;
                    tvList.get(finalI).setTextColor(getResources().getColor(R.color.white));
                    tvList.get(finalI).setBackground(getResources().getDrawable(R.drawable.corner_radius_bg_red));
                    // Emptying the list before the request stops the previous project's items from
                    // showing while the new ones load.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    getItem();
                }
            });
        }
        // Loads the items for the initially highlighted first project.
        getItem();


    }

    private void getProject() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/QuickOrder/project"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // When the result is not a success, no branch runs and the screen is left
                // unchanged.
                if (result.isSuccess()) {
                    JSONObject result_obj = result.getObject();
                    final int errorcode = result_obj.optInt("code");
                    switch (errorcode) {
                        // On code 726, the "data" array is turned into Project objects through
                        // Gson with a TypeToken, appended to projectList, and the tags are built
                        // from it.
                        case 726:
                            JSONArray jsonArray=result_obj.optJSONArray("data");
                            List<Project> mlist= new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Project>>(){}.getType());
                            projectList.addAll(mlist);
                            setTextView();
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // On -203, HttpLogin.login is called, and getProject is issued again
                            // only if it returns true; the repeated request goes through this same
                            // switch.
                            if (HttpLogin.login(mActivity)) {
                                getProject();
                            }
                            break;
                        default:
                            // Any other code shows the server's "message" field as a short toast.
                            ToastUtil.showShort(mActivity, result_obj.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void getItem() {
        // Without a project there is nothing to index with selecteItem, so no request is sent.
        if(projectList.size()==0)
        {
            return;
        }
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/QuickOrder/projectItem"));
        // The id is concatenated with an empty string so it can be sent as a text body parameter.
        params.addBodyParameter("project_id", projectList.get(selecteItem).getProject_id() + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject result_obj = result.getObject();
                    final int errorcode = result_obj.optInt("code");
                    switch (errorcode) {
                        case 914:
                            // On code 914, the items come from the "itemList" array nested inside
                            // the "data" object, not from "data" itself.
                            JSONArray jsonArray=result_obj.optJSONObject("data").optJSONArray("itemList");
                            // Clearing again just before addAll means the list holds only this
                            // response's items, even if data changed after the request was sent.
                            data.clear();
                            List<ProjectItem> mlist= new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ProjectItem>>(){}.getType());
                            data.addAll(mlist);

                            adapter.notifyDataSetChanged();
                            // The groups are expanded after notifyDataSetChanged so that
                            // getGroupCount reflects the new items; together with the group click
                            // listener, every group stays open.
                            int groupCount = adapter.getGroupCount();
                            for (int i=0; i<groupCount; i++) {
                                listView.expandGroup(i);
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            // Same re-login path as in getProject: getItem is repeated only if
                            // HttpLogin.login returns true.
                            if (HttpLogin.login(mActivity)) {
                                getItem();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, result_obj.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
