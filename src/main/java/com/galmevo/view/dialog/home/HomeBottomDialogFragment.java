/*
 * Shows a wheel picker at the bottom of the screen without dimming what lies behind it, with an
 * optional title and up to three buttons, themed through BsvwHomeThemeProvider. The setters only
 * store the title, button texts and listeners. getContentView reads them once, when the view is
 * built: it applies theme colors, configures the wheel and chooses which buttons and dividers to
 * show. Values set after the view exists therefore do not reach the screen. The wheel's items, its
 * starting index and the item click listener come from the inherited fields mTexts, mSelectIndex
 * and mItemClickListener.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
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
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 一个从底部弹出的滚轮选择对话框，可设置标题以及最多三个按钮。
 */
public class HomeBottomDialogFragment extends BottomDialogFragment {

    /** item的高度比例 */
    protected static final float RATE_ITEM_HEIGHT = 1.5f;

    private View                        mRootView;
    private CustomWheelView             mWheelView;
    private LinearLayout                mContener;

    /**
     * The shared provider singleton; every color and background in this dialog is looked up
     * through it.
     */
    private BsvwHomeThemeProvider mProvider;

    /** Button 控件 Layout View */
    private LinearLayout                mBtnLayout;
    /** Button 控件 OutLayout View */
    private LinearLayout                mBtnOutLayout;
    /** Button 操作分割线 */
    private View mBtnLeftLine;
    private View mBtnRightLine;
    /** 左 Button 取消 */
    private Button mLeftBtn;
    /** 中间 Button */
    private Button mMidBtn;
    /** 右 Button 确定 */
    private Button mRightBtn;
    /** 对话框标题 */
    private String mTitle;


    /** Positive */
    private String mPosiString;
    /** Neutral */
    private String mNeutralString;
    /** Negative */
    private String mNgaString;

    /** Positive */
    private View.OnClickListener mPosiListener;
    /** Neutral */
    private View.OnClickListener mNeutralListener;
    /** Negative */
    private View.OnClickListener mNegaListener;

    private LinearLayout mContainLayout;
    private RelativeLayout mTitleLayout;
    private TextView mTxtTitle = null;
    /**
     * A color resource id read from the provider in the constructor. The title therefore keeps the
     * color of the style in effect at construction, even if the style changes before the view is
     * built.
     */
    private int        mTitleColor = 0;

    /** 单位 */
    private String mUnit;
    /** 是否需要下拉框显示单位 */
    private boolean             showUnit = false;
    /** 下拉框子view的个数 */
    private int mVisibleItemCount = 5;

    /**
     * Calling getProvider here also registers the provider with WuThemeManager if this is the
     * first dialog to ask for it.
     */
    public HomeBottomDialogFragment() {
        mProvider = BsvwHomeThemeProvider.getProvider();

        // 设置内容显示在底部
        setContentGravity(Gravity.BOTTOM);
        // 不使用默认布局处理
        setAutoHandleLayout(false);
        // 不使用默认的边距
        setAutoPadding(false);
        // 背景不变暗
        setDimAmount(0.0f);

        mTitleColor = mProvider.getMsgTitleColor();

    }

