/*
 * Builds a bottom-anchored wheel picker dialog whose title, optional unit label, wheel styling and
 * up to three bottom buttons are colored from the home theme provider. Callers set the title, unit
 * and button texts and listeners through the setters, which only store fields. getContentView then
 * inflates the layout, styles the wheels and calls refreshLocal, which reads those fields once to
 * decide what is shown. So every setter has to run before the view is created; a later call
 * changes the fields but not what is on screen.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 首页底部滚轮对话框的Fragment
 */
public class HomeWheelDialogFragment extends WheelDialogFragment {
    /** title 文本框 */
    private TextView mTxtTitle = null;

    private TextView mTvUnit;                                        //单位
    private RelativeLayout mTitleLayout;                        //标题栏大布局
    private Button mLeftBtn, mMidBtn, mRightBtn;                //左边按钮，中间按钮，右边按钮
    private LinearLayout mBtnLayout;                            //按钮布局
    private LinearLayout mBtnOutLayout;                         //按钮的外部布局
    private LinearLayout mContener;                             //内容包裹
    private View mTitBotLine, mBtnLeftLine, mBtnRightLine;      //中线,左线，右线

    private int mTitleColor = 0;

    /** 是否显示title分隔线 */
    private boolean isShowTitleLine = false;
    private View.OnClickListener mNegaListener;
    private View.OnClickListener mPosiListener;
    private View.OnClickListener mNeutralListener;
    private String mNgaString;
    private String mPosiString;
    private String mNeutralString;
    private String mTitle;
    private boolean showUnit = false;

    private View mRootView;
    private String mUnit;

    // 根据当前主题来设置背景颜色和字体颜色
    private BsvwHomeThemeProvider mProvider = BsvwHomeThemeProvider.getProvider();

    /**
     * Anchors the content to the bottom with no dimming behind it, and turns off the base class's
     * automatic layout and padding, since this layout supplies its own. The title color resource
     * is taken here, so a theme change after construction does not reach the title.
     */
    public HomeWheelDialogFragment() {
        setContentGravity(Gravity.BOTTOM);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setDimAmount(0.0f);
        mTitleColor = mProvider.getMsgTitleColor();
    }

