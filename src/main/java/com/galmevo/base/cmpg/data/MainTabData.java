package com.galmevo.base.cmpg.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;

/**
 * 主页面 {@link com.galmevo.base.cmpg.CmpgMainTabFragment} 的一个Tab配置:
 * Tab页签数据, 排序权重, 顶部栏是否显示以及该Tab显示时顶部栏上的按钮
 */
public class MainTabData {
    /** 设备主页Tab的权重, 权重小的排在前面 */
    public static final int WEIGHT_DEV_HOME = 0;

    /** Tab页签数据 */
    public final BaseTabFragment.TabItemData mTabItemData;
    /** 该Tab显示时顶部栏上的按钮, 可为空 */
    public final TopTitleItem mTopTitleItem;
    /** 排序权重 */
    public int mWeight = 64;
    /** 该Tab显示时是否显示主页的顶部栏 */
    public boolean mTitleVisible = true;

    public MainTabData(@NonNull BaseTabFragment.TabItemData tabItemData) {
        this(tabItemData, null);
    }

    public MainTabData(@NonNull BaseTabFragment.TabItemData tabItemData, @Nullable TopTitleItem topTitleItem) {
        mTabItemData = tabItemData;
        mTopTitleItem = topTitleItem;
    }

    /**
     * @param weight 排序权重, 权重小的Tab排在前面, 相同权重按注册顺序
     */
    public MainTabData buildWeight(int weight) {
        mWeight = weight;
        return this;
    }

    /**
     * @param visible false: 该Tab显示时隐藏主页顶部栏, 子页面显示自己的顶部栏
     */
    public MainTabData setTitleVisible(boolean visible) {
        mTitleVisible = visible;
        if (visible) {
            mTabItemData.setCtrlBarDefStyle();
        } else {
            mTabItemData.setCtrlBarHideStyle();
        }
        return this;
    }

    /**
     * Tab显示时加在主页顶部栏上的按钮
     */
    public static class TopTitleItem {
        /** 按钮加在顶部栏左侧 */
        public static final int POS_LEFT = 1;
        /** 按钮加在顶部栏右侧 */
        public static final int POS_RIGHT = 2;

        /** 按钮位置 {@link #POS_LEFT} {@link #POS_RIGHT} */
        public final int mPosition;
        /** 按钮点击回调 */
        public final OnItemClickListener mListener;
        /** 按钮图标 */
        @DrawableRes
        public int mDrawableRes = 0;

        public TopTitleItem(int position, @NonNull OnItemClickListener listener) {
            mPosition = position;
            mListener = listener;
        }

        public TopTitleItem buildDrawable(@DrawableRes int drawableRes) {
            mDrawableRes = drawableRes;
            return this;
        }
    }

    /**
     * 顶部栏按钮点击回调
     */
    public interface OnItemClickListener {
        /**
         * @param fragment 主页面
         * @param view 被点击的按钮
         * @param position 当前Tab位置
         * @param flag 附带标记, 可为空
         * @return 是否已处理
         */
        boolean onClick(BaseFragment fragment, View view, int position, @Nullable String flag);
    }
}