    /** 其他对象构造接口 */
    static HomeBottomDialogFragment buildInstance(@Nullable int[] icons, @Nullable String[] texts, int selectIndex) {
        // Empty arrays are treated like null and left out of the arguments, so the key is absent
        // rather than holding a zero-length array. The selected index is always stored, whatever
        // its value.
        HomeBottomDialogFragment fragment = new HomeBottomDialogFragment();
        Bundle data = new Bundle();
        data.putInt("key_bdf.select_index", selectIndex);
        if (icons != null && icons.length > 0) data.putIntArray("key_bdf.icons", icons);
        if (texts != null && texts.length > 0) data.putStringArray("key_bdf.text", texts);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the view is returned to the caller rather than added to
        // container here. Making the root clickable lets it consume taps on the panel itself.
        mRootView = inflater.inflate(R.layout.bsvw_dialog_home_bottom, container, false);
        mRootView.setClickable(true);

        mTitleLayout = mRootView.findViewById(R.id.bsvw_dialog_home_bottom_top_layout);

        mTxtTitle = mRootView.findViewById(R.id.bsvw_txt_dialog_grid_title);


        mBtnLayout = mRootView.findViewById(R.id.bsvw_home_bottom_btn_layout);
        mLeftBtn = mRootView.findViewById(R.id.bsvw_home_bottom_btn_left);
        mBtnLeftLine = (View) mRootView.findViewById(R.id.bsvw_home_bottom_btn_left_line);
        mRightBtn = mRootView.findViewById(R.id.bsvw_home_bottom_btn_right);
        mBtnRightLine = (View) mRootView.findViewById(R.id.bsvw_home_bottom_btn_right_line);
        mMidBtn = mRootView.findViewById(R.id.bsvw_home_bottom_btn_mid);
        mBtnOutLayout = (LinearLayout) mRootView.findViewById(R.id.bsvw_home_btn_out_layout);
        mContener = (LinearLayout) mRootView.findViewById(R.id.bsvw_dialog_home_bottom_layout);
        mWheelView = (CustomWheelView) mRootView.findViewById(R.id.dialog_home_wheel);
        mContainLayout = (LinearLayout) mRootView.findViewById(R.id.ll_home_bottom);

        // The two dividers and three buttons are colored before initBtnDataUi decides which of
        // them stay visible.
        mBtnLeftLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mBtnRightLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mLeftBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mMidBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mRightBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));

        // A color id is passed as a background resource, which Android treats as a color drawable.
        mBtnOutLayout.setBackgroundResource(mProvider.getDialogNewColor());

        // The shadow color is applied only when the inflated root is a ShadowLayout; with any
        // other root it is skipped.
        if(mRootView instanceof  ShadowLayout){
            ((ShadowLayout)mRootView).setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        }

        // Must run after the views above are found. refreshLocal reads the title and button
        // fields, so those setters must have been called before this point.
        initBaseWheelView();
        refreshLocal();


        mBtnLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        mContainLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        mContener.setBackgroundResource(mProvider.getBottomBgColor());

        return mRootView;
    }

    /**
     * Configures the wheel from the theme, mVisibleItemCount and the inherited mTexts and
     * mSelectIndex. For example, on a screen where 1dp is 3px, the 22dp text size is 66px, and the
     * item height becomes (int)(66 * 1.5) = 99px; the cast drops any fraction.
     */
    protected void initBaseWheelView() {
        // 简易的初始化 item 大小
        int itemTextSize = SysUtils.Dimen.dp2px(ShareData.sAppContext, 22);

        int backgroundColor = ThemeManager.getColor(mProvider.getMsgBgFullColor());
        int pressColor = ThemeManager.getColor(mProvider.getMsgDescColor());

        int dividerColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dialog_divide_line,
                0x33000000);

        mWheelView.setWheelStyle(true);
        // 不循环显示 item
        mWheelView.setWrapSelectorWheel(false);
        // 开启 item 显示偏移
        mWheelView.setEnableItemOffset(true);
        // 默认为 5 个
        mWheelView.setWheelItemCount(mVisibleItemCount);
        // 字体大小
        mWheelView.setNormalTextSize(itemTextSize);
        // 设置 item 高度
        mWheelView.setItemHeight((int) (itemTextSize * RATE_ITEM_HEIGHT));
        // 设置类似于 picker 外层筒背景色
        mWheelView.setBackgroundColor(backgroundColor);
        // 不显示中间位置的标记分割线
        mWheelView.setMiddSignEnable(false);
        // 选中器的字体颜色
        mWheelView.setNormalLabelColor(pressColor);
        // 选中器的线条颜色
        mWheelView.setNormalLineColor(dividerColor);
        // 中间选中项文本颜色：选中了且有效的颜色
        mWheelView.setNormalTextColor(pressColor);
        // 这里控制无效值的颜色为 50% 透明
        mWheelView.setUnableTextColor(Colors.alphaColor(0.5f, pressColor));
        // 显示内容
        mWheelView.setDisplayedValues(mTexts);
        // 选中指定 item
        mWheelView.setValue(mSelectIndex);
        // 内容值更新的监听
        mWheelView.setOnValueChangeFinishListener(new CustomWheelView.OnValueChangeFinishListener() {
                    @Override
                    public void onValueChange(CustomWheelView view, int value) {
                        // Fires only when a change finishes. The index is stored before the
                        // listener is notified, so reading mSelectIndex inside the callback gives
                        // the same value that the callback receives.
                        mSelectIndex = value;
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(mSelectIndex);
                        }
                    }
                });
    }

    /** 修改内容 */
    private void refreshLocal() {
        // A null or empty title hides the whole title bar. A non-empty title does not make
        // mTitleLayout visible here, so it relies on the inflated layout's own visibility.
        if (!TextUtils.isEmpty(mTitle)) {
            mTxtTitle.setText(mTitle);
            mTxtTitle.setTextColor(ThemeManager.getColor(mTitleColor));
            mTxtTitle.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mTxtTitle.setVisibility(View.GONE);
        }


        initBtnDataUi();

    }

    /**
     * 设置下拉框子view的个数
     * @param value 子view个数
     */
    public void setVisibleItemCount(int value) {
        // Only stored; it takes effect only if called before getContentView runs
        // initBaseWheelView.
        this.mVisibleItemCount = value;
    }

    /** UI 初始化 */
    private void initBtnDataUi() {
        // Each flag is true when that text is null or empty, so a button is shown only for
        // non-empty text, and a listener without text is ignored. Positive goes on the right,
        // neutral in the middle and negative on the left.
        boolean isPosi = TextUtils.isEmpty(mPosiString);
        boolean isNeutral = TextUtils.isEmpty(mNeutralString);
        boolean isNega = TextUtils.isEmpty(mNgaString);
        if (isPosi && isNeutral && isNega) {
            mBtnOutLayout.setVisibility(View.GONE);
        } else {
            mBtnOutLayout.setVisibility(View.VISIBLE);
            // 根据已设置文字的按钮决定显示哪些按钮
            if (!isPosi && !isNeutral && !isNega) {
                //三个按钮
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
            } else if (!isPosi && !isNeutral && isNega) {
                //两个按钮
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnRightLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
            } else if (!isPosi && isNeutral && !isNega) {
                //两个按钮
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
            } else if (!isPosi && isNeutral && isNega) {
                //单个按钮
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.GONE);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
            } else if (isPosi && !isNeutral && isNega) {
                //单个按钮
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mRightBtn.setVisibility(View.GONE);
                mBtnLeftLine.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
            } else if (isPosi && !isNeutral && !isNega) {
                // 两个按钮
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mRightBtn.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
            } else if (isPosi && isNeutral && !isNega) {
                // 单个按钮
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // Only stored; the title reaches the screen through refreshLocal when the view is built.
        mTitle = title;
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Resolved to a string right away, using the resources in effect at call time.
        mTitle = ThemeManager.getString(titleId);
    }

    @Override
    public void setNegativeMsg(String msg) {
        // Leaves any earlier negative listener in place.
        mNgaString = msg;
    }

    @Override
    public void setNegativeMsg(String msg, View.OnClickListener listener) {
        mNgaString = msg;
        mNegaListener = listener;
    }

    @Override
    public void setNeutralMsg(String msg, View.OnClickListener listener) {
        mNeutralString = msg;
        mNeutralListener = listener;
    }

    @Override
    public void setPositiveMsg(String msg, View.OnClickListener listener) {
        mPosiString = msg;
        mPosiListener = listener;
    }
}
