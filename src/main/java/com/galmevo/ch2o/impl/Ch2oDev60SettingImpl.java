/*
 * Builds the formaldehyde device's settings list and turns the user's choices into device
 * commands. The list has a standards group with three choices, an alarm-period group and the
 * common device-info items. Each selection handler checks admin permission, passes a command code
 * and value to mCmdHandler, updates the cached ClibCh2oStat and redraws the list. doCmdAction maps
 * those same codes to McbCh2oSlave calls and shows a failure toast when a call returns false.
 * initData must succeed first, since the builders and handlers read mCh2oStat and mCh2oDev.
 */
package com.galmevo.ch2o.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ch2o.R;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.ch2o.dev.McbCh2oSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class Ch2oDev60SettingImpl extends Default60DevSettingImpl {
    /**
     * Start and step of the custom threshold list in mg/m³; prepareCustomStds adds the step 20
     * times from the minimum, giving the strings "0.01" through "0.20".
     */
    private static final float CUSTOM_STD_MIN = 0.01f;
    private static final float CUSTOM_STD_MAX = 0.20f;
    private static final float CUSTOM_STD_STEP = 0.01f;
    /**
     * Codes sent through mCmdHandler.onHappened by the click handlers and matched in doCmdAction;
     * any other code falls through to the base class, so these must not overlap codes it handles.
     */
    private static final byte CMD_CN_STD = 1;
    private static final byte CMD_EU_STD = 2;
    private static final byte CMD_CUSTOM_STD = 3;
    private static final byte CMD_ALARM_PERIOD = 4;

    private McbCh2oSlave mCh2oDev;
    private ClibCh2oStat mCh2oStat;

    /**
     * Wheel strings for the custom threshold, built once on first use and reused while the list is
     * non-empty.
     */
    private ArrayList<String> mCustomStds;
    private SimpleNextData mCustomStdItem;

    private SimpleNextData mAlarmPeiodItem;
    /**
     * Parallel lists: entry i of mAlarmValues, in minutes, is shown as entry i of mAlarmShowItems,
     * and mSelPeriod indexes both.
     */
    private ArrayList<Integer> mAlarmValues;
    private ArrayList<String> mAlarmShowItems;
    private int mSelPeriod;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // The base setup runs before the type check, which reads mBaseDev.
        super.initData(fragment);
        if (!(mBaseDev instanceof McbCh2oSlave)) {
            return false;
        }

        mCh2oDev = (McbCh2oSlave) mBaseDev;
        ClibCh2oStat ch2oStat = mCh2oDev.getCh2oStat();
        // A null stat from the device keeps the one held from an earlier call, so the screen keeps
        // its last known state.
        mCh2oStat = ch2oStat == null ? mCh2oStat : ch2oStat;
        // False means the page cannot be built, either because the device is not a McbCh2oSlave or
        // because no stat has ever been obtained.
        return mCh2oStat != null;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void param) {
        ArrayList<BaseHolderData> dataList = new ArrayList<>();

        // 标准规则
        loadGroupItem(dataList, ThemeManager.getString(R.string.ch2o_standard_desc))
                .addChildData(buildCnStdItem())
                .addChildData(buildEuStdItem())
                .addChildData(buildCustomStdItem());
        // The alarm period sits alone in a second group whose title is a single space.
        loadGroupItem(dataList, " ").addChildData(buildAlarmPeriodItem());

        loadCommDevInfoItems(dataList, mBaseDev);
        return dataList;
    }

    /**
     * 国标
     *
     * @return 对应的item数据
     */
    private BaseHolderData buildCnStdItem() {
        // The check mark is drawn through the arrow slot: showArrow decides whether the hook
        // appears.
        SimpleNextData cnStdItem = buildNextItem(ThemeManager.getString(R.string.ch2o_standard_cn_tip),
                ThemeManager.getString(R.string.ch2o_standard_cn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        // The command is sent first, then the local stat is switched so the
                        // refreshed list moves the hook to this item without waiting for the
                        // device.
                        mCmdHandler.onHappened(CMD_CN_STD, null);
                        mCh2oStat.setToCnStd();
                        refreshThisDataUi();
                    }
                });
        cnStdItem.showArrow = mCh2oStat != null && mCh2oStat.isCnStd();
        cnStdItem.arrowIconRid = R.drawable.bsvw_comm_hook;
        cnStdItem.arrowColorRid = R.color.comm_main;
        // INVISIBLE, not GONE, so rows without the hook keep the same layout width.
        cnStdItem.arrowNotShow = View.INVISIBLE;
        return cnStdItem;
    }

    /**
     * 欧标
     *
     * @return 对应的item数据
     */
    private BaseHolderData buildEuStdItem() {
        // Same pattern as the national standard item, with the EU command and stat setter.
        SimpleNextData euStdItem = buildNextItem(ThemeManager.getString(R.string.ch2o_standard_eu_tip),
                ThemeManager.getString(R.string.ch2o_standard_eu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        mCmdHandler.onHappened(CMD_EU_STD, null);
                        mCh2oStat.setToEuStd();
                        refreshThisDataUi();
                    }
                });
        euStdItem.showArrow = mCh2oStat != null && mCh2oStat.isEuStd();
        euStdItem.arrowIconRid = R.drawable.bsvw_comm_hook;
        euStdItem.arrowColorRid = R.color.comm_main;
        euStdItem.arrowNotShow = View.INVISIBLE;
        return euStdItem;
    }

    /**
     * 自定义标准
     *
     * @return 对应的item数据
     */
    private BaseHolderData buildCustomStdItem() {
        prepareCustomStds();
        // Read on every rebuild so the right-hand text follows the current custom value even when
        // the cached item is reused.
        String currentCustomVal = mCh2oStat.getCusStdMgPerStere();
        // The item and its click handler are created once; later rebuilds only refresh its text
        // and hook state.
        if (mCustomStdItem == null) {
            mCustomStdItem = buildNextItem(ThemeManager.getString(R.string.ch2o_standard_custom), null,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomStdDialog();
                }
            });
            mCustomStdItem.arrowIconRid = R.drawable.bsvw_comm_hook;
            mCustomStdItem.arrowColorRid = R.color.comm_main;
            mCustomStdItem.arrowNotShow = View.INVISIBLE;
        }
        // Shows the value with its unit, e.g. "0.05mg/m³".
        mCustomStdItem.rightDesc = SysUtils.Text.format("%smg/m³", currentCustomVal);
        mCustomStdItem.showArrow = mCh2oStat != null && mCh2oStat.isCustomStd();
        return mCustomStdItem;
    }


    /**
     * 准备自定义字符表
     */
    private void prepareCustomStds() {
        // Built only when the list is missing or empty, so repeated rebuilds reuse the same
        // strings.
        if (SysUtils.Arrays.isEmpty(mCustomStds)) {
            mCustomStds = new ArrayList<>();
            float temp = CUSTOM_STD_MIN;
            // 0.01 ~ 0.20，共20项
            for (int i = 0; i < 20; i++) {
                // Formatting to two decimals hides the float drift from repeated addition, so each
                // entry reads as an exact hundredth.
                mCustomStds.add(SysUtils.Text.format("%.2f", temp));
                temp += CUSTOM_STD_STEP;
            }
        }
    }

    /**
     * 显示自定义标准选择对话框
     */
    private void showCustomStdDialog() {
        final WheelDialogFragment dialog = DialogFactory
                .buildWheelDialog(ThemeManager.getString(R.string.ch2o_custom_standard_dialog_title), null);
        // The same index builds the wheel column and reads its selection back, so both uses must
        // match.
        final int makeDigitalIndex = 2;
        WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(makeDigitalIndex);
        wheelItem.setDataSource(mCustomStds);
        // Preselects the wheel by the stat's current string, which has to match one of the "%.2f"
        // entries.
        wheelItem.currentValue(mCh2oStat.getCusStdMgPerStere());
        dialog.addItems(wheelItem);
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                String showVal = dialog.getSelectedValue(makeDigitalIndex);
                // The chosen mg/m³ string becomes the device's 0.001 mg/m³ unit, e.g. "0.05" gives
                // 50.
                short sendVal = (short)(SysUtils.Format.formatFloat(showVal) * 1000f);
                mCmdHandler.onHappened(CMD_CUSTOM_STD, sendVal);
                // Marks the custom mode in the local stat with the same value that was sent, so
                // the hook and text update on refresh.
                mCh2oStat.setToCustomStd(sendVal);
                refreshThisDataUi();
            }
        });
        dialog.show(mBaseFragment);
    }

    /**
     * 告警周期 item数据
     *
     * @return 对应的item数据
     */
    private BaseHolderData buildAlarmPeriodItem() {
        prepareAlarmPeriodItems();
        // A period of zero or less keeps the previous selection; an unlisted period falls back to
        // index 0, the 5-minute entry. For example, a period of 30 finds index 2 and shows "30"
        // with the minute unit.
        if (mCh2oStat != null && mCh2oStat.mPeriod > 0) {
            int index = mAlarmValues.indexOf(mCh2oStat.mPeriod);
            mSelPeriod = index == -1 ? 0 : index;
        }
        if (mAlarmPeiodItem == null) {
            mAlarmPeiodItem = buildNextItem(ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring_space),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAlarmPeriodDialog();
                        }
                    });
        }
        // mSelPeriod is always in range here because it comes from indexOf, the fallback 0 or the
        // wheel.
        mAlarmPeiodItem.rightDesc = mAlarmShowItems.get(mSelPeriod);
        return mAlarmPeiodItem;
    }

    /**
     * 准备告警周期数据
     */
    private void prepareAlarmPeriodItems() {
        // Both lists are filled together and only when the display list is empty, keeping their
        // indexes aligned.
        if (SysUtils.Arrays.isEmpty(mAlarmShowItems)) {
            mAlarmShowItems = new ArrayList<>();
            mAlarmValues = new ArrayList<>();

            String unit = ThemeManager.getString(R.string.ch2o_alarm_time_set_unit_min);
            mAlarmShowItems.add("5" + unit);
            mAlarmShowItems.add("10" + unit);
            mAlarmShowItems.add("30" + unit);
            // Hour entries use plural forms, while the minute entries share one unit string.
            mAlarmShowItems.add("1" + ThemeManager.getQuantityString(R.plurals.ch2o_alarm_time_set_unit_hour, 1));
            mAlarmShowItems.add("2" + ThemeManager.getQuantityString(R.plurals.ch2o_alarm_time_set_unit_hour, 2));
            mAlarmShowItems.add("4" + ThemeManager.getQuantityString(R.plurals.ch2o_alarm_time_set_unit_hour, 4));

            // Values in minutes that match the display entries above: 1, 2 and 4 hours are 60, 120
            // and 240.
            mAlarmValues.add(5);
            mAlarmValues.add(10);
            mAlarmValues.add(30);
            mAlarmValues.add(60);
            mAlarmValues.add(120);
            mAlarmValues.add(240);
        }
    }

    /**
     * 显示告警周期选择对话框
     */
    private void showAlarmPeriodDialog() {
        WheelDialogFragment dialog = DialogFactory
                .buildWheelDialog(ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring_space), null);
        WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(2);
        wheelItem.setDataSource(mAlarmShowItems);
        // Opens on the current selection, which the scroll listener below overwrites as the wheel
        // stops.
        wheelItem.currentIndex(mSelPeriod);
        dialog.addItems(wheelItem);
        dialog.setWheelListener(new WheelDialogFragment.OnWheelListener() {
            @Override
            public void onScrollFinish(int itemIndex, String itemValue, int newIndex) {
                mSelPeriod = newIndex;
            }

            @Override
            public void onScrolling(int itemIndex, String itemPreValue, String itemNextValue) {

            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                // The confirm handler reads the index left by the last scroll and maps it back to
                // minutes, e.g. index 4 gives 120.
                int preferVal = mAlarmValues.get(mSelPeriod);
                mCmdHandler.onHappened(CMD_ALARM_PERIOD, (short) preferVal);
                mCh2oStat.setPeriod((short) preferVal);
                refreshThisDataUi();
            }
        });
        dialog.show(mBaseFragment);
    }

    @Override
    public boolean doCmdAction(int type, Object value) {
        boolean result;
        // Fixed thresholds use mode 0 for the national standard with 80, which is 0.08 mg/m³, and
        // mode 1 for the EU standard with 50, which is 0.05 mg/m³; the custom mode 2 sends the
        // value chosen in the dialog.
        switch (type) {
            case CMD_CN_STD:
                // 阈值单位为 0.001mg/m³
                result = mCh2oDev.setThreshold((byte) 0, (short) 80);
                break;
            case CMD_EU_STD:
                result = mCh2oDev.setThreshold((byte) 1, (short) 50);
                break;
            case CMD_CUSTOM_STD:
                // The value arrives boxed as a Short because the dialog casts to short before
                // passing it on.
                result = mCh2oDev.setThreshold((byte) 2, (Short) value);
                break;
            case CMD_ALARM_PERIOD:
                result = mCh2oDev.setAlarmPeriod((Short) value);
                break;
            default:
                result = super.doCmdAction(type, value);
                break;
        }

        // Any false result, including one from the base class, shows a centered failure toast
        // before being returned.
        if (!result) {
            AlertToast.showAlertCenter(getContext(), ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        return result;
    }
}
