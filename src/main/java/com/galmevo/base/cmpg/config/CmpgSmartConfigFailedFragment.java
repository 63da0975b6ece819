/*
 * Shows why device network configuration failed and offers ways to retry. The failure kind travels
 * as the "type" int in the bundle built by showThisPage, which opens the new-UI variant class
 * instead when the theme manager asks for the new UI. initField reads that type and the
 * unknown-SSID-encoding flag and loads the strings. initView then maps the type to a title, a
 * description and a set of buttons (exit, other charset, manual AP), filled into mBtnSc1 to
 * mBtnSc3 in order. While the phone is not on Wi-Fi a wait dialog is shown, and refreshNetWorkStat
 * dismisses it once the state reports Wi-Fi.
 */
package com.galmevo.base.cmpg.config;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.R;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigFailedFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 配网失败的界面
 * 失败类型见 STYLE_ 常量
 */
public class CmpgSmartConfigFailedFragment extends CmpgApBaseFragment {

    /**
     * Holds one of the STYLE_ constants. A value outside 0 to 5 falls to the default branch: the
     * title and description stay empty and this class sets up no button.
     */
    private int mStyle;

    // 当前显示的标题和描述
    private String mTitle = "";
    /**
     * Both start empty. STYLE_LOGIN_FAILED sets no description, so it shows this empty one.
     */
    private String mDesc = "";

    // 等待连接 WIFI 的时间
    private final static int SF_DELAY_OPEN_WIFI = 10 * 1000;

    /**
     * When SmartConfigDataBundle reports the SSID encoding as unknown, the button sets below add
     * the other-charset retry button.
     */
    private boolean isUnknownEncoding;

    /**
     * These are loaded once in initField, and initViewAction only chooses among them, so they must
     * be loaded before the view is built.
     */
    private String mTitleSearchNothing;
    private String mTitleOpenApFailed;
    private String mTitleCloseApFailed;
    private String mTitleLoginFailed;

    private String mDescApPermission;
    private String mDescFailed;

    public static void showThisPage(@NonNull Context context, int type) {
        Bundle bundle = new Bundle();
        // The key must match the one read in initField. For example, storing STYLE_TRY_EVERYTHING
        // (4) makes the page show only the exit button with the general failure description.
        bundle.putInt("type", type);
        if (WuThemeManager.getManager().isShowNewUI()) {
            SimpleActivity.startFragment(context, CmpgStyle60ConfigFailedFragment.class, bundle);
        } else {
            SimpleActivity.startFragment(context, CmpgSmartConfigFailedFragment.class, bundle);
        }

    }

    /**
     * 失败类型
     */
    // 未搜索到设备
    final public static int STYLE_NORMAL = 0;
    // 未搜索到设备, 带退出按钮
    final public static int STYLE_NORMAL_EXIT = 1;
    // 开启手机AP失败
    final public static int STYLE_NORMAL_EXIT_AP_OPEN = 2;
    // 关闭手机AP失败
    final public static int STYLE_NORMAL_EXIT_AP_CLOSE = 3;
    // 已尝试各种配网方式
    final public static int STYLE_TRY_EVERYTHING = 4;
    // 登陆失败
    public final static int STYLE_LOGIN_FAILED = 5;


