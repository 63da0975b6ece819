/*
 * Shows a 4G gateway's traffic page: signal-strength icon, carrier name and data used this month.
 * initDatas resolves the device from mHandle and caches its 4G info. Each resume asks the device
 * for fresh 4G info and subscribes to kit events; pause unsubscribes and releases the icon. Events
 * 1 to 4 call refreshPageUi(true), which re-reads the info before the base class redraws through
 * refreshPageUi().
 */
package com.galmevo.mcbgw.ui;

import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibG4GwInfo;
import com.galmevo.mcbgw.dev.McbGw4GDev;
import com.galmevo.view.custom.CustomMulImageView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbGw4G60RateFragment extends BaseFragment implements KitEventHandler {
    // /////////////////////////////CONTROL VIEW///////////////////////////////
    /* 信号强度图标 */
    private CustomMulImageView mMivRateValue;
    /* 网络运营商 */
    private TextView mTxtRateCompany;
    /* 流量使用值*/
    private TextView mTxtCostRate;

    // /////////////////////////////DATAS AREA///////////////////////////////
    /* 4G网关设备*/
    private McbGw4GDev mMcbGw4GDev;
    /* 4G网关信息*/
    private ClibG4GwInfo m4GInfo;

    @Override
    protected boolean initDatas() {
        // Looks the device up by the fragment's handle. Only a McbGw4GDev yields info, so any
        // other type leaves both fields unchanged.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbGw4GDev) {
            mMcbGw4GDev = (McbGw4GDev) dev;
            m4GInfo = mMcbGw4GDev.getG4Info();
        }
        // Returns false when the device is missing, is of another type, or has no 4G info yet.
        return m4GInfo != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbgw_fragment_4g_rate_60);
    }

    @Override
    protected void initView() {
        //使用新样式
        mCtrlBarHelper.setTitleBarNewStyle();

        //信号强度
        mMivRateValue = (CustomMulImageView) findViewById(R.id.miv_signal_value);
        //运营商
        mTxtRateCompany = (TextView) findViewById(R.id.txt_rate_company);
        //流量使用值
        mTxtCostRate = (TextView) findViewById(R.id.txt_cost_rate);

        // 动态加载 流量情况区域的 显示图片
        mMivRateValue.setShowAnimation(false);
        // Five images give five signal levels, which refreshLevel selects from by the RSSI value.
        mMivRateValue.setDrawableRids(new int[]{R.drawable.mbgw_rate_4g_1, R.drawable.mbgw_rate_4g_2, R.drawable.mbgw_rate_4g_3,
                R.drawable.mbgw_rate_4g_4, R.drawable.mbgw_rate_4g_5});
        mMivRateValue.setBackgroundDrawable(R.drawable.mbgw_rate_4g_6);
        mMivRateValue.setLevelColorRid(ThemeManager.getColor(R.color.mbgw_4g_rssi));
        // 0x33000000 is passed as the fallback color for the theme lookup. The same color tints
        // unlit levels and the icon background.
        int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4, 0x33000000);
        mMivRateValue.setUnLevelColorRid(color);
        mMivRateValue.setBackgroundColorRid(color);
        // Starts empty until the first refresh supplies a real level.
        mMivRateValue.setImageLevel(0);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void refreshPageUi(boolean reInit) {
        // On reInit the data is reloaded first. If reloading fails, the redraw is skipped, so the
        // other refreshPageUi never runs with stale or null info.
        if (reInit) {
            if (!initDatas()) {
                return;
            }
        }
        super.refreshPageUi(reInit);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        // 请求获取一次网关流量
        int ret = mMcbGw4GDev.queryGw4GInfo();
        Log.Fragment.d("query dev 4g info, ret = %d.", ret);

        // 注册事件, 用于设备状态变化刷新ui
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();

        //注销该事件
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // Frees the icon's resources on pause.
        mMivRateValue.releaseAll();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // 显示网络运营商
        showOperator();

        // 显示流量使用值(MB)
        mTxtCostRate.setText(SysUtils.Format.formatFloat("0.##", m4GInfo.getMonthUsedData() / 1024f / 1024f));

        // 显示信号强度
        if (m4GInfo.isSwitch4g()) {
            // 更新信号强度图标(4G网卡是开启状态)
            mMivRateValue.refreshLevel(m4GInfo.getRssi());
        } else {
            // 显示0信号(4G网卡是禁用状态)
            mMivRateValue.refreshLevel(0);
        }
    }

    /**
     * 显示网络运营商
     */
    private void showOperator() {
        // Operator codes other than 1, 2 or 3 leave the carrier label blank.
        String company = "";
        switch (m4GInfo.getOperatorType()) {
            case 1:
                company = ThemeManager.getString(R.string.mbgw_4g_operator_mobile);
                break;
            case 2:
                company = ThemeManager.getString(R.string.mbgw_4g_operator_unicom);
                break;
            case 3:
                company = ThemeManager.getString(R.string.mbgw_4g_operator_telecom);
                break;
            default:
                break;
        }
        mTxtRateCompany.setText(company);
    }

    @Override
    public void onKitEventReceived(int eventType, int errCode, int anchor) {
        UiUtils.Dev.logKitEvent(this, eventType, errCode, anchor);

        // Events 1 to 4 call refreshPageUi(true), which re-resolves the device and info before
        // redrawing. Other event types are only logged.
        switch (eventType) {
            case 1:
            case 2:
            case 3:
            case 4:
                // 刷新UI
                refreshPageUi(true);
                break;
            default:
                break;
        }
    }

}
