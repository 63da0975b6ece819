/*
 * Shows a bottom-anchored, undimmed dialog listing day-of-week rows plus a final "all" row, each
 * backed by one bit of the inherited mWeekValue mask. Row i reads bit i, so it is selected when
 * that bit is set, and the "all" row is selected only when the mask equals 0x7f. The title, button
 * and unit setters only store values, and refreshLocal applies them when getContentView builds the
 * view. Tapping a row goes through onItemClick, which flips bits in mWeekValue, keeps the "all"
 * row in step and redraws the list. Both buttons dismiss first and then call the listener, if one
 * was set.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.home.data.HomeWeekItemData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 星期选择的dialog
 */
@SuppressWarnings("WeakerAccess")
public class HomeWeekChoseDialogFragment extends WeekChoseDialogFragment implements IItemClickListener<BaseHolderData> {

    /** 显示项的个数 */
    public final static float MAX_SHOW_ITEM_SIZE = 6.54F;
    /** 文本的资源id的数组 */
    private int[] mTextResId;

    /**
     * An empty or null title hides the whole title layout in refreshLocal.
     */
    private String mTitle;
    private String mPosiString;
    private String mNegaString;
    private String mNeutralString;

    private View.OnClickListener mPosiListener;
    private View.OnClickListener mNegaListener;
    private View.OnClickListener mNeutralListener;

    private Button mLeftBtn;
    private Button mRightBtn;
    private View mTitBotLine;
    private RelativeLayout mTitleLayout;
    private LinearLayout mContentLayout;
    private RelativeLayout mBtnCntLayout;
    private View mMidLine;

    /**
     * Multiplied by the row height to cap the list, so the capped list shows six full rows and
     * part of a seventh.
     */
    private float mShowItemSize = 6.54F;
    private RecyclerView.LayoutManager mManager;
    private int mPopMenuMaxHeight;
    /**
     * Cleared and rebuilt on every refreshLocal call, and shared with onItemClick, which edits the
     * same items in place.
     */
    private List<BaseHolderData> mDataList = new ArrayList<>();
    private TextView mTxtTitle = null;
    private RecyclerView mRecycleView = null;
    /**
     * Zero means unset; initSelfStyle fills it from the theme only in that case.
     */
    private int mTitleColor = 0;
    private boolean isShowTitleLine = false;
    private BsvwHomeThemeProvider mProvider;
    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Row height in pixels, resolved once here from the dp_48 dimension.
     */
    private int mItemH;
    private View mRootView;
    private TextView mTvUnit;
    private boolean showUnit = false;
    private String mUnit;

    public HomeWeekChoseDialogFragment() {
        mProvider = BsvwHomeThemeProvider.getProvider();
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        setContentGravity(Gravity.BOTTOM);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setTouchCancelEnable(true);
        mItemH = ThemeManager.getDimens(R.dimen.dp_48);
        // Example: if dp_48 resolves to 96 px, the cap is 6.54 * 96 = 627.84, truncated to 627.
        mPopMenuMaxHeight = (int) (mShowItemSize * mItemH);

        // Index order matters: entry i maps to bit i of mWeekValue and to WeekBtTags.values()[i],
        // and the eighth entry is the "all" row.
        mTextResId = new int[]{R.string.bsvw_home_week_sun, R.string.bsvw_home_week_mon, R.string.bsvw_home_week_tue
                            , R.string.bsvw_home_week_wed, R.string.bsvw_home_week_thu, R.string.bsvw_home_week_fri,
                R.string.bsvw_home_week_sat, R.string.bsvw_home_week_all};
        setDimAmount(0.0f);
    }