    @Override
    protected void initField() {
        super.initField();
        mStyle = mExtra.getInt("type");
        isUnknownEncoding = SmartConfigDataBundle.getInstance().isUnknownEncodingSsid();

        mTitleSearchNothing = getStringSafely(R.string.bsvw_smart_config_no_search_dev);
        mTitleOpenApFailed = getStringSafely(R.string.bsvw_config_open_ap_failed);
        mTitleCloseApFailed = getStringSafely(R.string.bsvw_config_close_ap_failed);
        mTitleLoginFailed = getStringSafely(R.string.bsvw_comm_login_failed);

        mDescApPermission = getStringSafely(R.string.bsvw_config_ap_permission);
        mDescFailed = getStringSafely(R.string.bsvw_smart_config_remind_content);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_cmpg_ap_config_failed);
    }

    @Override
    protected void initView() {
        super.initView();

        initViewAction();

        // 未连接 WIFI 时显示等待框
        if (SysUtils.Net.getNetState() != NetUtil.NetState.WIFI) {
            // SF_DELAY_OPEN_WIFI (10 × 1000 = 10000 ms) is passed as the dialog's time value.
            showWaitDialog("", SF_DELAY_OPEN_WIFI);
        }
        mRootView.setBackgroundDrawable(BsvwThemeProvider.getProvider().getGradientMainDrawable());
    }

    /**
     * 界面元素
     */
    private void initViewAction() {
        // Example: STYLE_NORMAL_EXIT_AP_OPEN with an unknown SSID encoding gives the
        // open-AP-failed title and the AP-permission description, and puts exit, other charset and
        // AP buttons in slots 1, 2 and 3.
        switch (mStyle) {

            case STYLE_NORMAL:
                mTitle = mTitleSearchNothing;
                mDesc = "";
                initNormalStyle();
                break;
            case STYLE_NORMAL_EXIT:
                mTitle = mTitleSearchNothing;
                mDesc = "";
                initNormalExitStyle();
                break;
            case STYLE_NORMAL_EXIT_AP_OPEN:
                mTitle = mTitleOpenApFailed;
                mDesc = mDescApPermission;
                initNormalExitStyle();
                break;
            case STYLE_NORMAL_EXIT_AP_CLOSE:
                mTitle = mTitleCloseApFailed;
                mDesc = mDescApPermission;
                initNormalExitStyle();
                break;
            case STYLE_TRY_EVERYTHING:
                mTitle = mTitleSearchNothing;
                mDesc = mDescFailed;
                initExitStyle();
                break;
            // mDesc is not assigned here and keeps its initial empty string.
            case STYLE_LOGIN_FAILED:
                mTitle = mTitleLoginFailed;
                initNormalExitStyle();
                break;
            default:
                break;
        }

        // The image and texts after the switch apply to every style, including an unmatched one.
        mIvImg.setImageResource(R.drawable.bsvw_sc_ap_cg_falied);
        mIvImg.setVisibility(View.VISIBLE);

        mTvTitle.setText(mTitle);
        mTvDesc.setText(mDesc);
    }


    /**
     * 其它尝试方式
     */
    private void initOtherWayBtn(Button btn) {

        btn.setVisibility(View.VISIBLE);
        btn.setTextColor(mMainColor);
        btn.setText(getStringSafely(R.string.bsvw_config_anyway));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmpgConfigTryCharsetFragment.showThisPage(v.getContext());
                // The next page is started before this page is asked to finish.
                postFinish();
            }
        });
    }

    /**
     * 中断退出前页按钮
     */
    private void initExtiBtn(Button btn) {

        btn.setVisibility(View.VISIBLE);
        // An ARGB colour of black at alpha 0x99 (about 60% opacity), which sets the exit button
        // apart from the buttons in the main colour.
        btn.setTextColor(0x99000000);
        btn.setText(getStringSafely(R.string.bsvw_comm_exit));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 尝试手动AP配网按钮
     */
    private void initApBtn(Button btn) {

        btn.setVisibility(View.VISIBLE);
        btn.setTextColor(mMainColor);
        btn.setText(getStringSafely(R.string.bsvw_config_try_ap));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmpgSmartConfigApFragment.showThisPage(v.getContext());
                postFinish();
            }
        });
    }


    /**
     * SSID 编码未知时显示其它方式与AP按钮, 否则只显示AP按钮
     */
    private void initNormalStyle() {
        // Buttons fill the slots in order from mBtnSc1, so the AP button moves to slot 2 when the
        // charset button takes slot 1.
        if (isUnknownEncoding) {
            initOtherWayBtn(mBtnSc1);
            initApBtn(mBtnSc2);
        }
        else {
            initApBtn(mBtnSc1);
        }
    }

    /**
     * 退出按钮加AP按钮, SSID 编码未知时再加其它方式按钮
     */
    private void initNormalExitStyle() {
        if (isUnknownEncoding) {
            initExtiBtn(mBtnSc1);
            initOtherWayBtn(mBtnSc2);
            initApBtn(mBtnSc3);
        }
        else {
            initExtiBtn(mBtnSc1);
            initApBtn(mBtnSc2);
        }
    }


    /**
     * 尝试各种配网方法的退出按钮
     */
    private void initExitStyle() {
        // Only slot 1 is set here; mBtnSc2 and mBtnSc3 keep whatever state the layout and base
        // class gave them.
        initExtiBtn(mBtnSc1);
    }


    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    public void refreshNetWorkStat() {
        // Only the Wi-Fi state closes the wait dialog opened in initView; any other state leaves
        // it showing.
        if (SysUtils.Net.getNetState() == NetUtil.NetState.WIFI) {
            dismissWaitDialog();
        }
    }

}
