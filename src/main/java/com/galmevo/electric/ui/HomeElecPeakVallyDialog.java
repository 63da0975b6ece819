/*
 * Bottom-anchored, undimmed version of the time-range dialog, used when the new UI is on. It keeps
 * the parent's time fields, wheel data setup and onValueChange, and replaces the layout, the wheel
 * styling and the title and button handling. The title and button setters store values in local
 * fields instead of calling super. getContentView finds every view, colors it from
 * BsvwHomeThemeProvider, styles and fills the wheels, and last calls refreshLocal. refreshLocal
 * shows the title and picks which buttons and divider lines are visible from the stored strings.
 */
package com.galmevo.electric.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.electric.R;
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

public class HomeElecPeakVallyDialog extends ElecPeakVallyDialog implements CustomWheelView.OnValueChangeFinishListener {

    private String mTitle;
    private String mPosiString;
    private String mNgaString;
    private String mNeutralString;

    private int mTitleColor = 0;

    private View.OnClickListener mPosiListener;
    private View.OnClickListener mNegaListener;
    private View.OnClickListener mNeutralListener;

    private LinearLayout mBtnOutLayout;
    private LinearLayout mBtnLayout;
    private Button mRightBtn;
    private Button mMidBtn;
    private Button mLeftBtn;
    private TextView mTxtTitle;
    private LinearLayout mTopLayout;
    private TextView mStartTime;
    private TextView mEndTime;
    private View mBtnLeftLine;
    private View mBtnRightLine;
    private LinearLayout mMidLayout;
    /**
     * Each dialog caches the provider at construction; all colors and backgrounds below come from
     * it.
     */
    private BsvwHomeThemeProvider mProvider = BsvwHomeThemeProvider.getProvider();

    public HomeElecPeakVallyDialog() {
        // Content sits at the bottom with no automatic layout or padding, and the background
        // behind the dialog is not dimmed.
        setContentGravity(Gravity.BOTTOM);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setDimAmount(0);
        // This stores a color resource id, not a color; refreshLocal resolves it with
        // ThemeManager.getColor.
        mTitleColor = mProvider.getMsgTitleColor();
    }

    public static HomeElecPeakVallyDialog buildElecPeakValleyDialog(@NonNull BaseFragment uiTarget,
                                                                                      @NonNull String title,
                                                                                      int startHour, int startMinute,
                                                                                      int endHour, int endMinute,
                                                                                      final View.OnClickListener okListener) {

        HomeElecPeakVallyDialog dialog = new HomeElecPeakVallyDialog();
        dialog.setStartTime(startHour, startMinute);
        dialog.setEndTime(endHour, endMinute);
        dialog.setTitle(title);
        // Three visible wheel rows instead of the parent's five; this must be set before
        // getContentView reads mVisibleItemCount.
        dialog.setVisibleItemCount(3);
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, okListener);

        return dialog;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        ShadowLayout contentView = (ShadowLayout) inflater.inflate(
                R.layout.elec_home_dialog_peak_valley, null);
        contentView.setBackgroundColor(ThemeManager.getColor(mColorBgRid));
        contentView.setClickable(true);

        mCwvStartHour = (CustomWheelView) contentView.findViewById(R.id.cwv_elec_start_hour);
        mCwvStartMinute = (CustomWheelView) contentView.findViewById(R.id.cwv_elec_start_minute);
        mCwvEndHour = (CustomWheelView) contentView.findViewById(R.id.cwv_elec_end_hour);
        mCwvEndMinute = (CustomWheelView) contentView.findViewById(R.id.cwv_elec_end_minute);
        // The title, buttons, divider lines and time labels exist only in this layout, so they are
        // looked up here and not in the parent.
        mTxtTitle = (TextView)contentView.findViewById(R.id.elec_txt_home_elec_title);
        mLeftBtn = (Button)contentView.findViewById(R.id.bsvw_home_wheel_btn_left);
        mRightBtn = (Button)contentView.findViewById(R.id.bsvw_home_wheel_btn_right);
        mBtnLeftLine = (View) contentView.findViewById(R.id.bsvw_home_wheel_btn_left_line);
        mBtnLayout = (LinearLayout) contentView.findViewById(R.id.bsvw_home_wheel_btn_layout);
        mMidBtn = (Button) contentView.findViewById(R.id.bsvw_home_wheel_btn_mid);
        mBtnRightLine = (View) contentView.findViewById(R.id.bsvw_home_wheel_btn_right_line);
        mBtnOutLayout = (LinearLayout) contentView.findViewById(R.id.bsvw_home_btn_out_layout);
        mTopLayout = (LinearLayout) contentView.findViewById(R.id.ll_home_elec_out_layout);
        mMidLayout = (LinearLayout) contentView.findViewById(R.id.elec_home_elec_wheel_view_layout);
        mStartTime = (TextView) contentView.findViewById(R.id.elec_home_eles_start_time_text);
        mEndTime = (TextView) contentView.findViewById(R.id.elec_home_eles_end_time_text);

        // These provider getters are passed to setBackgroundResource, so they return resource ids;
        // the text colors are resolved through ThemeManager first.
        mTopLayout.setBackgroundResource(mProvider.getBottomBgColor());
        mBtnLeftLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mBtnRightLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mLeftBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mMidBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mRightBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mStartTime.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mEndTime.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mBtnOutLayout.setBackgroundResource(mProvider.getDialogNewColor());
        mMidLayout.setBackgroundResource(mProvider.getDialogNewColor());
        mBtnLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        mStartTime.setBackgroundResource(mProvider.getDialogNewColor());
        mEndTime.setBackgroundResource(mProvider.getDialogNewColor());
        // The shadow color is resolved the same way.
        contentView.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        // 初始化自定义滚轮相关UI
        initSelfCustomWheelView(mCwvStartHour);
        initSelfCustomWheelView(mCwvStartMinute);
        initSelfCustomWheelView(mCwvEndHour);
        initSelfCustomWheelView(mCwvEndMinute);

