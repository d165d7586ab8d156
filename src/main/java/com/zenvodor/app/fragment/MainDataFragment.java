/*
 * Shows a three-tab data screen: a header row of three clickable tabs sits above a ViewPager
 * holding three child fragments. The tab row and the pager are kept in step in both directions.
 * Tapping a tab highlights it and moves the pager to the same index, and swiping the pager
 * highlights the matching tab through onPageSelected. setCheck is the single place where the
 * highlight is drawn. It always clears all three tabs through setunCheck before marking one, so
 * exactly one tab is lit for indexes 0 to 2.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.FragmentAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.domin.SingleClickAspect;

public class MainDataFragment extends BaseFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Tabs 1, 2 and 3 map to pager indexes 0, 1 and 2. Each tab has a layout that takes the click,
     * a text whose colour shows selection and an image that is only visible on the selected tab.
     */
    private LinearLayout layout_data1,layout_data2,layout_data3;
    private ViewPager viewPager;
    private ImageView image_data1,image_data2,image_data3;
    private TextView text_data1,text_data2,text_data3;

    private Activity mActivity;

    public MainDataFragment() {
        // Required empty public constructor
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View mView = inflater.inflate(R.layout.fragment_data_center,null);
        return mView;
    }

    @Override
    protected void initView(View root) {
        image_data1 = (ImageView) root.findViewById(R.id.image_data1);
        image_data2 = (ImageView) root.findViewById(R.id.image_data2);
        image_data3 = (ImageView) root.findViewById(R.id.image_data3);
        text_data1 = (TextView) root.findViewById(R.id.text_data1);
        text_data2 = (TextView) root.findViewById(R.id.text_data2);
        text_data3= (TextView) root.findViewById(R.id.text_data3);
        layout_data1 = (LinearLayout) root.findViewById(R.id.layout_data1);
        layout_data2 = (LinearLayout) root.findViewById(R.id.layout_data2);
        layout_data3 = (LinearLayout) root.findViewById(R.id.layout_data3);
        // The pager is only given its adapter when the lookup finds it; the click and page
        // listeners below are attached after the adapter is set.
        viewPager = (ViewPager) root.findViewById(R.id.viewPager_data);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        layout_data1.setOnClickListener(this);
        layout_data2.setOnClickListener(this);
        layout_data3.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               // Keeps the header in sync when the user swipes rather than taps; a tap also lands
               // here when it changes the page, which simply redraws the same highlight.
               setCheck(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }


    /**
     * Packs both strings into the arguments bundle under ARG_PARAM1 and ARG_PARAM2, so they
     * survive the framework recreating the fragment through the empty constructor.
     */
    public static MainDataFragment newInstance(String param1, String param2) {
        MainDataFragment fragment = new MainDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager so the three pages are owned by this fragment rather
        // than by the activity. The order of addFragment calls fixes each page's index, and that
        // order must match tabs 1 to 3.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());

        adapter.addFragment(new DataOperatingFragment(), "经营数据");
        adapter.addFragment(new DataCustomerFragment(), "客户数据");
        adapter.addFragment(new DataOtherFragment(), "其他数据");

        viewPager.setAdapter(adapter);
    }

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
           switch (v.getId()){
               case  R.id.layout_data1:
                   // The highlight is set directly instead of waiting for onPageSelected, because
                   // selecting the page that is already shown does not fire that callback.
                   setCheck(0);
                   viewPager.setCurrentItem(0);
                   break;
               case  R.id.layout_data2:
                   setCheck(1);
                   viewPager.setCurrentItem(1);
                   break;
               case  R.id.layout_data3:
                   setCheck(2);
                   viewPager.setCurrentItem(2);
                   break;
                   default:break;
           }
    }


    /**
     * Returns all three tabs to the unselected look: main_test_color text and a hidden indicator
     * image.
     */
    public void setunCheck(){
        text_data1.setTextColor(getResources().getColor(R.color.main_test_color));
        text_data2.setTextColor(getResources().getColor(R.color.main_test_color));
        text_data3.setTextColor(getResources().getColor(R.color.main_test_color));
        image_data1.setVisibility(View.GONE);
        image_data2.setVisibility(View.GONE);
        image_data3.setVisibility(View.GONE);
    }

    /**
     * For example, position 1 first greys all tabs, then colours text_data2 with base_color and
     * shows image_data2. Any position outside 0 to 2 leaves every tab unselected.
     */
    public void setCheck(int position){
        setunCheck();
        switch (position){
            case  0:
                text_data1.setTextColor(getResources().getColor(R.color.base_color));
                image_data1.setVisibility(View.VISIBLE);
                break;
            case  1:
                text_data2.setTextColor(getResources().getColor(R.color.base_color));
                image_data2.setVisibility(View.VISIBLE);
                break;
            case  2:
                text_data3.setTextColor(getResources().getColor(R.color.base_color));
                image_data3.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }
}
