/*
 * Lists one kind of alarm setting for a six-in-one sensor, opened in its own activity by
 * showThisPage with a page type and title. refreshPageUi picks a flag group by type and adds a row
 * for each flag the device supports: switch rows for the two switch types, and rows that open a
 * number dialog for the two threshold types. Every change needs admin permission. A failed switch
 * change shows an alert and rebuilds the list from the device; a failed threshold change only
 * shows an alert. Device info events rebuild the list.
 */
package com.galmevo.multisensor6.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 六合一的报警设置子页面. 页面类型: 1 危险气体报警开关 (CO、燃气、烟雾), 2 有害气体报警开关
 * (PM2.5、TVOC、甲醛、CO2), 3 有害气体报警阈值, 4 噪音报警阈值. 只列出设备支持的项.
 */
public class McbMul6SettingFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Page types passed to showThisPage and read back in initField; any other value leaves the
     * list empty.
     */
    public static final int TYPE_DANGEROUS_GAS = 1;
    public static final int TYPE_HARMFUL_GAS = 2;
    public static final int TYPE_HARMFUL_THRESHOLD = 3;
    public static final int TYPE_NOISE_THRESHOLD = 4;

    private static final String KEY_TITLE = "key.mul6.setting.title";
    private static final String KEY_TYPE = "key.mul6.setting.type";

    /**
     * Flag groups for each page type, in display order; unsupported flags are skipped when rows
     * are built.
     */
    private static final int[] DANGEROUS_FLAGS = {McbMul6Stat.SUPPORT_FLAG_CO,
            McbMul6Stat.SUPPORT_FLAG_GAS, McbMul6Stat.SUPPORT_FLAG_SMOKE};
    private static final int[] HARMFUL_FLAGS = {McbMul6Stat.SUPPORT_FLAG_PM25,
            McbMul6Stat.SUPPORT_FLAG_TVOC, McbMul6Stat.SUPPORT_FLAG_CH2O, McbMul6Stat.SUPPORT_FLAG_CO2};
    /**
     * A one-flag group, so noise thresholds can reuse addThresholds.
     */
    private static final int[] NOISE_FLAGS = {McbMul6Stat.SUPPORT_FLAG_NOISE};

    private McbMul6Slave mMul6Slave;
    /**
     * Read from the extras in initField and used by refreshPageUi to choose rows.
     */
    private int mType;

    public static void showThisPage(BaseFragment from, int handle, String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_TYPE, type);
        // Starts a new activity hosting this fragment, with the bundle as its arguments.
        SimpleActivity.startFragment(from.getContext(), McbMul6SettingFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mType = mExtra.getInt(KEY_TYPE);
        // The title is applied only when the base fragment shows a title bar.
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(mExtra.getString(KEY_TITLE));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    protected boolean initDatas() {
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
        // Only this device's handle is registered; the master's events are not heard here.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * Maps a flag to its label string; any flag not listed falls back to the noise label, which
     * also covers SUPPORT_FLAG_NOISE itself.
     */
    private static int getFlagName(int flag) {
        switch (flag) {
            case McbMul6Stat.SUPPORT_FLAG_CO:
                return R.string.mul6_co;
            case McbMul6Stat.SUPPORT_FLAG_GAS:
                return R.string.mul6_gas;
            case McbMul6Stat.SUPPORT_FLAG_SMOKE:
                return R.string.mul6_smoke;
            case McbMul6Stat.SUPPORT_FLAG_PM25:
                return R.string.mul6_pm25;
            case McbMul6Stat.SUPPORT_FLAG_TVOC:
                return R.string.mul6_tvoc;
            case McbMul6Stat.SUPPORT_FLAG_CH2O:
                return R.string.mul6_ch2o;
            case McbMul6Stat.SUPPORT_FLAG_CO2:
                return R.string.mul6_co2;
            default:
                return R.string.mul6_noise;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (!initDatas()) {
            return;
        }
        checkDevOffline(mMul6Slave);
        List<BaseHolderData> datas = new ArrayList<>();
        // For example, type 3 lists thresholds for PM2.5, TVOC, CH2O and CO2, each only if the
        // device supports it.
        switch (mType) {
            case TYPE_DANGEROUS_GAS:
                addSwitches(datas, DANGEROUS_FLAGS);
                break;
            case TYPE_HARMFUL_GAS:
                addSwitches(datas, HARMFUL_FLAGS);
                break;
            case TYPE_HARMFUL_THRESHOLD:
                addThresholds(datas, HARMFUL_FLAGS);
                break;
            case TYPE_NOISE_THRESHOLD:
                addThresholds(datas, NOISE_FLAGS);
                break;
            default:
                break;
        }
        updateListDatas(datas);
    }

    private void addSwitches(List<BaseHolderData> datas, int[] flags) {
        // flag is final so each row's listener keeps its own flag.
        for (final int flag : flags) {
            if (!mMul6Slave.isTypeSupport(flag)) {
                continue;
            }
            SimpleCheckData data = new SimpleCheckData();
            data.title = ThemeManager.getString(getFlagName(flag));
            // The box starts from the device's current enable state.
            data.checked = mMul6Slave.isAlarmEnable(flag);
            data.checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the box state after the click toggled it; a view that is not a
                    // CheckBox counts as disabling.
                    boolean enable = v instanceof CheckBox && ((CheckBox) v).isChecked();
                    // Permission is checked first, so without admin rights no command is sent. On
                    // either failure the list is rebuilt, which resets the box to isAlarmEnable.
                    // On success the box keeps its local state until a later refresh.
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)
                            || mMul6Slave.ctrlAlarmEnable(flag, enable) != KitRs.RS_OK) {
                        showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                        refreshPageUi();
                    }
                }
            };
            datas.add(data);
        }
    }

    private void addThresholds(List<BaseHolderData> datas, int[] flags) {
        for (final int flag : flags) {
            if (!mMul6Slave.isTypeSupport(flag)) {
                continue;
            }
            SimpleNextData data = new SimpleNextData();
            data.title = ThemeManager.getString(getFlagName(flag));
            // Shows the current threshold as a plain number.
            data.rightDesc = String.valueOf(mMul6Slave.getAlarmThreshold(flag));
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View v, BaseHolderData holderData) {
                    // Without admin rights the dialog is not opened.
                    if (PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        showThresholdDialog(flag);
                    }
                }
            };
            datas.add(data);
        }
    }

    private void showThresholdDialog(final int flag) {
        final TextInputDialogFragment dialog = DialogFactory.buildInputTextDialog(
                ThemeManager.getString(getFlagName(flag)),
                String.valueOf(mMul6Slave.getAlarmThreshold(flag)));
        // Number input class; the parse below still handles empty or oversized text.
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value;
                try {
                    // Empty text, or digits beyond int range such as "99999999999", throw here,
                    // and the click is ignored without an alert.
                    value = Integer.parseInt(dialog.getCurrentValue().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // The value is sent as parsed; the row's text changes only on a later refresh.
                if (mMul6Slave.ctrlAlarmThreshold(flag, value) != KitRs.RS_OK) {
                    showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        switch (event) {
            case KitUeEventProc.EV_DEV_LIST:
            case KitUeEventProc.EV_DEV_ONLINE:
            case KitUeEventProc.EV_DEV_OFFLINE:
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
