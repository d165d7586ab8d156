/*
 * Shows a search box above the saved goods-search history, drawn as tappable chips, and passes the
 * chosen keyword to GoodSearchResultActivity. onCreate makes the status bar transparent, inflates
 * the layout and wires the views in initView. onResume calls setData, so the chips are rebuilt
 * from GoodsHistoryUtils each time the screen comes back. Submitting a query stores it in the
 * history, closes this screen and opens the result screen with the text under the extra "name".
 * Tapping a chip does the same without storing anything, and the delete icon clears the history
 * after a confirmation.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.DeleteDialog;
import com.zenvodor.app.domin.GoodsHistory;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.utils.GoodsHistoryUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PredicateLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GoodSearchActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout linearLayout_back;
    private ImageView image_delete;
    private PredicateLayout predicateLayout_history;
    private SearchView searchView;

    /**
     * strings holds the list last returned by GoodsHistoryUtils.getHistory, and textViews holds
     * the chips built from it in the same order, so index i in one matches index i in the other.
     */
    private List<String> strings = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private TextView textView_clear_history;
    /**
     * A size-0 UNSPECIFIED spec lets each chip measure at its natural text size, with no width or
     * height limit from a parent.
     */
    private int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // On API 24 and up, the decor view's semi-transparent status bar colour is set through
        // reflection on an internal class. Any exception, such as a missing class or field, is
        // swallowed, and the default tint stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                @SuppressLint("PrivateApi")
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_search);
        MyApplication.getInstance().addActivity(this);
        mActivity = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate picks up history added while the screen was in
        // the background.
        setData();
    }

    private void initView() {
        linearLayout_back = (LinearLayout) findViewById(R.id.text_title_shop_fragment_back);
        searchView = (SearchView) findViewById(R.id.searchView);
        image_delete = (ImageView) findViewById(R.id.image_delete);
        predicateLayout_history = (PredicateLayout) findViewById(R.id.predicateLayout_history);

        // The SearchView's inner text field has no public getter, so its framework id is looked up
        // by name and the view is found with it. The cast below assumes that field sits in a
        // LinearLayout.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        //取得字体控件
        TextView textView = (TextView) searchView.findViewById(id);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // The margin of -8 is in pixels, so how far the text moves depends on screen density.
        layoutParams.bottomMargin = -8;
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.base_color));
        //改变默认字体大小
        textView.setTextSize(14);
        //改变提示文字的颜色
        textView.setHintTextColor(getResources().getColor(R.color.search_text));

        // IME_ACTION_SEARCH puts a search key on the keyboard, and pressing it calls
        // onQueryTextSubmit.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                GoodsHistory goodsHistory = new GoodsHistory();
                // The history stores the trimmed text, but the intent below carries s as typed, so
                // " tea " is saved as "tea" and searched as " tea ".
                goodsHistory.setHistoryName(s.trim());
                GoodsHistoryUtils.addHistory(goodsHistory);
                searchView.clearFocus();
                // Passing false empties the box without submitting the empty query a second time.
                searchView.setQuery("", false);
                // Finishing before startActivity still launches the result screen, and it takes
                // this screen off the back stack, so Back from the results does not return here.
                finish();
                Intent intent = new Intent(mActivity, GoodSearchResultActivity.class);
                intent.putExtra("name", s);
                startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        linearLayout_back.setOnClickListener(this);
        image_delete.setOnClickListener(this);
    }

    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_delete:
                // Only the confirm button's listener clears anything; the history is emptied first
                // and setData then redraws the now-empty chip area.
                DeleteDialog.show(mActivity, "确认删除全部历史记录？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteDialog.dismiss();
                        GoodsHistoryUtils.clearHistory();
                        setData();
                        ToastUtil.showShort(mActivity, "删除成功");
                    }
                });
                break;
            case R.id.text_title_shop_fragment_back:
                finish();
                break;
        }
    }

    @SuppressLint("NewApi")
    @NonNull
    private TextView getTextView(String s) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView childTv = new TextView(mActivity);
        childTv.setText(s);
        childTv.setTextColor(mActivity.getResources().getColor(R.color.white));
        childTv.setBackground(mActivity.getResources().getDrawable(R.drawable.corner_radius_shop_options));
        childTv.setTextSize(14);
        childTv.setPadding(12, 10, 12, 10);
        childTv.setTag(s);
        childTv.setLayoutParams(itemParams);
        return childTv;
    }

    private void setData() {
        // Old chips and the list are removed first, so repeated onResume calls do not pile up
        // duplicates.
        predicateLayout_history.removeAllViews();
        textViews.clear();
        strings = GoodsHistoryUtils.getHistory();
        for (int i = 0; i < strings.size(); i++) {
            String s = strings.get(i);
            final TextView childTv = getTextView(s);
            // Both branches set the same drawable that getTextView already applied; below API 16
            // the older setBackgroundDrawable is used.
            if (Build.VERSION.SDK_INT >= 16) {
                childTv.setBackground(mActivity.getResources().getDrawable(R.drawable.corner_radius_shop_options));
            } else {
                childTv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.corner_radius_shop_options));
            }
            // Measuring before addView means the chip's measured width and height are known when
            // PredicateLayout receives it.
            childTv.measure(spec, spec);

            textViews.add(childTv);
            predicateLayout_history.addView(childTv);
        }

        for (int i = 0; i < textViews.size(); i++) {
            // finalI copies the loop index because the anonymous listener can capture only
            // effectively final locals. On a tap it reads that chip's text back from textViews and
            // trims it.
            final int finalI = i;
            textViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, GoodSearchResultActivity.class);
                    intent.putExtra("name", textViews.get(finalI).getText().toString().trim());
                    startActivity(intent);
                    // Here the result screen is started before this one finishes, the reverse of
                    // the submit path, with the same outcome.
                    finish();
                }
            });
        }
    }
}
