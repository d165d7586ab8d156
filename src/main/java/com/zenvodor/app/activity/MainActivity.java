/*
 * Hosts the app's main screen: a swipeable pager of five fragments under a five-tab bottom bar,
 * where the highlighted tab icon and label follow the current page. Swipes, tab clicks and
 * messages posted to the static handler all lead to setCurrentItem and setChecked, which keep the
 * pager and the tab bar in step. Other classes can use that handler to switch pages, forward a
 * payload to the shop fragment, or refresh the cart badge. The back key exits only after two
 * presses close together, tracked by a static flag that a timer clears. Results from the scan
 * screen come back through onActivityResult and are handed to ZxingUtils.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.ViewPagerMainAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseFragmentActivity;
import com.zenvodor.app.fragment.MainCarFragment;
import com.zenvodor.app.fragment.MainDataFragment;
import com.zenvodor.app.fragment.MainFragment;
import com.zenvodor.app.fragment.MainPersonalFragment;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.utils.RequestShoppingCart;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.utils.ZxingUtils;
import com.zenvodor.app.views.ViewPagerSlide;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab containers, matched by view id in onClick to pager indexes 0 to 4 in the same order.
     */
    private LinearLayout main_tab_linear1;
    private LinearLayout main_tab_linear2;
    private LinearLayout main_tab_linear3;
    private LinearLayout main_tab_linear4;
    private LinearLayout main_tab_linear5;
    /**
     * Tab icons and labels; setChecked swaps their drawables and text colors.
     */
    private ImageView main_tab_image1;
    private ImageView main_tab_image2;
    private ImageView main_tab_image3;
    private ImageView main_tab_image4;
    private ImageView main_tab_image5;
    private TextView main_tab_text1;
    private TextView main_tab_text2;
    private TextView main_tab_text3;
    private TextView main_tab_text4;
    private TextView main_tab_text5;
    /**
     * Cart badge, refreshed by setCarNumber when the handler receives what == 4.
     */
    private TextView text_car_num;

    private ViewPagerSlide viewPager;
    private ViewPagerMainAdapter viewPagerAdapter;

    /**
     * Each tag is passed as the "flag" argument to the matching fragment's newInstance.
     */
    private String MAIN = "main";
    private String SHOP = "shop";
    private String DATA_CENTER = "data";
    private String CAR = "car";
    private String PERSON_CENTER = "person";

    /**
     * Static, so the flag lives for the whole process. The first back press sets it, and a timer
     * clears it 2000 ms later.
     */
    private static Boolean isExit = false;//退出程序的判断标识


    private Activity mActivity;

    /**
     * Public and static so other classes can post messages here. It is reassigned in every
     * initView, so it always refers to the most recently created instance.
     */
    public static Handler handler;

    /**
     * Compared with requestCode in onActivityResult to pick out results from the scan screen.
     */
    public static final int REQUEST_CODE_SCAN = 99;//扫描跳转代码


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // These calls draw the layout under a transparent status bar rather than below a
        // translucent one.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // On API 24 and above, reflection sets an internal DecorView color field to transparent.
        // Any exception, such as a missing class or field, is swallowed and the window keeps its
        // default color.
        if (Build.VERSION.SDK_INT >= 24){
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {}
        }
        // Must run before initView, because every findViewById there needs this layout.
        setContentView(R.layout.activity_main);

        MyApplication.getInstance().addActivity(this);

        // Runs before the cart request, so the handler and the badge view exist by the time later
        // code posts a what == 4 message.
        initView();

        //请求购物车信息
        RequestShoppingCart.request(mActivity);

    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        main_tab_linear1 = (LinearLayout) findViewById(R.id.main_tab_linear1);
        main_tab_linear2 = (LinearLayout) findViewById(R.id.main_tab_linear2);
        main_tab_linear3 = (LinearLayout) findViewById(R.id.main_tab_linear3);
        main_tab_linear4 = (LinearLayout) findViewById(R.id.main_tab_linear4);
        main_tab_linear5 = (LinearLayout) findViewById(R.id.main_tab_linear5);
        main_tab_image1 = (ImageView) findViewById(R.id.main_tab_image1);
        main_tab_image2 = (ImageView) findViewById(R.id.main_tab_image2);
        main_tab_image3 = (ImageView) findViewById(R.id.main_tab_image3);
        main_tab_image4 = (ImageView) findViewById(R.id.main_tab_image4);
        main_tab_image5 = (ImageView) findViewById(R.id.main_tab_image5);
        main_tab_text1 = (TextView) findViewById(R.id.main_tab_text1);
        main_tab_text2 = (TextView) findViewById(R.id.main_tab_text2);
        main_tab_text3 = (TextView) findViewById(R.id.main_tab_text3);
        main_tab_text4 = (TextView) findViewById(R.id.main_tab_text4);
        main_tab_text5 = (TextView) findViewById(R.id.main_tab_text5);
        text_car_num = (TextView) findViewById(R.id.text_car_num);

        viewPager = (ViewPagerSlide) findViewById(R.id.vp);
        // Only onPageSelected is used: it keeps the tab highlight in step when the user swipes
        // between pages.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setChecked(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 5 is at least the page count minus one (4), so all five fragments stay alive
        // once they are created.
        viewPager.setOffscreenPageLimit(5);
        viewPagerAdapter = new ViewPagerMainAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        // Highlights the first tab to match the pager's starting page, before any fragments are
        // supplied.
        setChecked(0);

        // The list order sets the page indexes: MAIN is 0 and PERSON_CENTER is 4. Tab clicks and
        // handler message codes depend on these indexes.
        List<Fragment> list = new ArrayList<>();
        list.add(MainFragment.newInstance("flag", MAIN));
        list.add(MainShopFragment.newInstance("flag", SHOP));
        list.add(MainDataFragment.newInstance("flag", DATA_CENTER));
        list.add(MainCarFragment.newInstance("flag", CAR));
        list.add(MainPersonalFragment.newInstance("flag", PERSON_CENTER));
        viewPagerAdapter.setList(list);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The codes are 0 to 3, which select that page, and 4, which refreshes the cart
                // badge. No code selects page 4.
                switch (msg.what) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);

                        // A payload is forwarded only when one is present. A new Message with what
                        // 5555 carries the same obj, because msg itself is still being dispatched
                        // and cannot be sent again.
                        if (msg.obj != null) {
                            Message message = new Message();
                            message.what = 5555;
                            message.obj = msg.obj;
                            MainShopFragment.handler.sendMessage(message);
                        }
                        break;
                    case 2:
                        viewPager.setCurrentItem(2);
                        break;
                    case 3:
                        viewPager.setCurrentItem(3);
                        break;
                    case 4:
                        // Changes only the badge and leaves the current page as it is.
                        setCarNumber();
                        break;
                }
            }
        };

        main_tab_linear1.setOnClickListener(this);
        main_tab_linear2.setOnClickListener(this);
        main_tab_linear3.setOnClickListener(this);
        main_tab_linear4.setOnClickListener(this);
        main_tab_linear5.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void setCarNumber() {
        // The count is read twice. For "3" the badge shows 3. For "0" the text is set, then hidden
        // with GONE.
        text_car_num.setText(ReadShoppingCat.readNum());
        text_car_num.setVisibility(View.VISIBLE);
        if (ReadShoppingCat.readNum().equals("0")) {
            text_car_num.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all five tabs to their unselected icons and color, then highlights only the tab for
     * type. A type outside 0 to 4 leaves every tab unselected.
     */
    private void setChecked(int type) {
        main_tab_image1.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_one2));
        main_tab_image2.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_two2));
        main_tab_image3.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_three2));
        main_tab_image4.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_four2));
        main_tab_image5.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_five2));
        main_tab_text1.setTextColor(getResources().getColor(R.color.unselect_color));
        main_tab_text2.setTextColor(getResources().getColor(R.color.unselect_color));
        main_tab_text3.setTextColor(getResources().getColor(R.color.unselect_color));
        main_tab_text4.setTextColor(getResources().getColor(R.color.unselect_color));
        main_tab_text5.setTextColor(getResources().getColor(R.color.unselect_color));
        switch (type) {
            case 0:
                main_tab_image1.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_one));
                main_tab_text1.setTextColor(getResources().getColor(R.color.base_color));
                break;
            case 1:
                main_tab_image2.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_two));
                main_tab_text2.setTextColor(getResources().getColor(R.color.base_color));
                break;
            case 2:
                main_tab_image3.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_three));
                main_tab_text3.setTextColor(getResources().getColor(R.color.base_color));
                break;
            case 3:
                main_tab_image4.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_four));
                main_tab_text4.setTextColor(getResources().getColor(R.color.base_color));
                break;
            case 4:
                main_tab_image5.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_select_five));
                main_tab_text5.setTextColor(getResources().getColor(R.color.base_color));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Does not call super and returns false for every key. Only the back key has an effect here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();      //调用双击退出函数
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // First press: set the flag, show the hint and start a one-shot timer. For example,
        // presses at 0 ms and 1500 ms exit the app, while presses at 0 ms and 2500 ms show the
        // hint a second time.
        if (!isExit) {
            isExit = true; // 准备退出
            ToastUtil.showShort(this, "再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not on the main thread, and clears the
                    // shared static flag.
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            // Second press within the window: Umeng is told before the process is killed, so it
            // can save its analytics data.
            MobclickAgent.onKillProcess(mActivity);
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // The scanned text, read from the "codedContent" extra, is passed to
                // ZxingUtils.addForeman along with the activity.
                String content = data.getStringExtra("codedContent");
                ZxingUtils.addForeman(content, mActivity);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each tab sets its highlight and its page directly. When the page actually changes,
        // onPageSelected calls setChecked again with the same index.
        switch (v.getId()) {
            case R.id.main_tab_linear1:
                viewPager.setCurrentItem(0);
                setChecked(0);
                break;
            case R.id.main_tab_linear2:
                setChecked(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.main_tab_linear3:
                setChecked(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.main_tab_linear4:
                setChecked(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.main_tab_linear5:
                setChecked(4);
                viewPager.setCurrentItem(4);
                break;
        }
    }

}