    /**
     * Packs title and wheel description into the argument bundle under the keys that initArguments
     * reads back. Empty or null values are left out rather than stored, so initArguments sees them
     * as absent.
     */
    static WheelDialogFragment newInstance(String title, String wheelDesc) {
        HomeWheelDialogFragment fragment = new HomeWheelDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)){
            bundle.putString("key.wdf.title", title);
        }
        if (!TextUtils.isEmpty(wheelDesc)){
            bundle.putString("key.wdf.desc", wheelDesc);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // A missing or empty title leaves any title already set through setTitle in place.
        String title = arguments.getString("key.wdf.title");
        if (!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        // A description already held in mWheelDesc takes precedence; the bundle value is used only
        // when the field is still empty.
        if (TextUtils.isEmpty(mWheelDesc)){
            mWheelDesc = arguments.getString("key.wdf.desc");
        }
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the returned root is what the dialog base places on
        // screen.
        mRootView = inflater.inflate(R.layout.bsvw_dialog_home_wheel_bottom, container, false);
        mRootView.setClickable(true);  // 阻止点击事件向下穿透
        // 从视图中获取控件
        mTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.bsvw_dialog_home_wheel_top_layout);
        mTxtTitle = (TextView) mRootView.findViewById(R.id.bsvw_txt_dialog_grid_title);
        mLeftBtn = (Button) mRootView.findViewById(R.id.bsvw_home_wheel_btn_left);
        mRightBtn = (Button) mRootView.findViewById(R.id.bsvw_home_wheel_btn_right);
        mBtnLeftLine = mRootView.findViewById(R.id.bsvw_home_wheel_btn_left_line);
        mTvUnit = (TextView) mRootView.findViewById(R.id.bsvw_dialog_home_wheel_unit);
        mTitBotLine = mRootView.findViewById(R.id.bsvw_view_dialog_line_top);
        // Assigned before the wheel setup below, so any code that later reads mContentView,
        // including initBaseWheelView, colors the inner item container instead of the base
        // default.
        mContentView = (LinearLayout) mRootView.findViewById(R.id.bsvw_dialog_home_item_container); //这里需要把默认mContentView置换了
        mBtnLayout = (LinearLayout) mRootView.findViewById(R.id.bsvw_home_wheel_btn_layout);
        mMidBtn = (Button) mRootView.findViewById(R.id.bsvw_home_wheel_btn_mid);
        mBtnRightLine = mRootView.findViewById(R.id.bsvw_home_wheel_btn_right_line);
        mBtnOutLayout = (LinearLayout)mRootView.findViewById(R.id.bsvw_home_btn_out_layout);
        mContener = (LinearLayout)mRootView.findViewById(R.id.bsvw_dialog_home_wheel_layout);
        // 初始化按钮状态
        mBtnLeftLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mBtnRightLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mLeftBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mMidBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mRightBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mBtnOutLayout.setBackgroundResource(mProvider.getDialogNewColor());
        // Only a ShadowLayout root has a shadow whose color can follow the theme; any other root
        // type skips this step.
        if (mRootView instanceof ShadowLayout){
            ((ShadowLayout) mRootView).setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        }

        initWheelView(mRootView);

        initWheelData();

        // Runs after initWheelView and initWheelData, since the three wheels are expected to exist
        // by this point.
        wheel1.setMiddSignEnable(false);
        wheel2.setMiddSignEnable(false);
        wheel3.setMiddSignEnable(false);

        // Called after the wheels are styled; it hides wheelTopDesc and lays out the title, unit
        // and buttons from the values the setters stored.
        refreshLocal();

        mBtnLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        mContener.setBackgroundResource(mProvider.getBottomBgColor());
        return mRootView;
    }

    @Override
    protected void initWheelView(View root){
        super.initWheelView(root);
        // Each description view gets the same background resource as the button area, so the strip
        // below the wheels matches the button bar.
        wheelDesc1.setBackgroundResource(mProvider.getDialogNewColor());
        wheelDesc2.setBackgroundResource(mProvider.getDialogNewColor());
        wheelDesc3.setBackgroundResource(mProvider.getDialogNewColor());
    }

    @Override
    protected void initBaseWheelView(){
        // The selected text size is 1.5 times the normal size and is also used as the row height.
        // For example, at a density of 2, 22dp gives 44px text and 66px rows, which leaves room
        // for the larger selected item.
        int normalTextSize = SysUtils.Dimen.dp2px(ShareData.sAppContext, 22f);
        int selectTextSize = (int) (normalTextSize * 1.5f);
        int contentColor = ThemeManager.getColor(mProvider.getMsgBgFullColor());
        int textColor = ThemeManager.getColor(mProvider.getMsgDescColor());
        // This divider color comes from the global theme manager rather than the home provider, so
        // it does not follow the provider's palette.
        int lineColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dialog_divide_line, 0x33000000);

        mContentView.setBackgroundColor(contentColor);
        wheelContainer1.setBackgroundColor(contentColor);
        wheelContainer2.setBackgroundColor(contentColor);
        wheelContainer3.setBackgroundColor(contentColor);

        // All three wheels get the same settings: no wrap-around, item offset on,
        // mVisibleItemCount visible rows and the shared colors. Unavailable items are drawn at
        // half the alpha of the normal text color.
        wheel1.setWheelStyle(true);
        wheel1.setWrapSelectorWheel(false);
        wheel1.setEnableItemOffset(true);
        wheel1.setWheelItemCount(mVisibleItemCount);
        wheel1.setNormalTextSize(normalTextSize);
        wheel1.setItemHeight(selectTextSize);
        wheel1.setBackgroundColor(contentColor);
        wheel1.setNormalLabelColor(textColor);
        wheel1.setNormalLineColor(lineColor);
        wheel1.setNormalTextColor(textColor);
        wheel1.setUnableTextColor(Colors.alphaColor(0.5f, textColor));

        wheel2.setWheelStyle(true);
        wheel2.setWrapSelectorWheel(false);
        wheel2.setEnableItemOffset(true);
        wheel2.setWheelItemCount(mVisibleItemCount);
        wheel2.setNormalTextSize(normalTextSize);
        wheel2.setItemHeight(selectTextSize);
        wheel2.setBackgroundColor(contentColor);
        wheel2.setNormalLabelColor(textColor);
        wheel2.setNormalLineColor(lineColor);
        wheel2.setNormalTextColor(textColor);
        wheel2.setUnableTextColor(Colors.alphaColor(0.5f, textColor));

        wheel3.setWheelStyle(true);
        wheel3.setWrapSelectorWheel(false);
        wheel3.setEnableItemOffset(true);
        wheel3.setWheelItemCount(mVisibleItemCount);
        wheel3.setNormalTextSize(normalTextSize);
        wheel3.setItemHeight(selectTextSize);
        wheel3.setBackgroundColor(contentColor);
        wheel3.setNormalLabelColor(textColor);
        wheel3.setNormalLineColor(lineColor);
        wheel3.setNormalTextColor(textColor);
        wheel3.setUnableTextColor(Colors.alphaColor(0.5f, textColor));
    }

    /**
     * 刷新本地主题
     */
    private void refreshLocal() {
        // A non-empty title only makes the text view visible and leaves mTitleLayout as the layout
        // declares it. An empty or null title hides the whole title bar.
        if (!TextUtils.isEmpty(mTitle)) {
            mTxtTitle.setText(mTitle);
            mTxtTitle.setTextColor(ThemeManager.getColor(mTitleColor));
            mTxtTitle.setVisibility(View.VISIBLE);
        }else {
            mTitleLayout.setVisibility(View.GONE);
            mTxtTitle.setVisibility(View.GONE);
        }
        // Hidden every time, and setWheelTopDesc does nothing, so this view never appears in this
        // dialog.
        wheelTopDesc.setVisibility(View.GONE);

        if (showUnit) {
            mTvUnit.setVisibility(View.VISIBLE);
            // When a unit is shown, the title aligns to the start, which leaves room for the unit
            // text; otherwise the title is centered.
            mTxtTitle.setGravity(Gravity.START);
            mTvUnit.setText(mUnit);
        } else {
            mTvUnit.setVisibility(View.GONE);
            mTxtTitle.setGravity(Gravity.CENTER);
        }

        if (isShowTitleLine) {
            mTitBotLine.setVisibility(View.VISIBLE);
        } else {
            mTitBotLine.setVisibility(View.GONE);
        }
        initBtnDataUi();
    }

    /**
     * Chooses a layout for the button bar from which of the three texts are non-empty. Listeners
     * are not checked, so a button with text but a null listener is still shown. The positive text
     * always goes to the right button and the neutral text to the middle button. A negative text
     * alone moves to the middle button, so a single button sits in the center. Each branch
     * returns, so only one layout is ever applied.
     */
    private void initBtnDataUi(){
        boolean posiEmpty = false;
        boolean neuEmpty = false;
        boolean negaEmpty = false;

        if(TextUtils.isEmpty(mPosiString)){
            posiEmpty = true;
        }

        if(TextUtils.isEmpty(mNeutralString)){
            neuEmpty = true;
        }

        if(TextUtils.isEmpty(mNgaString)){
            negaEmpty = true;
        }

        // With no button text at all, both the bar and the line under the title are hidden, even
        // if isShowTitleLine asked for the line.
        if( posiEmpty && neuEmpty && negaEmpty){
            mTitBotLine.setVisibility(View.GONE);
            mBtnOutLayout.setVisibility(View.GONE);
            return;
        }

        mBtnOutLayout.setVisibility(View.VISIBLE);
        if(!posiEmpty && !neuEmpty && !negaEmpty){
            //三个按钮都有,要显示左线和右线
            setButtonParams(mRightBtn,mPosiString,mPosiListener);
            // The right divider appears only when the right button has a neighbour to its left;
            // the left divider appears only when both left and middle buttons are shown.
            mBtnRightLine.setVisibility(View.VISIBLE);
            setButtonParams(mMidBtn,mNeutralString,mNeutralListener);
            mBtnLeftLine.setVisibility(View.VISIBLE);
            setButtonParams(mLeftBtn,mNgaString,mNegaListener);
            return;
        }

        if(!posiEmpty && !neuEmpty && negaEmpty){
            //显示右边和中间按钮,右线
            setButtonParams(mRightBtn,mPosiString,mPosiListener);
            mBtnRightLine.setVisibility(View.VISIBLE);
            setButtonParams(mMidBtn,mNeutralString,mNeutralListener);
            mBtnLeftLine.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
            return;
        }

        if(!posiEmpty && neuEmpty && !negaEmpty){
            //显示右边和左边按钮,右线
            setButtonParams(mRightBtn,mPosiString,mPosiListener);
            mBtnRightLine.setVisibility(View.VISIBLE);
            setButtonParams(mLeftBtn,mNgaString,mNegaListener);
            // The middle button is gone here, so only the right divider is needed between the left
            // and right buttons.
            mBtnLeftLine.setVisibility(View.GONE);
            mMidBtn.setVisibility(View.GONE);
            return;
        }

        if(!posiEmpty && neuEmpty && negaEmpty){
            //显示一个确定按钮
            setButtonParams(mRightBtn,mPosiString,mPosiListener);
            mBtnRightLine.setVisibility(View.GONE);
            mBtnLeftLine.setVisibility(View.GONE);
            mMidBtn.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
            return;
        }

        if(posiEmpty && !neuEmpty && negaEmpty){
            //显示一个中间按钮
            setButtonParams(mMidBtn,mNeutralString,mNeutralListener);
            mRightBtn.setVisibility(View.GONE);
            mBtnLeftLine.setVisibility(View.GONE);
            mBtnRightLine.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
            return;
        }

        if(posiEmpty && !neuEmpty && !negaEmpty){
            //显示中间按钮和左边按钮两个
            setButtonParams(mMidBtn,mNeutralString,mNeutralListener);
            mBtnLeftLine.setVisibility(View.VISIBLE);
            setButtonParams(mLeftBtn,mNgaString,mNegaListener);
            mRightBtn.setVisibility(View.GONE);
            mBtnRightLine.setVisibility(View.GONE);
            return;
        }

        if(posiEmpty && neuEmpty && !negaEmpty){
            //只有取消按钮时,用中间按钮来显示它
            setButtonParams(mMidBtn,mNgaString,mNegaListener);
            mBtnLeftLine.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.GONE);
            mBtnRightLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setTitle(int title) {
        // The resource id is resolved to text right away through ThemeManager, so the stored title
        // is plain text.
        mTitle = ThemeManager.getString(title);
    }

    @Override
    public void setNegativeMsg(String message){
        // Only the text changes; a listener given earlier through the two-argument form stays
        // attached.
        mNgaString = message;
    }

    @Override
    public void setNegativeMsg(String negString, View.OnClickListener listener) {
        mNgaString = negString;
        mNegaListener = listener;
    }

    @Override
    public void setNeutralMsg(String msg,View.OnClickListener listener){
        mNeutralString =msg;
        this.mNeutralListener =listener;
    }

    @Override
    public void setPositiveMsg(String posString ,View.OnClickListener listener) {
        mPosiString =posString;
        this.mPosiListener =listener;
    }

    /**
     * Nothing resets showUnit, so once this has been called the unit label stays on for this
     * instance; passing null or an empty string still shows the label, just with no text.
     */
    public void setUnitShow(String  unit) {
        showUnit = true;
        mUnit = unit;
    }

    /**
     * Left empty on purpose, so the top description set through the base API is ignored;
     * refreshLocal also hides that view.
     */
    @Override
    public void setWheelTopDesc(String top) {
    }
}