    /**
     * Passes currentWeek through the fragment arguments under the "k.wcdf.week_value" key, so it
     * survives fragment recreation.
     */
    static HomeWeekChoseDialogFragment newInstance(int currentWeek) {
        Bundle data = new Bundle();
        HomeWeekChoseDialogFragment fragment = new HomeWeekChoseDialogFragment();
        data.putInt("k.wcdf.week_value", currentWeek);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void initSelfStyle() {
        super.initSelfStyle();
        // A color already stored in mTitleColor is kept, and only the zero sentinel is replaced by
        // the theme's bottom-title color.
        if (mTitleColor == 0) {
            mTitleColor = ThemeManager.getColor(mProvider.getBottomTitTextColor());
        }
    }

    /**
     * Takes effect at the next refreshLocal; the length must not exceed the number of WeekBtTags
     * constants, because each index is also used with WeekBtTags.values().
     */
    public void setItemTexts(@StringRes int[] textArray) {
        mTextResId = textArray;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup contain) {
        // Inflated without attaching, because the parent dialog adds the returned view itself.
        mRootView = inflater.inflate(R.layout.bsvw_dialog_home_week, contain, false);
        // A clickable root consumes taps on the dialog body, so they are not passed to the views
        // behind it.
        mRootView.setClickable(true);

        mTitleLayout = mRootView.findViewById(R.id.bsvw_dialog_home_wheel_top_layout);
        mTxtTitle = mRootView.findViewById(R.id.bsvw_txt_dialog_grid_title);
        mRecycleView = mRootView.findViewById(R.id.bsvw_hsv_dialog_home_item_recycler);
        mLeftBtn = mRootView.findViewById(R.id.bsvw_home_wheel_btn_left);
        mRightBtn = mRootView.findViewById(R.id.bsvw_home_wheel_btn_right);
        mMidLine = mRootView.findViewById(R.id.bsvw_home_wheel_btn_left_line);
        mTvUnit = mRootView.findViewById(R.id.bsvw_dialog_home_wheel_unit);
        mTitBotLine = mRootView.findViewById(R.id.bsvw_view_dialog_line_top);
        mContentLayout = mRootView.findViewById(R.id.bsvw_dialog_home_wheel_layout);
        mBtnCntLayout = mRootView.findViewById(R.id.bsvw_home_wheel_btn_layout);
        mContentLayout.setBackgroundResource(mProvider.getBottomBgColor());
        mMidLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mLeftBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mRightBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mBtnCntLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        refreshLocal();
        return mRootView;
    }

    private void refreshLocal() {
        mDataList.clear();
        for (int i = 0; i < mTextResId.length ; i++) {
            // Shift binds tighter than &. Example: for mWeekValue 0x05 (binary 101), rows 0 and 2
            // are selected and row 1 is not.
            boolean select = (mWeekValue & 1 << i) != 0;
            HomeWeekItemData data = new HomeWeekItemData();
            data.isSelected = select;
            data.mTitle = ThemeManager.getString(mTextResId[i]);
            data.extraObj = WeekBtTags.values()[i];
            data.mItemClickListener = this;
            if (i == 0) {
                data.isFirst = true;
            }else{
                data.isFirst = false;
            }

            // The row at mButtons.length - 1 is marked last, and its selection is replaced by
            // whether all seven low bits are set.
            if (i == mButtons.length - 1) {
                data.isLast = true;
                data.isSelected = mWeekValue == 0x7f ? true : false;
            }else{
               data.isLast = false;
            }
            mDataList.add(data);
        }
        if(!TextUtils.isEmpty(mTitle)){
            mTxtTitle.setText(mTitle);
            mTxtTitle.setTextColor(mTitleColor);
            mTxtTitle.setVisibility(View.VISIBLE);
        }else {
            mTitleLayout.setVisibility(View.GONE);
            mTxtTitle.setVisibility(View.GONE);
        }
        // The layout manager is created once and reused, so repeated refreshes keep the same
        // instance.
        mRecycleView.setAdapter(mRecyclerAdapter);
        if(mManager == null) {
            mManager = new LinearLayoutManager(getContext());
        }

        mRecycleView.setLayoutManager(mManager);
        // With no rows, the list is hidden and its height is left untouched.
        if(mDataList == null || mDataList.size() == 0) {
            mRecycleView.setVisibility(View.GONE);
        } else {
            mRecycleView.setVisibility(View.VISIBLE);
            mRecyclerAdapter.updateAndNotifyData(mDataList);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mRecycleView.getLayoutParams();
            // Example with 96 px rows: 8 rows need 768 px, which is more than 627, so the list is
            // capped and scrolls; 6 rows need 576 px and wrap their content.
            int viewHeight = mDataList.size() * mItemH;
            if(viewHeight > mPopMenuMaxHeight){
                layoutParams.height = mPopMenuMaxHeight;
            }else{
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mRecycleView.setLayoutParams(layoutParams);
            // Resets the scroll so that a refresh always starts from the first row.
            mRecycleView.scrollToPosition(0);
        }
        if(showUnit){
            mTvUnit.setText(mUnit);
            mTvUnit.setVisibility(View.VISIBLE);
            mTxtTitle.setGravity(Gravity.LEFT);
        }else{
            mTvUnit.setVisibility(View.GONE);
            mTxtTitle.setGravity(Gravity.CENTER);
        }

        if(isShowTitleLine){
            mTitBotLine.setVisibility(View.VISIBLE);
        }else{
            mTitBotLine.setVisibility(View.GONE);
        }

        // Falls back to the shared cancel text when no negative label was given.
        if(SysUtils.Text.isEmpty(mNegaString)) {
            mLeftBtn.setText(ThemeManager.getString(R.string.common_cancel));
        } else {
            mLeftBtn.setText(mNegaString);
        }
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the optional callback runs, and it is dismissed
                // even when no listener is set.
                dismiss();
                if (mNegaListener != null){
                    mNegaListener.onClick(v);
                }
            }
        });