        // 初始化自定义滚轮数据
        initCustomWheelViewData();
        // refreshLocal runs last because it needs the title and button views found above. Title
        // and button values set after this point are not shown until the view is built again.
        refreshLocal();
        return contentView;
    }


    @Override
    protected void initSelfCustomWheelView(CustomWheelView cwv) {
        // Uses a fixed 22 dp size converted to pixels instead of the theme dimension. At 3x
        // density this gives 66 px text and 99 px rows.
        int wheelTextSize = SysUtils.Dimen.dp2px(ShareData.sAppContext,22);
        int wheelBkgColor = ThemeManager.getColor(mProvider.getMsgBgFullColor());
        int wheelTextColor = ThemeManager.getColor(mProvider.getMsgDescColor());
        ThemeManager.getColor(mProvider.getDialogNewColor());

        // 设置属性
        cwv.setWheelStyle(true);
        cwv.setWrapSelectorWheel(false);
        cwv.setEnableItemOffset(true);
        // 设置可视数量
        cwv.setWheelItemCount(mVisibleItemCount);
        // 设置字体
        cwv.setNormalTextSize(wheelTextSize);
        // 设置条目高度
        cwv.setItemHeight((int) (wheelTextSize * 1.5f));
        // 设置背景
        cwv.setBackgroundColor(wheelBkgColor);
        // 设置颜色
        cwv.setNormalLabelColor(wheelTextColor);
        // The wheel colors come from the home provider's message colors, not the theme attributes
        // the parent uses.
        cwv.setMiddSignEnable(false);
        // 设置当前项字体颜色
        cwv.setNormalTextColor(wheelTextColor);
        // 设置其他项的字体颜色
        cwv.setUnableTextColor(Colors.alphaColor(0.5f, wheelTextColor));
    }

    private void refreshLocal() {
        // TextUtils.isEmpty treats null and "" the same, so with no title the view is GONE and
        // takes no space.
        if (!TextUtils.isEmpty(mTitle)) {
            mTxtTitle.setText(mTitle);
            mTxtTitle.setTextColor(ThemeManager.getColor(mTitleColor));
            mTxtTitle.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
        }
        // 初始化按钮布局的数据和UI
        initBtnDataUi();
    }

    /**
     * Right holds positive, middle holds neutral and left holds negative. Each of the eight
     * combinations of present or absent texts is handled, and all three absent removes the whole
     * button row. Each branch only hides what it doesn't use, because it runs on views just
     * inflated by getContentView.
     */
    private void initBtnDataUi(){
        boolean hasPositive = !TextUtils.isEmpty(mPosiString);
        boolean hasNeatral = !TextUtils.isEmpty(mNeutralString);
        boolean hasNegative = !TextUtils.isEmpty(mNgaString);
        if (!hasPositive && !hasNeatral && !hasNegative) {
            // 将按钮布局完全去掉
            mBtnOutLayout.setVisibility(View.GONE);
        } else {
            mBtnOutLayout.setVisibility(View.VISIBLE);
            if (hasPositive && hasNeatral && hasNegative) {
                // 将左，中，右三个界限显示，将数据显示
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                return;
            }
            // Positive and neutral only: the right divider stays between the middle and right
            // buttons, and the left button and its divider are hidden.
            if (hasPositive && hasNeatral && !hasNegative) {
                // 将右，中两个按钮显示正确， 左边按钮隐藏
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnLeftLine.setVisibility(View.GONE);
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                mLeftBtn.setVisibility(View.GONE);
                return;
            }
            // Positive and negative only: the middle button is hidden, leaving the right divider
            // as the single separator.
            if (hasPositive && !hasNeatral && hasNegative) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
                return;
            }
            if (hasPositive && !hasNeatral && !hasNegative) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.GONE);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
                return;
            }
            // With neutral only, the single button stays in the middle slot.
            if (!hasPositive && hasNeatral && !hasNegative) {
                // 将前面和后面的按钮及线条隐藏，只显示中间按钮
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mRightBtn.setVisibility(View.GONE);
                mBtnLeftLine.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
                return;
            }
            // Neutral and negative only: the left divider separates them, and the right slot is
            // removed.
            if (!hasPositive && hasNeatral && hasNegative) {
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mRightBtn.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
                return;
            }
            // With negative only, its text and listener go into the middle button, not the left
            // one, so a lone button always sits in the middle.
            if (!hasPositive && !hasNeatral && hasNegative) {
                setButtonParams(mMidBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // This stores the title locally and does not call super; the value is applied in
        // refreshLocal.
        mTitle = title;
    }

    @Override
    public void setTitle(int title) {
        // The resource string is resolved at once, so later theme changes don't alter the stored
        // title.
        mTitle = ThemeManager.getString(title);
    }

    @Override
    public void setNegativeMsg(String negaName) {
        // This form changes only the text; any earlier negative listener stays in place.
        mNgaString = negaName;
    }

    @Override
    public void setNegativeMsg(String negaName, View.OnClickListener negaListener) {
        mNgaString = negaName;
        mNegaListener = negaListener;
    }

    @Override
    public void setNeutralMsg(String neuName, View.OnClickListener listener) {
        // Neutral text and listener are stored together and used only by initBtnDataUi.
        mNeutralString = neuName;
        mNeutralListener = listener;
    }

    @Override
    public void setPositiveMsg(String positiveName, View.OnClickListener positiveListener) {
        // Positive text and listener always fill the right button whenever the text is non-empty.
        mPosiString = positiveName;
        mPosiListener = positiveListener;
    }
}
