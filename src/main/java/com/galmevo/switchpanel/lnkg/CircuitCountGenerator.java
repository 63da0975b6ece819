/*
 * Turns a list of device handles into circuit-count data for the linkage UI, and turns stored
 * linkage state values back into display text. generatUiData scans the handles and counts switch
 * panels, fan lamps, single smart sockets and LHX devices, and finds the largest line count.
 * parseUiValue calls it, then getMutexDhxDesc picks one of three formatters by the kind of devices
 * found. The state value packs per-line bits: low bits mark a line as open, and bits from 0x10000
 * upward mark it as uncontrolled.
 */
package com.galmevo.switchpanel.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiDataGenerator;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsFanLampInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsSmartSocketInfo;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * description：电路数量的联动数据创建器
 */
public class CircuitCountGenerator implements LnkgUiDataGenerator {
    @Override
    public LnkgUiDataBase generatUiData(List<Long> handles, Object... extras) {
        int maxLine = 0;
        int switchCount = 0;
        int fanCount = 0;
        int singleSwithCount = 0;
        int lhxCount = 0;
        int slfMaxLine = 0;
        // An optional first extra supplies a line count, which is used when it is larger than
        // every panel's own line count.
        if (!SysUtils.Arrays.isEmpty(extras) && extras[0] instanceof Integer) {
            slfMaxLine = (Integer) extras[0];
            Log.Lnkg.d("generate dhx ui data, slf max line = %d.", slfMaxLine);
        }
        DevInfoInterface devInfo;
        for (Long handle : handles) {
            devInfo = ShareData.sDataManager.cloneInfoInterface(handle);
            // Handles whose info is not a switch panel are skipped and do not count toward
            // switchCount.
            if (!(devInfo instanceof SwitchPanelInfo)) {
                continue;
            }

            SwitchPanelInfo panelInfo = (SwitchPanelInfo) devInfo;
            switchCount++;
            if (panelInfo.mSwitchPanel != null && panelInfo.mSwitchPanel.getLineNum() > maxLine) {
                maxLine = panelInfo.mSwitchPanel.getLineNum();
            }
            if (panelInfo.isLhxDevice()) {
                lhxCount++;
            }
            // Fan lamps skip the socket check, so no device is counted in both groups.
            if (panelInfo instanceof SwpnYsFanLampInfo) {
                fanCount++;
                continue;
            }
            if (panelInfo instanceof SwpnYsSmartSocketInfo) {
                singleSwithCount++;
            }
        }

        // Example: panels with 2 and 3 lines plus an extra of 4 give a max line of 4.
        CircuitCount circuitCount = new CircuitCount(Math.max(slfMaxLine, maxLine), switchCount);
        circuitCount.fanLampCount(fanCount).singleSwitchCount(singleSwithCount).LHXCount(lhxCount);
        // 如果全是风扇灯
        if (fanCount == switchCount) {
            // This style is also set when no panel was found, since both counts are then zero.
            circuitCount.mutexStyle(1);
        }

        return circuitCount;
    }

    @Override
    public String parseUiValue(List<Long> handles, Integer... values) {
        // values[0] is the packed state, and an optional values[1] is the extra line count passed
        // on to generatUiData. With no values, the all-closed text is returned.
        if (!SysUtils.Arrays.isEmpty(values)) {
            LnkgUiDataBase dataBase = null;
            int slfMaxLine = 0;
            if (values.length >= 2) {
                slfMaxLine = values[1];
                Log.Lnkg.d("parser dhx ui value, slf max line = %d.", slfMaxLine);
            }
            // The int is autoboxed to Integer, so it passes the instanceof check in generatUiData.
            // A zero there changes nothing, because the max with the panels' line count wins.
            dataBase = generatUiData(handles, slfMaxLine);
            if (dataBase instanceof CircuitCount && !SysUtils.Arrays.isEmpty(values)) {
                return getMutexDhxDesc((CircuitCount) dataBase, values[0]);
            }
        }
        return ThemeManager.getString(R.string.swpn_dhx_all_close);
    }

    /**
     *  描述 互斥电器的UI描述文本
     * @param dhxInfo   自定义的互斥电器控件数据信息
     * @param newValue  互斥电器数据信息
     * @return 组合模块对外提供互斥电器UI描述文本
     */
    public String getMutexDhxDesc(CircuitCount dhxInfo, int newValue) {
        StringBuilder builder = new StringBuilder();
        // When no switch panel is among the handles, the all-closed text is returned whatever the
        // value.
        if (dhxInfo != null && dhxInfo.getSwitchCount() != 0) {
            if (dhxInfo.isAllFanLamp()) {
                builder.append(getFanLampDesc(newValue, "\u3001"));
            } else if (dhxInfo.isAllSingleSwitch()) {
                builder.append(getSwitchDesc(newValue));
            } else {
                builder.append(getDHXDecs(dhxInfo.getMaxLine(), newValue));
            }
        } else {
            builder.append(ThemeManager.getString(R.string.swpn_dhx_all_close));
        }
        return builder.toString();
    }

