/*
 * Hosts three chart pages (spectrum, strobe and other) in a ViewPager linked to a TabLayout, and
 * shows an empty view instead when there is no current history record. showThisPage launches it
 * through SimpleActivity with a device handle and a starting tab index. initField reads that
 * index, initView builds the tabs, child fragments and adapter, and onCompatResume then selects
 * the tab. The base class's refreshPageUi switches between pager and empty view, and onResume
 * calls it after reloading data.
 */
package com.galmevo.mcblightenv.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.charts.LightEnvChartOtherFragment;
import com.galmevo.mcblightenv.ui.charts.LightEnvChartSpectrumFragment;
import com.galmevo.mcblightenv.ui.charts.LightEnvChartStrobeFragment;

import java.util.ArrayList;
import java.util.List;

public class McbLightEnvChartsFragment extends McbLightEnvBaseFragment {

    /**
     * With three pages, a limit of 3 keeps every page created, since no page is more than two
     * positions away from the current one.
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 3;

    /**
     * Tab to select, read from the "index" argument. It defaults to 0 and is applied again on
     * every resume.
     */
    private int mPageIndex;

    private View mViewEmpty;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Titles in tab order; entry i must describe fragment i in the list given to the adapter.
     */
    private List<String> mTitleList = new ArrayList<String>();
    /**
     * Holds the same three chart fragments that are handed to the adapter.
     */
    private List<BaseCallbackFragment> mCallbackReceivers = new ArrayList<BaseCallbackFragment>();
    private FragmentManager fragmentManager;

    /**
     * 打开Tab主界面
     *
     * @param fm
     * @param handle
     *         设备句柄
     */
    public static void showThisPage(BaseFragment fm, int handle, int index) {
        // Both overloads build the same bundle: the handle under "bf.k.handle" and the tab under
        // "index", the key that initField reads back. They differ only in where the Context comes
        // from.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("index", index);
        SimpleActivity.startFragment(fm.getContext(), McbLightEnvChartsFragment.class, bundle);
    }

    /**
     * 打开Tab主界面
     *
     * @param context
     * @param handle
     *         设备句柄
     */
    public static void showThisPage(Context context, int handle, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("index", index);
        SimpleActivity.startFragment(context, McbLightEnvChartsFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Requires arguments to be set, as showThisPage does; a missing "index" falls back to the
        // first tab.
        mPageIndex = getArguments().getInt("index", 0);
        mCtrlBarHelper.setBarBackground(ThemeManager.getColor(R.color.lightenv_charts_bg));
        setTitle(getStringSafely(R.string.lightenv_charts_title));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_charts_main);
    }

    @Override
    protected void initView() {
        mViewEmpty = findViewById(R.id.rel_empty);
        mViewPager = (ViewPager) findViewById(R.id.vp_charts);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_charts);
        mViewPager.setOffscreenPageLimit(DEFAULT_OFFSCREEN_PAGES);
        setViews();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Runs on every resume, so coming back to the page returns to the starting tab rather than
        // the last one viewed.
        mViewPager.setCurrentItem(mPageIndex);
    }

    @Override
    protected void showNoCurData() {
        super.showNoCurData();
        // No record: hides the pager and shows the empty view; showDiffentView reverses this.
        mViewPager.setVisibility(View.GONE);
        mViewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the device record on each resume; refreshPageUi redraws only if the record index
        // changed.
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    protected void showDiffentView() {
        super.showDiffentView();
        mViewPager.setVisibility(View.VISIBLE);
        mViewEmpty.setVisibility(View.GONE);

    }

    private void setViews() {
        // 构造需要展示的tab
        mTitleList.add(getStringSafely(R.string.lightenv_chart_spectrum));
        mTitleList.add(getStringSafely(R.string.lightenv_chart_strobe));
        mTitleList.add(getStringSafely(R.string.lightenv_chart_other));

        // MODE_FIXED shows all three tabs at once, without scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(i)));
        }

        List<Fragment> mViewList = new ArrayList<Fragment>();
        // Each chart page gets the same device handle as this fragment.
        LightEnvChartSpectrumFragment chartSpe = new LightEnvChartSpectrumFragment();
        chartSpe.setHandle(mHandle);
        LightEnvChartStrobeFragment chartStrobe = new LightEnvChartStrobeFragment();
        chartStrobe.setHandle(mHandle);
        LightEnvChartOtherFragment chartOther = new LightEnvChartOtherFragment();
        chartOther.setHandle(mHandle);
        mViewList.add(chartSpe);
        mViewList.add(chartStrobe);
        mViewList.add(chartOther);

        mCallbackReceivers.add(chartSpe);
        mCallbackReceivers.add(chartStrobe);
        mCallbackReceivers.add(chartOther);

        // Using the child fragment manager ties the chart pages to this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();
        MyFragmentPageAdapter myFragmentPageAdapter =
                new MyFragmentPageAdapter(fragmentManager, mTitleList, mViewList);

        // The adapter has to be set before the TabLayout is linked below. Once linked, the tabs
        // take their text from getPageTitle, which reads the same mTitleList.
        mViewPager.setAdapter(myFragmentPageAdapter);

        //将TabLayout和ViewPager关联起来。
        mTabLayout.setupWithViewPager(mViewPager);
        //根据适配器设置Tab
        mTabLayout.setTabsFromPagerAdapter(myFragmentPageAdapter);
    }

    /**
     * Returns the pre-built fragment instances by position. FragmentPagerAdapter keeps created
     * pages in the fragment manager, so getItem is called only for positions that have no fragment
     * yet.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {

        private List<String> title;
        private List<Fragment> views;

        public MyFragmentPageAdapter(FragmentManager fm, List<String> type,
                List<Fragment> views1) {
            super(fm);
            title = type;
            views = views1;
        }

        @Override
        public Fragment getItem(int i) {
            return views.get(i);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }
}
