/*
 * Shows the distribution center: totals, an invitation code that can be copied, and four menu rows
 * leading to orders, team, ranking and sharing. initView builds the rows with placeholder counts
 * and wires the clicks. getData then fetches the center's figures and overwrites the totals, the
 * code and the counts of the first two rows. The top-right text opens the rebate rules in a web
 * page. The fourth row calls getShare, which fetches share content and shows the share popup.
 * Clicks on the title bar and the text links all go through the single onClick of this class.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.MineFuncAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MineFunction;
import com.zenvodor.app.model.RedPacket;
import com.zenvodor.app.popupwindow.ShowSharePopupWindow;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**分销中心页面*/

public class DistributionCenterActivity extends BaseActivity implements View.OnClickListener{

    private Activity mActivity;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvTixian;
    private TextView tvAll;
    private TextView tvKeti;
    private TextView tvCode;
    private TextView tvCopy;
    private ListView listView;
    /**
     * Menu rows in fixed order. getData writes into indexes 0 and 1, and onItemClick switches on
     * the same positions, so reordering the adds means changing both places.
     */
    private List<MineFunction> data = new ArrayList<>();
    private MineFuncAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_center);
        mActivity = this;
        initView();
        getData();
    }

    private void initView(){
        tvBack = (TextView)findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.text_title);
        tvTitle.setText("分销中心");
        tvRight = (TextView)findViewById(R.id.text_title_right);
        tvRight.setText("返利规则");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        tvTixian = (TextView)findViewById(R.id.tv_distribution_tixian);
        // Hidden from the start; nothing in this class makes it visible again.
        tvTixian.setVisibility(View.INVISIBLE);
        tvTixian.setOnClickListener(this);
        tvAll = (TextView)findViewById(R.id.tv_distribution_all);
        tvKeti = (TextView)findViewById(R.id.tv_distribution_keti_money);

        tvCode = (TextView)findViewById(R.id.tv_distribution_code);
        tvCopy = (TextView)findViewById(R.id.tv_distribution_copy);
        tvCopy.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.lv_dis_center);
        // The starting text shows 0 orders and 1 person until getData replaces it with the
        // server's order_num and friend_count.
        MineFunction function = new MineFunction("分销订单",null,"0个分销订单",false,true);
        MineFunction functionTwo = new MineFunction("我的团队",null,"1人",true,false);
        MineFunction functionThree = new MineFunction("排行榜",null,"",true,false);
        MineFunction functionFour = new MineFunction("分享给好友",null,"",true,false);
        data.add(function);
        data.add(functionTwo);
        data.add(functionThree);
        data.add(functionFour);
        adapter = new MineFuncAdapter(mActivity,data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order the rows were added: 0 orders, 1 team, 2 ranking, 3
                // share.
                switch (position){
                    case 0:
                        Intent itOrder = new Intent(DistributionCenterActivity.this.mActivity,DistributionOrderActivity.class);
                        startActivity(itOrder);
                        break;
                    case 1:
                        Intent itTeam = new Intent(DistributionCenterActivity.this.mActivity,MyTeamActivity.class);
                        startActivity(itTeam);
                        break;
                    case 2:
                        Intent itSort = new Intent(DistributionCenterActivity.this.mActivity,SortBoardActivity.class);
                        startActivity(itSort);
                        break;
                    case 3:
                        // Sharing needs a request first, so the popup appears only after
                        // getShare's response arrives.
                        DistributionCenterActivity.this.getShare();
                        break;

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_title_back:
                finish();
                break;
            case R.id.text_title_right:
                Intent it1 = new Intent(mActivity,MainWebviewActivity.class);
                // The rules page URL is passed through ApiUtils.getHostUrl and shown by
                // MainWebviewActivity under this title.
                it1.putExtra("url",ApiUtils.getHostUrl("http://203.0.113.1:99/index.php/Service/Validate/recommend"));
                it1.putExtra("title","返利规则");
                startActivity(it1);
                break;
            case R.id.tv_distribution_tixian:
                Intent it = new Intent(mActivity,TiXianActivity.class);
                startActivity(it);
                break;
            case R.id.tv_distribution_copy:
                // Copies the code text currently shown in tvCode, which getData fills from
                // invitate_code.
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                cm.setText(tvCode.getText().toString());
                ToastUtil.showShort(mActivity,"复制成功");
                break;
        }
    }

    private void getData(){
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/Recommend/recommendCenter"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult httpResult = new HttpResult(s);
                if (httpResult.isSuccess()){
                    JSONObject jsonObject = httpResult.getObject();
                    switch (jsonObject.optInt("code")){
                        // Success code for this endpoint. The same width_money value is shown
                        // twice: with a ¥ sign as the total and plain as the withdrawable amount.
                        case 20000045:
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            tvAll.setText("¥" + jsonObject1.optString("width_money"));
                            tvKeti.setText(jsonObject1.optString("width_money"));
                            // Counts are joined to their units, e.g. order_num 3 gives "3个分销订单";
                            // the adapter is told to redraw only after both rows change.
                            data.get(0).setContent(jsonObject1.optString("order_num")+"个分销订单");
                            data.get(1).setContent(jsonObject1.optString("friend_count")+"人");
                            adapter.notifyDataSetChanged();
                            tvCode.setText(jsonObject1.optString("invitate_code"));
                            break;

                        default:
                            ToastUtil.showShort(mActivity,jsonObject.optString("message"));
                            break;
                    }
                }
            }

            // Failures, cancels and completion are ignored, so the placeholder counts and texts
            // stay.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getShare(){
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.1:99/Service/Validate/shareWeixinInfo"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult httpResult = new HttpResult(s);
                if (httpResult.isSuccess()){
                    JSONObject jsonObject = httpResult.getObject();
                    switch (jsonObject.optInt("code")){
                        // Share details map to a RedPacket: picture to image, descriptions to
                        // brief, plus title and url. The popup is anchored to the copy text view.
                        case 739:
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            RedPacket pack = new RedPacket();
                            pack.setImage(jsonObject1.optString("picture"));
                            pack.setBrief(jsonObject1.optString("descriptions"));
                            pack.setTitle(jsonObject1.optString("title"));
                            pack.setUrl(jsonObject1.optString("url"));
                            ShowSharePopupWindow.Show(mActivity,tvCopy,pack);
                            break;
                        default:
                            ToastUtil.showShort(mActivity,jsonObject.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