    /**
     * description 电路互斥排他性描述
     * @param maxLine 最大路数
     * @param newValue 互斥电器属性值
     * @return 互斥排他性文本UI
     */
    private String getDHXDecs(int maxLine, int newValue) {
        StringBuilder closeStrBuilder = new StringBuilder();
        StringBuilder openStrBuilder = new StringBuilder();
        int unCtrlCount = 0, closeCount = 0, openCount = 0;
        for (int i = 0; i < maxLine; i++) {
            //判断是否不受控
            if (0 == ((0x10000 << i) & newValue)) {
                //是否开
                if (((1 << i) & newValue) > 0) {
                    openCount++;
                    if (openStrBuilder.length() > 0) {
                        openStrBuilder.append("\u3001");
                    }
                    openStrBuilder.append(String.valueOf(i + 1));
                } else {
                    closeCount++;
                    if (closeStrBuilder.length() > 0) {
                        closeStrBuilder.append("\u3001");
                    }
                    closeStrBuilder.append(String.valueOf(i + 1));
                }
            } else {
                unCtrlCount++;
            }
        }
        // A fixed text replaces the lists only when every line falls into a single group. With
        // maxLine 0, the first check already matches and the uncontrolled text is returned.
        if (unCtrlCount >= maxLine) {
            return ThemeManager.getString(R.string.swpn_ys_fanlamp_un_ctrl);
        } else if (closeCount >= maxLine) {
            return ThemeManager.getString(R.string.swpn_dhx_all_close);
        } else if (openCount >= maxLine) {
            return ThemeManager.getString(R.string.swpn_dhx_all_open);
        } else {
            // Outside Chinese, a space separates the numbers from the open or close word. An
            // uncontrolled line appears in neither list.
            if (!ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
                openStrBuilder.append(" ");
                closeStrBuilder.append(" ");
            }
            StringBuilder descBuilder = new StringBuilder();
            if (openCount > 0) {
                descBuilder.append(openStrBuilder).append(ThemeManager.getString(R.string.swpn_dhx_open));
            }
            if (closeCount > 0) {
                if (descBuilder.length() > 0) {
                    descBuilder.append(" ");
                }
                descBuilder.append(closeStrBuilder).append(ThemeManager.getString(R.string.swpn_dhx_close));
            }
            return descBuilder.toString();
        }
    }

    /**
     * 描述 排他性电器类型为单路智能插座的描述文本
     */
    private String getSwitchDesc(int newValue) {
        // Only line one is read. Bit 0x10000 marks it uncontrolled; otherwise bit 0 picks on or
        // off. So 0x1 reads as on and 0x10001 as uncontrolled.
        boolean isCtrl = 0 == ((0x10000) & newValue);
        if (isCtrl) {
            return (1 == ((newValue) & 1)) ?
                    ThemeManager.getString(R.string.swpn_ys_smart_socket_state_on) :
                    ThemeManager.getString(R.string.swpn_ys_smart_socket_state_off);
        } else {
            return ThemeManager.getString(R.string.swpn_ys_fanlamp_un_ctrl);
        }
    }

    /**
     * 描述 拼接显示playData的风扇灯描述
     *
     * @param separator 分隔符
     */
    private String getFanLampDesc(int playData, String separator) {
        StringBuilder descBuilder = new StringBuilder();
        // Bit 0x10000 hides the lamp part, and bit 0 gives the lamp's on or off state.
        boolean isLightUnctrl = (0 != ((0x10000) & playData));
        if (!isLightUnctrl) {
            boolean lightIsOn = (1 == (playData & 1));
            descBuilder.append(lightIsOn ?
                    ThemeManager.getString(R.string.swpn_ys_fanlamp_lamp_on) :
                    ThemeManager.getString(R.string.swpn_ys_fanlamp_lamp_off));
        }
        // 风速位全部不受控时才不显示风速
        boolean isWindUnctrl = (0 != ((0x20000) & playData))
                && (0 != ((0x40000) & playData))
                && (0 != ((0x80000) & playData));
        // The separator is added only when lamp text comes before the wind text.
        if (!isWindUnctrl) {
            if (!TextUtils.isEmpty(descBuilder.toString())) {
                descBuilder.append(separator);
            }
            boolean windLow = (1 == ((playData >> 1) & 1));
            boolean windMenl = (1 == ((playData >> 2) & 1));
            boolean windHigh = (1 == ((playData >> 3) & 1));
            // Bits 1, 2 and 3 select low, mid and high, checked in that order, so the lowest set
            // bit wins; with none set, the wind-off text is used. Example: 0x5 gives lamp on, then
            // the separator, then mid.
            if (windLow) {
                descBuilder.append(ThemeManager.getString(R.string.swpn_ys_fanlamp_wind_low));
            } else if (windMenl) {
                descBuilder.append(ThemeManager.getString(R.string.swpn_ys_fanlamp_wind_mid));
            } else if (windHigh) {
                descBuilder.append(ThemeManager.getString(R.string.swpn_ys_fanlamp_wind_high));
            } else {
                descBuilder.append(ThemeManager.getString(R.string.swpn_ys_fanlamp_wind_off));
            }
        }
        return descBuilder.toString();
    }

    @Override
    public boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle bundle, int index) {
        // Returns false for every index, so clicks are not handled here.
        return false;
    }
}
