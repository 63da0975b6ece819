/*
 * Builds one list row that shows its child rows in a nested vertical RecyclerView inside a
 * ShadowLayout card. Child rows are held in mGroupList, filled through addChildData or
 * setGroupList. Margins, background, divider and shadow settings sit next to that list. The holder
 * creates the inner adapter once and reuses it for every bind, where it pushes the child list and
 * applies the card settings. Decoration and background are applied on every bind, while margins,
 * shadow color and shadow radius are applied only when they are set.
 */
package com.galmevo.view.recyview.data;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *    desc   : 一个垂直的列表数据
 * </pre>
 */
public class SimpleVerticalListData extends BaseHolderData {

    /**
     * Child rows for the inner list; it stays null until addChildData or setGroupList runs, and
     * while it is null a bind leaves the inner adapter's previous items in place.
     */
    public List<BaseHolderData> mGroupList;
    /**
     * Margin in pixels applied to both left and right; when this and mVerMargin are both zero the
     * holder leaves the layout params untouched, so a recycled view keeps margins from an earlier
     * bind.
     */
    public int mHorMargin = 0;
    public int mVerMargin = 0;
    /**
     * When non-null this drawable is used instead of mBackgroundColor.
     */
    public Drawable mBackgroundDrawable;
    public int mBackgroundColor;
    /**
     * Only one decoration is kept: each bind removes the decoration at index 0 before adding this
     * one.
     */
    public RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Zero keeps whatever shadow color the layout already has, which is the theme default set in
     * the holder constructor or a value from an earlier bind.
     */
    public int mShadowColor;
    public int mShadowRadius;

    /**
     * Creates the list on first use and ignores null children; returns this so calls can be
     * chained.
     */
    public SimpleVerticalListData addChildData(BaseHolderData data) {
        if (mGroupList == null) {
            mGroupList = new ArrayList<>();
        }

        if (data != null) {
            mGroupList.add(data);
        }

        return this;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this data; null
     * becomes an empty list, which a bind still passes to the adapter.
     */
    public void setGroupList(List<BaseHolderData> dataList) {
        if (dataList == null) {
            mGroupList = new ArrayList<>(0);
        } else {
            mGroupList = new ArrayList<>(dataList);
        }
    }
    
    /**
     * Preset card: themed background color from the theme attribute (with a fallback), and a
     * divider with theme vertical padding; margins and shadow keep their defaults.
     */
    public static SimpleVerticalListData buildCommShadowData() {
        SimpleVerticalListData commData = new SimpleVerticalListData();
        int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, 0xFFFFFFFF);
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(ShareData.sAppContext);
        itemDecoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));
        commData.mBackgroundColor = color;
        commData.mItemDecoration = itemDecoration;
        return commData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_vertical_list;
    }

    /**
     * Holder whose root view is the ShadowLayout card; the inner RecyclerView, layout manager and
     * adapter are set up once here and reused for every bind.
     */
    public static class SimpleVerticalListHolder extends BaseHolder<SimpleVerticalListData> {

        private RecyclerView mRecyclerView;
        private BaseRecyclerAdapter mAdapter;
        private ShadowLayout mShadowLayout;

        public SimpleVerticalListHolder(View itemView) {
            super(itemView);
            // The row layout's root view must be a ShadowLayout, or this cast throws.
            mShadowLayout = (ShadowLayout) itemView;
            mRecyclerView = findViewById(R.id.bsvw_recv_list);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Passing null turns off item animations for the inner list.
            mRecyclerView.setItemAnimator(null);
            // Called from the constructor, so an override runs before any of a subclass's own
            // fields are initialised and must not depend on them.
            mAdapter = getRecyclerAdapter();
            mRecyclerView.setAdapter(mAdapter);

            // Theme default shadow color, with a fallback value; a bind replaces it only when
            // mShadowColor is non-zero.
            mShadowLayout.setShadowColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_list_shadow, 0x4D000000));
        }

        /**
         * 获取适配器，子类可重写该方法获取不同的适配器
         * @return 自定义适配器
         */
        protected BaseRecyclerAdapter getRecyclerAdapter() {
            return SimpleAdapterHelper.recyclerAdapter();
        }

        @Override
        public void onBindView(SimpleVerticalListData data, int position) {
            super.onBindView(data, position);

            if (data.mGroupList != null) {
                mAdapter.updateAndNotifyData(data.mGroupList);
            }

            // The cast requires the card to be laid out as a direct child of a RecyclerView.
            if (data.mHorMargin > 0 || data.mVerMargin > 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mShadowLayout.getLayoutParams();
                params.leftMargin = data.mHorMargin;
                params.rightMargin = data.mHorMargin;
                params.topMargin = data.mVerMargin;
                params.bottomMargin = data.mVerMargin;
                mShadowLayout.setLayoutParams(params);
            }
            
            // Clears the decoration from the previous bind; only index 0 is removed, which matches
            // the single decoration this holder adds.
            if (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }
            if (data.mItemDecoration != null) {
                mRecyclerView.addItemDecoration(data.mItemDecoration);
            }

            // A drawable wins; otherwise the color is applied, including a default of 0 when no
            // color was set.
            if (data.mBackgroundDrawable != null) {
                mShadowLayout.setShadowBackground(data.mBackgroundDrawable);
            } else {
                mShadowLayout.setShadowBackgroundColor(data.mBackgroundColor);
            }

            if (data.mShadowColor != 0) {
                mShadowLayout.setShadowColor(data.mShadowColor);
            }

            if (data.mShadowRadius != 0) {
                mShadowLayout.setShadowRadius(data.mShadowRadius);
            }
        }
    }
}
