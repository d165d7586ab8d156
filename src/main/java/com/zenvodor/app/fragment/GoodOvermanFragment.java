/*
 * Shows a pull-to-refresh list of information items fetched from the server for the type "user".
 * Once the activity is created, the list view and adapter are bound to a shared data list, then a
 * POST asks for 20 items. The callback appends the parsed items and refreshes the adapter, or,
 * depending on the response code, toasts the server message, opens a login dialog, or logs in
 * again and repeats the request.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.InformationAdapter;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.InformationService;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodOvermanFragment extends Fragment {
    private Activity mActivity;

    private PullToRefreshListView listView;
    private InformationAdapter adapter;

    /**
     * Backing list handed to the adapter in initView; responses append to it and it is never
     * cleared, so a repeated request adds rows after the existing ones.
     */
    private List<InformationService> data = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for initView and the request callback, which both need a context after this method
        // returns.
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_good_overman, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view and adapter must exist before the request, because the callback calls
        // adapter.notifyDataSetChanged.
        initView();
        getInformation("user");
    }

    private void initView() {
        // Looked up through the activity, which works here because the fragment's view is attached
        // by the time onActivityCreated runs.
        listView = (PullToRefreshListView) mActivity.findViewById(R.id.list_overman);
        adapter = new InformationAdapter(mActivity, data, false);
        listView.setAdapter(adapter);
    }

    private void getInformation(final String type) {
        // The service URL is passed through ApiUtils.getUserTokenUrl before MyParams builds the
        // request from it.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/Goods/userMessageService"));

        params.addBodyParameter("type", type);
        params.addBodyParameter("num", "20");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // A response that HttpResult does not report as successful is dropped without any
                // message.
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 731: {
                            JSONArray array = object.optJSONArray("data");
                            // The JSON array is re-serialised and parsed by Gson into
                            // InformationService objects.
                            List<InformationService> info = new Gson().fromJson(array.toString(), new TypeToken<List<InformationService>>() {}.getType());
                            data.addAll(info);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        // Any code not listed in the other cases, including the ones after this
                        // label, shows the server's message.
                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        case -203:
                            // After a successful login the same type is requested again; if login
                            // fails, nothing further happens.
                            if (HttpLogin.login(mActivity)) {
                                getInformation(type);
                            }
                            break;
                    }
                }
            }

            // Network errors and cancellations get no handling, so the list simply stays as it
            // was.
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
