/*
 * Shows a six-in-one sensor's readings as a list and, when an IR air-conditioner sub-device can be
 * built, adds a row that opens its control page. refreshPageUi looks the device up again and
 * builds one text row per supported reading, appending the alarm label to any reading that is
 * alarming. It then adds a battery row and the air-conditioner row and replaces the list. While
 * resumed, the page listens to events for both the sensor and its master; info events rebuild the
 * list, and list, online and offline events only recheck the offline state.
 */
package com.galmevo.multisensor6.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.multisensor6.dev.McbMul6IrrtSlave;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;

import java.util.ArrayList;
import java.util.List;

/**
 * 六合一的控制面板: 支持的各项读数 (报警中的项标出), 电量; 有空调红外码时可进入空调控制.
 */
public class McbMul6ControlFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Set by initDatas; it stays null if the handle does not resolve to a six-in-one, and
     * refreshPageUi returns early in that case.
     */
    private McbMul6Slave mMul6Slave;

    @Override
    protected void initField() {
        setImmerseTitle(false);
    }

    @Override
    protected void initView() {
        super.initView();
        setItemDecoration(new SimpleItemDecoration(getContext()));
        // The old UI draws the panel background on this page; the new UI paints a layered
        // background on the root fragment instead.
        if (!UiShareData.sThemeManager.isShowNewUI()) {
            setBackgroundImage(R.drawable.mul6_shape_panel_bg);
        } else {
            // the tab page's bar is transparent with a white title: the main colour under the bar,
            // the page colour under the tabs and their pages
            LayerDrawable bg = new LayerDrawable(new Drawable[]{
                    new ColorDrawable(UiShareData.sThemeManager.getColor(
                            R.styleable.CustomTheme_color_main_theme_bg, ThemeManager.getColor(R.color.comm_main))),
                    new ColorDrawable(UiShareData.sThemeManager.getColor(
                            R.styleable.CustomTheme_color_bg_page, ThemeManager.getColor(R.color.comm_white)))});
            // Moves the page-colour layer down by the title-bar spacing, so the main colour shows
            // only in that top band.
            bg.setLayerInset(1, 0, ThemeManager.getDimens(R.dimen.fmwk_control_bar_title_space), 0, 0);
            getRootFragment().setBackgroundImage(bg);
        }
    }

    @Override
    protected boolean initDatas() {
        // Looked up by handle on every call rather than cached, so each refresh uses the object
        // the factory returns at that moment.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbMul6Slave) {
            mMul6Slave = (McbMul6Slave) dev;
            return true;
        }
        return false;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers the 0–99 event range for this handle, and also for the master's handle so
        // events reported on the master reach this page.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        if (mMul6Slave != null) {
            ShareData.sKitEventDispatcher.registerEvent(this, mMul6Slave.getMasterHandle(), 0, 99);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Paired with both registrations made in onCompatResume.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * Requires mMul6Slave to be set and skips flags the device does not support. The alarm label
     * goes after a space, so an alarming PM2.5 of 80 shows as "80 " plus the label. An empty value
     * shows only the label, after a leading space.
     */
    private void addReading(List<BaseHolderData> datas, int flag, int nameRid, String value, boolean alarm) {
        if (!mMul6Slave.isTypeSupport(flag)) {
            return;
        }
        SimpleTextData data = new SimpleTextData();
        data.title = ThemeManager.getString(nameRid);
        data.rightDesc = alarm ? value + " " + ThemeManager.getString(R.string.mul6_alarm) : value;
        datas.add(data);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (!initDatas()) {
            return;
        }
        // The offline check runs first, but the list is still rebuilt for an offline device.
        checkDevOffline(mMul6Slave);
        List<BaseHolderData> datas = new ArrayList<>();
        McbMul6Stat stat = mMul6Slave.getDevStat();
        // Without status there are no reading or battery rows, but the air-conditioner row can
        // still be added.
        if (stat != null) {
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_TEMP, R.string.mul6_temp,
                    String.valueOf(stat.getTemp()) + "°C", false);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_HUMI, R.string.mul6_humi,
                    stat.getHumi() + "%", false);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_PM25, R.string.mul6_pm25,
                    String.valueOf(stat.mPm25Value), stat.mPm25IsAlarm);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_CH2O, R.string.mul6_ch2o,
                    String.valueOf(stat.getCh2oValue()), stat.mCh2oIsAlarm);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_CO2, R.string.mul6_co2,
                    String.valueOf(stat.getCo2Value()), stat.mCo2IsAlarm);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_TVOC, R.string.mul6_tvoc,
                    String.valueOf(stat.getTvocValue()), stat.mTvocIsAlarm);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_NOISE, R.string.mul6_noise,
                    String.valueOf(stat.getNoiseValue()), stat.mNoiseIsAlarm);
            // Gas, smoke and CO carry no value, so their right text is blank unless they are
            // alarming.
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_GAS, R.string.mul6_gas, "", stat.mGasIsAlarm);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_SMOKE, R.string.mul6_smoke, "", stat.mSmokeIsAlarm);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_CO, R.string.mul6_co, "", stat.mCoIsAlarm);
            addReading(datas, McbMul6Stat.SUPPORT_FLAG_LIGHT, R.string.mul6_lumin,
                    String.valueOf(stat.getLightValue()), false);
            // The battery row is added whenever status exists, with no support-flag check.
            SimpleTextData battery = new SimpleTextData();
            battery.title = ThemeManager.getString(R.string.mul6_battery);
            battery.rightDesc = stat.getBattery() + "%";
            datas.add(battery);
        }
        // Built again on every refresh; a null result hides the air-conditioner row.
        final McbMul6IrrtSlave irrtSlave = mMul6Slave.buildIrrtSlave();
        if (irrtSlave != null) {
            SimpleNextData ac = new SimpleNextData();
            ac.title = ThemeManager.getString(R.string.mul6_aircon);
            // The captured final local means the click opens the sub-device built in this refresh.
            ac.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View v, BaseHolderData data) {
                    irrtSlave.showControlPage(getRootFragment(), false);
                }
            };
            datas.add(ac);
        }
        // Replaces the whole list with the rows built above, even when that list is empty.
        updateListDatas(datas);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        switch (event) {
            case KitUeEventProc.EV_DEV_LIST:
            case KitUeEventProc.EV_DEV_ONLINE:
            case KitUeEventProc.EV_DEV_OFFLINE:
                // Presence changes only update the offline state; the rows are not rebuilt.
                checkDevOffline();
                break;
            case KitUeEventProc.EV_DEV_INFO:
                refreshPageUi();
                break;
            default:
                break;
        }
    }
}
