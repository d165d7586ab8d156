/*
 * Search entry screen: each non-blank trimmed edit of the input box is posted to a suggestion
 * endpoint and the returned strings fill the list, while the user's past keywords are fetched once
 * at creation and laid out as tappable chips. A query chosen by the Enter key, a suggestion row or
 * a history chip always goes through goSearch, which opens SelecteResultActivity with the keyword
 * and finishes this screen. The history delete control asks for confirmation in a popup before
 * posting a delete request and clearing the chips. All three requests handle replies the same way:
 * one success code updates the UI, -202 shows a login dialog, -203 logs in and retries when
 * HttpLogin.login returns true, and any other code toasts the server's "message".
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.SelecteInputAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.popupwindow.AlterOrderPopupWindow;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelecteInputActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Held as the context for requests, the adapter, intents and dialogs, so the anonymous
     * listeners below can reach it without qualifying the outer class.
     */
    private Activity mActivity;
    private TextView tvCancle;
    private ListView listView;
    private AlterOrderPopupWindow popupWindow;
    private LinearLayout tvDelate;
    /**
     * Public and static, so it outlives this instance; it is overwritten with the trimmed input on
     * every edit and holds "" when the box is blank.
     */
    public static String ss = "";
    private EditText etInput;
    private TextView tvBig;
    private TextView tvClean;
    /**
     * Container for the history chips; setHistory rebuilds it and a successful delete empties it.
     */
    private PredicateLayout layout;

    private SelecteInputAdapter adapter;

    /**
     * Keywords from the history reply; getHistory appends to it and setHistory renders every
     * entry.
     */
    private List<String > history = new ArrayList<>();
    /**
     * Backing list shared with the adapter; each suggestion reply clears and refills it, and row
     * clicks index into it by position.
     */
    private List<String> strings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_input);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
        // Runs after initView because its reply builds chips into layout, which must already be
        // bound.
        getHistory();
    }

    private void initView() {
        tvBig = (TextView) findViewById(R.id.tv_selecte_input_big);
        tvClean = (TextView) findViewById(R.id.tv_selecte_input_clean);
        tvBig.setTypeface(MyApplication.iconfont);
        tvClean.setTypeface(MyApplication.iconfont);
        tvClean.setOnClickListener(this);
        tvCancle = (TextView) findViewById(R.id.tv_selecte_input_cancle);
        tvCancle.setOnClickListener(this);
        tvDelate = (LinearLayout) findViewById(R.id.tv_select_history_delate);
        tvDelate.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_selecte_input);
        etInput = (EditText) findViewById(R.id.et_selecte_input);
        layout =  (PredicateLayout) findViewById(R.id.pl_selecte_input);
        // The adapter gets the same strings instance, so refilling that list and calling
        // notifyDataSetChanged is enough to redraw the rows.
        adapter = new SelecteInputAdapter(mActivity, strings, "sel");
        listView.setAdapter(adapter);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Trimming makes whitespace-only input count as empty: "  " hides the list and
               // clear button, while "ab " becomes "ab" and starts a suggestion request.
               ss = etInput.getText().toString().trim();
                if (ss.equals("")){
                    listView.setVisibility(View.GONE);
                    tvClean.setVisibility(View.GONE);
                }else {
                    // A request goes out on each non-empty edit, and each 707 reply replaces the
                    // list with its own results.
                    getInputs(ss);
                    listView.setVisibility(View.VISIBLE);
                    tvClean.setVisibility(View.VISIBLE);
                }
            }
        });

        etInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN means one Enter press searches once instead of on both the
                // down and up events; returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before goSearch starts the result screen and finishes
                    // this one.
                    inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    goSearch(etInput.getText().toString().trim());
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to strings because this plain ListView has no header
                // rows.
                goSearch(strings.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_selecte_input_clean:
                // Setting empty text runs afterTextChanged, which hides the suggestion list and
                // this clear button.
                etInput.setText("");
                break;

            case R.id.tv_selecte_input_cancle:
                finish();
                break;

            case R.id.tv_select_history_delate:
                // The popup forwards its button clicks here; only the confirm button triggers the
                // delete request, and any click closes the popup.
                popupWindow = new AlterOrderPopupWindow(mActivity, "delatehistory", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_pop_alter_order_ok){
                            delateHistory();
                        }
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation(tvDelate, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
                break;
        }
    }

    /**
     * Finishing here means Back from the result screen skips this one; the result screen's search
     * bar starts a new instance instead.
     */
    private void goSearch(String s) {
        Intent it = new Intent(mActivity, SelecteResultActivity.class);
        it.putExtra("key", s);
        startActivity(it);
        finish();
    }

    private void getHistory() {
        // The request carries no body parameters; the endpoint is wrapped by
        // ApiUtils.getUserTokenUrl and built into params by MyParams.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/searchGoodsHistory"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        // On 100172 each element of "data" is an object whose "keyword" is
                        // appended to history; an element that throws JSONException is logged and
                        // skipped, then all chips are rebuilt.
                        case 100172:
                            JSONArray array = object.optJSONArray("data");
                            for (int i = 0; i<array.length();i++){
                                try {
                                    history.add(((JSONObject)array.get(i)).optString("keyword"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            setHistory();
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        case -203:
                            // On -203 the whole request is sent again with a new callback only
                            // when HttpLogin.login returns true; otherwise nothing further
                            // happens.
                            if (HttpLogin.login(mActivity))getHistory();
                            break;

                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            // Network errors, cancellation and completion change nothing on screen, so a failed
            // history fetch leaves the chip area as it was.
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

    /**
     * Removing all views first makes each call show exactly the current history list, not chips
     * added on top of earlier ones.
     */
    private void setHistory() {
        layout.removeAllViews();
        for (int i=0; i<history.size(); i++){
            // The keyword is copied into a final local so each chip's click listener captures its
            // own value and searches for it.
            final String a = history.get(i);
            TextView tv = new TextView(mActivity);
            tv.setText(a);
            tv.setTextSize(16);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setPadding(10, 4,10, 4);
            tv.setBackground(getResources().getDrawable(R.drawable.corner_radius_deep_gray));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goSearch(a);
                }
            });
            layout.addView(tv);
        }
    }

    /**
     * key is final so the callback can pass it to adapter.initInput and reuse it for the retry
     * after login.
     */
    private void getInputs(final String key) {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/searchGoods"));
        params.addBodyParameter("key_words", key);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        case 707:
                            // Cleared before refilling so the list shows only this reply's
                            // suggestions, not those of earlier keystrokes.
                            strings.clear();
                            JSONArray array = object.optJSONArray("data");
                            for (int i=0;i<array.length();i++){
                                try {
                                    // Each "data" element is read as a plain string; an element
                                    // that throws is logged and left out.
                                    strings.add(array.getString(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter receives the key that produced this reply, not the box's
                            // current text, before it redraws.
                            adapter.initInput(key);
                            adapter.notifyDataSetChanged();
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        case -203:
                            // The retry reuses the same key, so a suggestion request that had to
                            // log in is repeated unchanged.
                            if (HttpLogin.login(mActivity))getInputs(key);
                            break;

                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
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

    /**
     * Sent only after the popup's confirm button; no body parameters beyond what MyParams adds to
     * the token URL.
     */
    private void delateHistory() {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/Goods/deleteSearchHistory"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        case 100175:
                            // On 100175 the chip views are removed so the screen shows the history
                            // as empty without another fetch.
                            layout.removeAllViews();
                            break;

                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        case -203:
                            // Same login-then-retry rule as the other requests: the delete is
                            // re-sent only when HttpLogin.login returns true.
                            if (HttpLogin.login(mActivity))delateHistory();
                            break;

                        default:
                            ToastUtil.showShort(mActivity, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
    }
}
