/*
 * Builds the settings list for an F1 distribution box. It takes the socket's list and, when the
 * device really is an F1, inserts a load-threshold row and a current-threshold row just before the
 * common device-info rows. Tapping a row opens a numeric input dialog. The dialog checks the
 * value, then calls the device's threshold control with enable set to whether the value is above
 * zero, and shows a toast if that fails.
 */
package com.galmevo.wuneng.impl;

import android.text.InputType;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengF1PdxDev;

import java.util.List;

/**
 * F1 配电箱的设置项：插座的设置项，另有负载（功率）阈值和电流阈值，超过时断电
 */
public class WunengF1PdxDev60SettingImpl extends WunengDev60SettingImpl {
    /** 阈值范围 */
    private static final int LOAD_MAX = 10000;
    /**
     * Upper limits for the input: load in watts, current in amps.
     */
    private static final int CURRENT_MAX = 63;

    @Override
    public List<BaseHolderData> provideItemData(Void v) {
        List<BaseHolderData> result = super.provideItemData(v);
        // Any other device keeps the socket list unchanged.
        if (!(mBaseDev instanceof WunengF1PdxDev)) {
            return result;
        }
        final WunengF1PdxDev dev = (WunengF1PdxDev) mBaseDev;
        // 参数调整项之后、设备信息之前
        int at = Math.max(0, result.size() - buildCommDevInfoItems(dev).size());
        // The info rows are built here only to count them. The max with 0 keeps the index valid
        // when the list is shorter. For example, with 10 rows of which 3 are info rows, at is 7.
        // Current goes in at 7, then load goes in at 7 as well, pushing current to 8, so load
        // comes first.
        result.add(at, buildThresholdItem(dev, false, dev.isCurrentThresholdEnable(), dev.getCurrentThreshold()));
        result.add(at, buildThresholdItem(dev, true, dev.isLoadThresholdEnable(), dev.getLoadThreshold()));
        return result;
    }

    /**
     * The row shows the value with its unit when the threshold is enabled and the "off" text when
     * not; the value is still passed on to the dialog as its starting text.
     */
    private BaseHolderData buildThresholdItem(final WunengF1PdxDev dev, final boolean load,
                                              boolean enable, final int value) {
        final String title = ThemeManager.getString(load ? R.string.wung_load_threshold
                : R.string.wung_current_threshold);
        String desc = enable ? ThemeManager.getString(load ? R.string.wung_unit_w : R.string.wung_unit_a, value)
                : ThemeManager.getString(R.string.wung_threshold_off);
        return buildNextItem(title, desc, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThresholdDialog(dev, load, title, value);
            }
        });
    }

    /** 输入阈值：空或 0 关闭阈值 */
    private void showThresholdDialog(final WunengF1PdxDev dev, final boolean load, String title, int value) {
        // The dialog starts with the stored value, even when the threshold is off.
        final TextInputDialogFragment dialog = DialogFactory.buildInputTextDialog(title, String.valueOf(value));
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int max = load ? LOAD_MAX : CURRENT_MAX;
                int input;
                try {
                    String s = dialog.getCurrentValue().trim();
                    // Empty input counts as 0. Text that is not a number, or an integer too large
                    // for int, gives -1, which the range check below rejects.
                    input = s.isEmpty() ? 0 : Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    input = -1;
                }
                // For example, load "12000" is above 10000, so a toast shows the range and the
                // dialog's command is not sent.
                if (input < 0 || input > max) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.wung_threshold_range, max));
                    return;
                }
                // 0 disables the threshold and any positive value enables it with that value. Only
                // a failed result shows a toast, since success needs no message.
                int rs = load ? dev.ctrlLoadThreshold(input > 0, input) : dev.ctrlCurrentThreshold(input > 0, input);
                if (rs != KitRs.RS_OK) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(mBaseFragment);
    }
}