        if(SysUtils.Text.isEmpty(mPosiString)) {
            mRightBtn.setText(ThemeManager.getString(R.string.bsvw_comm_ok));
        } else {
            mRightBtn.setText(mPosiString);
        }
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPosiListener != null){
                    mPosiListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        // The tapped row's flag is flipped first; in the WEEK_ALL branch the loop below overwrites
        // that flip, since the "all" row is also in mDataList.
        if (data instanceof HomeWeekItemData) {
            HomeWeekItemData tmpData = (HomeWeekItemData) data;
            Object obj = tmpData.extraObj;
            tmpData.isSelected = !tmpData.isSelected;
            if (obj instanceof WeekBtTags) {
                WeekBtTags tmpTag = (WeekBtTags) obj;
                switch (tmpTag) {
                    // If the mask is not yet 0x7f, every row is selected and the mask becomes
                    // 0x7f; otherwise every row is cleared and the mask becomes 0.
                    case WEEK_ALL:
                        for (BaseHolderData dataTmp : mDataList) {
                            if (dataTmp instanceof HomeWeekItemData) {
                                HomeWeekItemData btData = (HomeWeekItemData) dataTmp;
                                btData.isSelected = mWeekValue != 0x7f;
                            }
                        }
                        mWeekValue = mWeekValue != 0x7f ? 0x7f : 0;
                        break;
                    default:
                        if (tmpData.isSelected) {
                            // Sets only this day's bit, found from the tag's ordinal.
                            mWeekValue |= (1 << tmpTag.ordinal());
                        } else {
                            // Example for ordinal 2: 0x7f - 4 = 0x7b, so the AND clears bit 2 and
                            // also drops any bit above bit 6.
                            mWeekValue &= (0x7f - (1 << tmpTag.ordinal()));
                        }
                        // Re-syncs the "all" row, so it is selected exactly when all seven day
                        // bits are set.
                        for (BaseHolderData dataTmp : mDataList) {
                            if (dataTmp instanceof HomeWeekItemData
                                    && ((HomeWeekItemData) dataTmp).extraObj == WeekBtTags.WEEK_ALL) {
                                ((HomeWeekItemData) dataTmp).isSelected = mWeekValue == 0x7f;
                            }
                        }
                        break;
                }
            }
            // Redraws every row, since one tap can change several rows at once.
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTitle(@StringRes int resId) {
        // Resolves the resource now and delegates, so the stored title is always a String.
        setTitle(ThemeManager.getString(resId));
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setPositiveMsg(@StringRes int resId, View.OnClickListener listener) {
        // The resource is resolved at call time, and the listener replaces any earlier one.
        mPosiString = ThemeManager.getString(resId);
        mPosiListener = listener;
    }

    @Override
    public void setPositiveMsg(String posi, View.OnClickListener listener) {
        mPosiString = posi;
        mPosiListener = listener;
    }

    @Override
    public void setNegativeMsg(String nega, View.OnClickListener listener) {
        mNegaString = nega;
        mNegaListener = listener;
    }

    @Override
    public void setNegativeMsg(String nega) {
        // Only the label changes; any listener set earlier is kept.
        mNegaString = nega;
    }

    @Override
    public void setNegativeMsg(@StringRes int resId) {
        mNegaString = ThemeManager.getString(resId);
    }

    @Override
    public void setNegativeMsg(@StringRes int resId, View.OnClickListener listener) {
        mNegaString = ThemeManager.getString(resId);
        mNegaListener = listener;
    }

    /**
     * The unit text is kept and applied to mTvUnit once the view exists. Visibility and title
     * gravity follow showUnit only when refreshLocal runs.
     */
    public void setUnitShow(String mCurUnit) {
        // Nothing in this class sets showUnit back to false, so the unit stays visible for later
        // refreshes.
        showUnit = true;
        mUnit = mCurUnit;
        if (mTvUnit != null) {
            mTvUnit.setText(mCurUnit);
        }
    }
}
