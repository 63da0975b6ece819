/*
 * Shows a setup failure page whose title, description and buttons depend on the int "type" passed
 * to showThisPage. The style codes are the STYLE_ constants. initField loads the style and all
 * label strings, initViewAction picks the title and buttons, and button clicks are routed by
 * comparing the clicked label text. When the SSID in SmartConfigDataBundle has an unknown
 * encoding, every button set gains an extra button that opens the charset-retry page. A wait
 * dialog stays up until the phone is back on Wi-Fi.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 新UI智能配置热点失败逻辑页面
 */
public class CmpgStyle60ConfigFailedFragment extends CmpgStyle60CfgBaseStateFragment {

    // 非预期配置页面
    public static final int STYLE_NORMAL = 0;
    // 非预期退出页面
    public static final int STYLE_NORMAL_EXIT = 1;
    // 非预期退出页面, 热点开启失败
    public static final int STYLE_NORMAL_EXIT_AP_OPEN = 2;
    // 非预期退出页面, 热点关闭失败
    public static final int STYLE_NORMAL_EXIT_AP_CLOSE = 3;
    // 所有方式均已尝试
    public static final int STYLE_TRY_EVERYTHING = 4;
    // 登陆失败
    public static final int STYLE_LOGIN_FAILED = 5;

    /**
     * Passed as the wait dialog's 10 000 ms argument in initView.
     */
    private static final int SF_DELAY_OPEN_WIFI = 10 * 1000;

    /**
     * One of the STYLE_ constants, read from the "type" extra in initField; initViewAction
     * switches on it.
     */
    private int mStyle;

    private String mTitle = "";
    private String mDesc = "";

    private String mTitleSearchNothing;
    private String mTitleOpenApFailed;
    private String mTitleCloseApFailed;
    private String mTitleLoginFailed;

    private String mDescApPermission;
    private String mDescFailed;

    /**
     * Read once from the shared bundle in initField. It decides whether each button set gets the
     * bsvw_config_anyway button.
     */
    private boolean isUnknownEncoding;

    /**
     * The style is carried in a Bundle under "type", which initField reads back with the same key.
     */
    public static void showThisPage(@NonNull Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        SimpleActivity.startFragment(context, CmpgStyle60ConfigFailedFragment.class, bundle);
    }

    /**
     * All strings are loaded here so that initViewAction only assigns fields.
     */
    @Override
    protected void initField() {
        // 获取页面类型
        mStyle = mExtra.getInt("type");
        SmartConfigDataBundle bundle = SmartConfigDataBundle.getInstance();
        isUnknownEncoding = bundle.isUnknownEncodingSsid();
        mTitleSearchNothing = getStringSafely(R.string.bsvw_smart_config_no_search_dev);
        mTitleOpenApFailed = getStringSafely(R.string.bsvw_config_open_ap_failed);
        mTitleCloseApFailed = getStringSafely(R.string.bsvw_config_close_ap_failed);
        mTitleLoginFailed = getStringSafely(R.string.bsvw_comm_login_failed);
        mDescApPermission = getStringSafely(R.string.bsvw_config_ap_permission);
        mDescFailed = getStringSafely(R.string.bsvw_smart_config_remind_content);
    }

    /**
     * Opens the wait dialog only when the phone is not on Wi-Fi; refreshNetWorkStat closes it once
     * Wi-Fi returns.
     */
    @Override
    protected void initView() {
        super.initView();
        initViewAction();
        if (SysUtils.Net.getNetState() != NetUtil.NetState.WIFI) {
            showWaitDialog("", SF_DELAY_OPEN_WIFI);
        }
    }

    /**
     * Each case sets title, description and a button set. The failure image and both texts are
     * then applied for every style.
     */
    private void initViewAction() {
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
                // 关闭热点失败
                mTitle = mTitleCloseApFailed;
                mDesc = mDescApPermission;
                initNormalExitStyle();
                break;
            case STYLE_TRY_EVERYTHING:
                mTitle = mTitleSearchNothing;
                mDesc = mDescFailed;
                initExitStyle();
                break;
            // mDesc is not assigned here, so it keeps its initial empty string.
            case STYLE_LOGIN_FAILED:
                mTitle = mTitleLoginFailed;
                initNormalExitStyle();
                break;
            // An unknown style leaves title and description empty and sets no buttons, but the
            // failure image is still shown.
            default:
                break;
        }
        setImgFailed();
        setStateText(mTitle);
        setStateDesc(mDesc);
    }

    /**
     * Retry-hotspot button, plus the charset button when the SSID encoding is unknown.
     */
    private void initNormalStyle() {
        String[] buttonText;
        if (isUnknownEncoding) {
            buttonText = new String[]{getStringSafely(R.string.bsvw_config_try_ap), getStringSafely(R.string.bsvw_config_anyway)};
        } else {
            buttonText = new String[]{getStringSafely(R.string.bsvw_config_try_ap)};
        }
        setLinearButton(buttonText);
    }

    /**
     * Exit and retry-hotspot buttons, plus the charset button when the encoding is unknown.
     */
    private void initNormalExitStyle() {
        String[] buttonText;
        if (isUnknownEncoding) {
            buttonText = new String[]{getStringSafely(R.string.bsvw_comm_exit), getStringSafely(R.string.bsvw_config_try_ap), getStringSafely(R.string.bsvw_config_anyway)};
        } else {
            buttonText = new String[]{getStringSafely(R.string.bsvw_comm_exit), getStringSafely(R.string.bsvw_config_try_ap)};
        }
        setLinearButton(buttonText);
    }

    /**
     * Exit button only, plus the charset button when the encoding is unknown.
     */
    private void initExitStyle() {
        String[] buttonText;
        if (isUnknownEncoding) {
            buttonText = new String[]{getStringSafely(R.string.bsvw_comm_exit), getStringSafely(R.string.bsvw_config_anyway)};
        } else {
            buttonText = new String[]{getStringSafely(R.string.bsvw_comm_exit)};
        }
        setLinearButton(buttonText);
    }

    /**
     * Any network change back to Wi-Fi dismisses the wait dialog; other states leave it open.
     */
    @Override
    public void refreshNetWorkStat() {
        if (SysUtils.Net.getNetState() == NetUtil.NetState.WIFI) {
            dismissWaitDialog();
        }
    }

    /**
     * Matches the clicked label against the same string resources used to build the buttons, so
     * labels and this check must change together; position is ignored. Both retry paths open the
     * next page before finishing this one after a delay.
     */
    @Override
    public void onItemClick(SepLinearView sepLinearView, String itemData, int position) {
        if (getStringSafely(R.string.bsvw_comm_exit).equals(itemData)) {
            finish();
        } else if (getStringSafely(R.string.bsvw_config_try_ap).equals(itemData)) {
            CmpgStyle60ConfigApFragment.showThisPage(getContext());
            postFinish();
        } else if (getStringSafely(R.string.bsvw_config_anyway).equals(itemData)) {
            CmpgStyle60ConfigTryCharsetFragment.showThisPage(getContext());
            postFinish();
        }
    }

    @Override
    protected boolean initDatas() {
        return true;
    }
}
