/*
 * Shows one swipeable page per scene name, each with an image and label, and a TabLayout bound to
 * the pager whose custom tab views show a marker rectangle only for the selected tab. Tapping a
 * page image starts the RocAnimView animation and sends an execution command to every gateway
 * device SdlModule returns, with the page index as the action id. The left and right buttons step
 * the pager one page. Reflection swaps the TabLayout's page-change listener for
 * MyTabLayoutListener, which holds back scroll updates during button-driven moves and during
 * settling that did not follow a drag. mSceneNames must be filled before initView, because its
 * length sizes the pages and tabs.
 */
package com.galmevo.sdlm.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.sdlm.R;
import com.galmevo.sdlm.SdlModule;
import com.galmevo.sdlm.data.ClibSdlExeCtrl;
import com.galmevo.sdlm.ui.view.RocAnimView;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SdlLightSceneFragment extends BaseFragment implements RocAnimView.AnimListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RocAnimView rocAnim;

    /**
     * Its length sets the page count, the tab count and the right button's upper bound; mSceneImgs
     * is read at the same positions, so it needs at least as many entries (23 are listed).
     */
    private String[] mSceneNames;
    private int[] mSceneImgs;

    /**
     * Holds one holder per tab in tab order; findTabHolder matches a tab to its holder by
     * comparing custom view identity.
     */
    private List<TabHolder> mTabHolderList = new ArrayList<>();

    /**
     * Set when a left or right button moves the pager and cleared by MyTabLayoutListener once
     * scrolling goes idle; while it is set, onPageScrolled updates do not reach the TabLayout.
     */
    private boolean mClickDown ;
    @Override
    protected void setContent() {
        setContentView(R.layout.sdlm_layout_scene_page);
    }

    @Override
    protected void initView() {
        setTitle(R.string.sdlm_scene_exec);
        getBarHelper().setBarBackground(0);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter gets one empty holder per scene, and each holder inflates its page view only
        // when the pager first asks for it.
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getPagerHolders());
        viewPager.setAdapter(viewPageAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Runs before setupWithViewPager so that the TabLayout registers the replaced listener on
        // the pager; if the reflection fails, the TabLayout keeps its own listener.
        setTabLayoutFiled();
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, because the tabs that getTabAt(i) returns are created
        // from the adapter there.
        initTabLayout();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabHolder holder = findTabHolder(tab);
                if (holder != null){
                    holder.doAnim();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabHolder holder = findTabHolder(tab);
                if (holder != null){
                    holder.restoreAnim();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is added after the tabs are set up, so the first tab's initial selection
        // produces no callback; its marker is shown here instead, posted to run from the view's
        // message queue.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabHolder holder = findTabHolder(tabLayout.getTabAt(0));
                if (holder != null){
                    holder.doAnim();
                }
            }
        });

        rocAnim = (RocAnimView) findViewById(R.id.roc_anim);

        setOnClickListener(findViewById(R.id.ic_left));
        setOnClickListener(findViewById(R.id.ic_right));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int vId = v.getId();
        int item = viewPager.getCurrentItem();
        if (vId == R.id.ic_left){
            // At either end the pager stays put and mClickDown stays false; with 23 scenes, item 0
            // ignores left and item 22 ignores right.
            if (item > 0){
                viewPager.setCurrentItem(item - 1, true);
                mClickDown = true;
            }
        }else if (vId == R.id.ic_right){
            if (item < mSceneNames.length - 1){
                viewPager.setCurrentItem(item + 1, true);
                mClickDown = true;
            }
        }
    }

    //反射替换PageChangeListener
    private void setTabLayoutFiled(){
        // The replacement listener is built around the same TabLayout, so its inherited behaviour
        // still drives the tab indicator.
        MyTabLayoutListener myTabLayoutListener = new MyTabLayoutListener(tabLayout);
        Class<?> tabLayoutClass = tabLayout.getClass();

        Field field;
        try {
            // getDeclaredField looks only at the runtime class's own fields, and any exception is
            // printed and then ignored.
            field = tabLayoutClass.getDeclaredField("mPageChangeListener");
            field.setAccessible(true);
            field.set(tabLayout, myTabLayoutListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no holder's root view is the tab's custom view.
     */
    private TabHolder findTabHolder(TabLayout.Tab tab){
        for (TabHolder holder:mTabHolderList){
            if (holder.mRootView == tab.getCustomView()){
                return holder;
            }
        }
        return null;
    }
    private void initTabLayout(){
        TabHolder holder;
        // The LinearLayout is used only to give the inflater layout parameters; the tab views are
        // never added to it.
        ViewGroup root = new LinearLayout(getContext());
        for (int i = 0; i < mSceneNames.length; i++){
            holder = new TabHolder(root);
            // The tab item layout has a view with android.R.id.icon, so setIcon after
            // setCustomView fills that image instead of the default tab icon.
            tabLayout.getTabAt(i).setCustomView(holder.mRootView);
            tabLayout.getTabAt(i).setIcon(mSceneImgs[i]);

            mTabHolderList.add(holder);
        }
    }

    private List<ViewPagerHolder> getPagerHolders(){
        List<ViewPagerHolder> holders = new ArrayList<>();
        ViewPagerHolder holder = null;
        for (int i = 0; i < mSceneNames.length; i++){
            holder = new ViewPagerHolder();
            holders.add(holder);
        }
        return holders;
    }

    @Override
    protected void initField() {
        setImmerseTitle(true);
        mSceneNames = ThemeManager.getStringArray(R.array.sdl_scene_names);
        mSceneImgs = new int[]{
                R.drawable.sdlm_scene_0,
                R.drawable.sdlm_scene_1,
                R.drawable.sdlm_scene_2,
                R.drawable.sdlm_scene_3,
                R.drawable.sdlm_scene_4,
                R.drawable.sdlm_scene_5,
                R.drawable.sdlm_scene_6,
                R.drawable.sdlm_scene_7,
                R.drawable.sdlm_scene_8,
                R.drawable.sdlm_scene_9,
                R.drawable.sdlm_scene_10,
                R.drawable.sdlm_scene_11,
                R.drawable.sdlm_scene_12,
                R.drawable.sdlm_scene_13,
                R.drawable.sdlm_scene_14,
                R.drawable.sdlm_scene_15,
                R.drawable.sdlm_scene_16,
                R.drawable.sdlm_scene_17,
                R.drawable.sdlm_scene_18,
                R.drawable.sdlm_scene_19,
                R.drawable.sdlm_scene_20,
                R.drawable.sdlm_scene_21,
                R.drawable.sdlm_scene_22,
        };
    }

    @Override
    protected boolean initDatas() {
        return true;
    }


    @Override
    public void onAnimationEnd(RocAnimView rocAnimView) {

    }

    /**
     * Keeps one page view for its whole life, so detaching and re-attaching reuses the same views;
     * position is the last index it was attached at and becomes the command's action id.
     */
    private class ViewPagerHolder{

        private int position;
        private View itemRoot;
        private ImageView itemIcon;
        private TextView itemText;

        /**
         * The view is inflated on first use and added only when it has no parent, which avoids
         * adding it twice; the label and image are refreshed on every attach.
         */
        private View attachTo(ViewGroup parent, int position){
            this.position = position;
            if (itemRoot == null){
                initLayout(parent);
            }
            if (itemRoot.getParent() == null){
                parent.addView(itemRoot);
            }
            itemText.setText(mSceneNames[position]);
            itemIcon.setImageResource(mSceneImgs[position]);
            return itemRoot;
        }

        private void initLayout(ViewGroup parent){
            itemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdlm_layout_pager, parent, false);
            itemIcon = (ImageView) itemRoot.findViewById(R.id.iv_img);
            itemText = (TextView) itemRoot.findViewById(R.id.tv_desc);

            // Any tap on the image starts the animation and then sends the command for this page.
            itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rocAnim.startAnim(SdlLightSceneFragment.this);
                    doSendCmd();
                }
            });
        }

        private void dettachFrom(ViewGroup parent){
            if (itemRoot != null && itemRoot.getParent() != null){
                parent.removeView(itemRoot);
            }
        }

        /**
         * Builds the command from this page's index (the third page sends 2) and the serial of
         * every gateway device in list order; with no devices it logs and returns without calling
         * the native method.
         */
        private void doSendCmd(){
            ClibSdlExeCtrl ctrl = new ClibSdlExeCtrl();
            ctrl.setActId(position);
            List<McbGwDev> devs = SdlModule.getAllGwDev();
            if (devs.isEmpty()){
                Log.Fragment.d("sdl exe ctrl has none gwdev");
                return;
            }
            long[] sns = new long[devs.size()];
            for (int i = 0; i < devs.size(); i++){
                sns[i] = devs.get(i).getSn();
            }
            ctrl.setSn(sns);
            int ret = SdlModule.jniSdlExecExt(JniUtil.toJniClassName(ClibSdlExeCtrl.class), ctrl);
            Log.Fragment.d("sdl exe ctrl ret=%d", ret);
        }

    }

    /**
     * Wraps one inflated tab view; the rectangle is visible for the selected tab and invisible,
     * still taking layout space, otherwise.
     */
    private class TabHolder{
        private View mRootView;
        private ImageView mIv;
        private View mViewRect;

        public TabHolder(ViewGroup parent){
            mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdlm_layout_tab_item, parent, false);
            mIv = (ImageView) mRootView.findViewById(android.R.id.icon);
            mViewRect = mRootView.findViewById(R.id.view_rect);
        }

        public void doAnim(){
            mViewRect.setVisibility(View.VISIBLE);
        }

        public void restoreAnim(){
            mViewRect.setVisibility(View.INVISIBLE);
        }
    }

    private class MyTabLayoutListener extends TabLayout.TabLayoutOnPageChangeListener {

        public MyTabLayoutListener(TabLayout tabLayout) {
            super(tabLayout);
        }

        /**
         * Records the last two pager scroll states, with mPreviousScrollState being the one before
         * the current state.
         */
        int mPreviousScrollState;
        int mScrollState;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mClickDown){
                //按钮点击时,页面滚动不要清除tablayout的滚动记录
                return;
            }
            // The skip happens only when settling did not directly follow dragging: for states
            // IDLE then SETTLING the update is held back, while after IDLE, DRAGGING, SETTLING it
            // goes through.
            if (mPreviousScrollState != ViewPager.SCROLL_STATE_DRAGGING && mScrollState == ViewPager.SCROLL_STATE_SETTLING){
                //拖拽释放后的页面回拉不要清除tablayout的滚动记录
                return;
            }
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The superclass sees every state change first, and the two fields shift only after
            // that.
            super.onPageScrollStateChanged(state);
            mPreviousScrollState = mScrollState;
            mScrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE){
                //页面停稳时认为没有按钮点击滑动产生,所以清除按钮滑动标志
                mClickDown = false;
            }
        }
    }
    /**
     * The pages are the views themselves, so isViewFromObject compares by identity with the view
     * that instantiateItem returns.
     */
    private class ViewPageAdapter extends PagerAdapter {

        private List<ViewPagerHolder> viewList;
        public ViewPageAdapter(List<ViewPagerHolder> temp){
            viewList = temp;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = viewList.get(position).attachTo(container, position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the holder's view but keeps it in the holder for later reuse.
            viewList.get(position).dettachFrom(container);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because each tab shows its own custom view and icon.
            return "";
        }
    }
}
