/*
 * Builds a popup that sits at the top of the screen without dimming it and shows an optional title
 * line above a scrollable row of icon-and-label items. Callers create it with newInstance, queue
 * items with addItemData and may set a layout manager; all of this is read only when
 * getContentView inflates the layout and runs refreshUI. The title comes from the arguments bundle
 * through initArguments, and the inherited title and button setters are overridden as no-ops.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.home.data.HomeTopItemData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框-主界面顶部弹窗对话框
 */
public class HomeTopDialogFragment extends BaseDialogFragment {
    /**
     * Arguments key for the title. newInstance writes it only for a non-empty title, and
     * initArguments reads it back into mContent.
     */
    private static final String KEY_TITLE = "key.gdf.title";

    // 父容器
    private RelativeLayout mBgView;
    // 中心内容文字
    private TextView mTxtContent;
    // 横向的RecycleView
    private RecyclerView mRecycleView;

    // 根布局
    private ShadowLayout mRootView;
    private RecyclerView.LayoutManager mLayoutManager;
    private String mContent;
    /**
     * 0 means unset; initSelfStyle then replaces it with the theme's dialog title color, with
     * 0x99000000 as the fallback.
     */
    private int mTitleColor = 0;
    /**
     * 0 means unset, in which case refreshUI colors the top line from the theme using
     * mColorLineRid.
     */
    private int mTopLineColor = 0;

    private View mLineTop = null;
    private int mTextSize = 16;
    private int mTitleSize = 16;
    // RecycleView中的item信息
    private List<BaseHolderData> mItemData = new ArrayList<>();
    private BsvwHomeThemeProvider mProvider;
    private BaseRecyclerAdapter mRecyclerAdapter;

    public HomeTopDialogFragment() {
        // The provider and adapter are created here so getContentView can use them. Top gravity,
        // no automatic layout or padding and a dim of 0 anchor the popup at the top without
        // darkening what is behind it.
        mProvider = BsvwHomeThemeProvider.getProvider();
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        setContentGravity(Gravity.TOP);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        // 默认无背景遮罩
        setDimAmount(0f);
    }


    public static HomeTopDialogFragment newInstance(String title) {
        Bundle b = new Bundle();
        HomeTopDialogFragment f = new HomeTopDialogFragment();

        // An empty or null title leaves the key absent, so initArguments stores null and refreshUI
        // hides the title text.
        if(!TextUtils.isEmpty(title)) {
            b.putString(KEY_TITLE, title);
        }
        f.setArguments(b);
        return f;
    }

    @Override
    protected void initSelfStyle() {
        super.initSelfStyle();
        // The theme color is looked up only while the field is still 0, so a non-zero color
        // already stored is kept.
        if(mTitleColor == 0) {
            mTitleColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dialog_title,
                    0x99000000);
        }
    }

    /**
     * This must be set before the content view is built. Otherwise refreshUI creates a horizontal
     * LinearLayoutManager and keeps it in this field.
     */
    public void setLayouManager(RecyclerView.LayoutManager layouManager){
        this.mLayoutManager=layouManager;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        mRootView = (ShadowLayout) inflater.inflate(R.layout.bsvw_dialog_home_top, container, false);
        mBgView= mRootView.findViewById(R.id.bsvw_dialog_home_top_layout);
        mTxtContent = mRootView.findViewById(R.id.bsvw_txt_dialog_grid_title);
        mRecycleView=mRootView.findViewById(R.id.bsvw_hsv_dialog_home_item_container);
        mLineTop = mRootView.findViewById(R.id.bsvw_view_dialog_line_top);
        mBgView.setBackgroundResource(mProvider.getTopBgColor());
        mRootView.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        refreshUI();
        return mRootView;
    }

    /**
     * Ignored; the title is passed through newInstance and read in initArguments instead.
     */
    @Override
    public void setTitle(String title) {
        //do notthing
    }

    /**
     * This and the following button setters do nothing, so no buttons appear whatever a caller
     * passes.
     */
    @Override
    public void setNegativeMsg(String negitiveMsg) {
        // do nothing
    }

    @Override
    public void setNegativeMsg(String negitiveMsg, View.OnClickListener listener) {
        //do noting
    }

    @Override
    public void setPositiveMsg(String positiveMsg, View.OnClickListener listener) {
        //do nothing
    }

    @Override
    public void setNeutralMsg(String neutralMsg, View.OnClickListener listener) {
        //do nothing
    }
    /**
     * 添加RecycleView中的item项
     *
     * @param iconId item图标
     * @param label 名称
     */
    public void addItemData(int iconId, String label) {
        HomeTopItemData itemData = new HomeTopItemData(iconId, label);
        addItemData(itemData);
    }

    /**
     * 添加一项数据
     *
     * @param itemData item项
     */
    public void addItemData(BaseHolderData itemData){
        // Items reach the adapter only in refreshUI, which runs when the content view is built, so
        // they must be added before that.
        mItemData.add(itemData);
    }
    /**
     * 添加一组item项
     * @param itemData item项
     */
    public void addItemData(List<BaseHolderData> itemData) {
        // A null list throws NullPointerException from addAll.
        mItemData.addAll(itemData);
    }

    @Override
    protected boolean initArguments(@NonNull Bundle bundle) {
        // A title already held in mContent is kept; the bundle value is read only while mContent
        // is empty.
        if(TextUtils.isEmpty(mContent)) {
            mContent = bundle.getString(KEY_TITLE);
        }
        return true;
    }

    private void refreshUI() {
        mRootView.setClickable(true);
        if(!TextUtils.isEmpty(mContent)) {
            mTxtContent.setText(mContent);
            mTxtContent.setTextColor(mTitleColor);
            mTxtContent.setTextSize(mTitleSize);
            mTxtContent.setVisibility(View.VISIBLE);
            mLineTop.setBackgroundColor(mTopLineColor == 0 ?
                    ThemeManager.getColor(mColorLineRid) : mTopLineColor);
            mLineTop.setVisibility(View.VISIBLE);
        } else {
            mTxtContent.setVisibility(View.GONE);
            mLineTop.setVisibility(View.GONE);
        }
        // This overrides the visibility set above, so the divider depends only on the item count.
        // A title with zero items hides it, and no title with two items shows it.
        mLineTop.setVisibility(mItemData.size() == 0 ? View.GONE : View.VISIBLE);

        mRecycleView.setAdapter(mRecyclerAdapter);
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(mRootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        mRecycleView.setLayoutManager(mLayoutManager);
        // With no items the row is hidden and the adapter is left as it was. Otherwise the whole
        // list is handed over and the row scrolls back to its first item.
        if(mItemData == null || mItemData.size() == 0) {
            mRecycleView.setVisibility(View.GONE);
        } else {
            mRecycleView.setVisibility(View.VISIBLE);
            mRecyclerAdapter.updateAndNotifyData(mItemData);
            mRecycleView.scrollToPosition(0);
        }
    }
}
