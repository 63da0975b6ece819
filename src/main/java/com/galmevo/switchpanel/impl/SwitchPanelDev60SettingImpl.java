/*
 * Builds the settings list for a switch panel device and runs the union-control query flow.
 * initData must succeed first, because it binds mPanelSlave, which provideItemData and the item
 * builders read. Picking a key in the union-control strip dialog stores its number in mId, sends a
 * query to the panel and shows a loading dialog. onKitEventReceived later closes that dialog and,
 * for event 1731, opens the union page with the stored mId.
 */
package com.galmevo.switchpanel.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.dev.hk.SwitchPanelHkSlave;
import com.galmevo.switchpanel.ui.SwitchPanelDDSettingsFragment;
import com.galmevo.switchpanel.ui.hk.SwitchPanelHkUnionShowFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class SwitchPanelDev60SettingImpl extends Default60DevSettingImpl {
    /**
     * 面板数据
     */
    private SwitchPanelSlave mPanelSlave;
    /**
     * loading
     */
    private MsgDialogFragment mLoadingDialog;
    /**
     * Key number chosen in the union-control dialog, from 1 to 4. It starts at 1 and must stay set
     * between the query and the reply event, which reads it in onKitEventReceived.
     */
    private byte mId = 1;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Returns false without binding mPanelSlave when the device is missing or is not a switch
        // panel. The item builders then see mPanelSlave as null and leave their rows out.
        if (mBaseDev == null || !(mBaseDev instanceof SwitchPanelSlave)) {
            return false;
        }
        mPanelSlave = (SwitchPanelSlave) mBaseDev;
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        // Rows are added in display order: control title, optional union and memory rows, desktop
        // shortcut, info title, then optional info and upgrade rows. Any builder that returns null
        // simply leaves its row out.
        List<BaseHolderData> datas = new ArrayList<>();
        // 设备控制
        datas.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        // 联控设置
        SimpleNextData highInterruptData = buildUnionControlItem();
        if (highInterruptData != null) {
            datas.add(highInterruptData);
        }
        // 记忆
        SimpleNextData memoryData = buildMemroyItem();
        if (memoryData != null) {
            datas.add(memoryData);
        }
        // 创建常用功能快捷键【桌面】
        datas.add(buildCommDesktopShortcut());
        // 设备信息
        datas.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_dev_info), null, null));
        // 设备信息
        SimpleNextData infoData = buildCommDeviceInfoItem(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("bf.k.handle", mHandle);
                UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
            }
        });
        if (infoData != null) {
            datas.add(infoData);
        }
        // 检查升级
        SimpleNextData updateData = buildCommCheckUpgradeItem(mBaseDev);
        if (updateData != null) {
            datas.add(updateData);
        }
        return datas;
    }

    @Nullable
    private SimpleNextData buildUnionControlItem() {
        // Union control is offered only for the HK panel type; other panels get no row.
        if (!(mPanelSlave instanceof SwitchPanelHkSlave)) {
            return null;
        }
        SimpleNextData unionData = createSimpleNextData();
        unionData.title = ThemeManager.getString(R.string.swpn_hk_union);
        unionData.showArrow = true;
        // Labels for keys 1 to 4 are formatted from one string template. The click handler below
        // compares the dialog's selected text against the same formatted strings to recover the
        // key number.
        final String[] itemsDefalut = new String[] {
                new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), 1).toString(),
                new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), 2).toString(),
                new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), 3).toString(),
                new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), 4).toString()
        };
        final int[] itemColorsDefalut = new int[] {
                ThemeManager.getColor(R.color.bsvw_strip_text),
                ThemeManager.getColor(R.color.bsvw_strip_text),
                ThemeManager.getColor(R.color.bsvw_strip_text),
                ThemeManager.getColor(R.color.bsvw_strip_text),
        };
        unionData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                byte maxLine = 0;
                if (mBaseFragment != null) {
                    // The dialog lists as many keys as the panel reports lines, copying the first
                    // maxLine labels and colours. With no fragment attached, nothing is shown.
                    maxLine = (byte) mPanelSlave.getLineNum();
                    String[] items = new String[maxLine];
                    final int[] itemColors = new int[maxLine];
                    // 默认文本赋值
                    for (int i = 0;i < maxLine;i++) {
                        items[i] = itemsDefalut[i];
                        itemColors[i] = itemColorsDefalut[i];
                    }
                    StripDialogFragment dialog = DialogFactory.buildStripDialog("", items, itemColors);
                    dialog.setColorCancel(ThemeManager.getColor(R.color.comm_gray));
                    // item点击事件回调
                    dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {

                        @Override
                        public void onItemClick(String text) {
                            // The dialog reports only the chosen text, so the key number is found
                            // by matching it against freshly formatted labels. Text that matches
                            // none leaves mId at its previous value.
                            if (new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), 1).toString().equals(text))
                                mId = 1;
                            else if(new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), 2).toString().equals(text))
                                mId = 2;
                            else if(new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), 3).toString().equals(text))
                                mId = 3;
                            else if(new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), 4).toString().equals(text))
                                mId = 4;
                            // A non-zero return shows only a failure toast. On zero, the loading
                            // dialog waits for the reply event handled in onKitEventReceived.
                            int result = ((SwitchPanelHkSlave)mPanelSlave).queryDhxHukong(mId);
                            if(0 != result) {
                                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                            } else {
                                showLaodingDialog();
                            }
                        }
                    });
                    dialog.show(mBaseFragment);
                }
            }
        };
        return unionData;
    }

    private SimpleNextData buildMemroyItem() {
        // Returns null, which hides the row, when no panel is bound or the panel lacks the on-mode
        // feature. Otherwise the right-hand text shows whole versus single-line memory mode.
        if (mPanelSlave == null || !mPanelSlave.isSupportOnMode()) {
            return null;
        }
        SimpleNextData data = createSimpleNextData();
        data.title = ThemeManager.getString(R.string.swpn_interrupte_memory_item);
        if (mPanelSlave.isOnWholeMode()) {
            data.rightDesc = ThemeManager.getString(R.string.swpn_interrupte_memory_whole);
        } else {
            data.rightDesc = ThemeManager.getString(R.string.swpn_interrupte_memory_siple_line);
        }
        data.showArrow = true;
        data.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                SwitchPanelDDSettingsFragment.showThisPage(getContext(), mHandle);
            }
        };
        return data;
    }

    private void showLaodingDialog() {
        // The dialog is built once and reused for later queries. Touch cancelling is disabled each
        // time, so the user cannot dismiss it while waiting.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.buildLoadingDialog(null, new OnDefaultDialogListener() {});
        }
        mLoadingDialog.setTouchCancelEnable(false);
        if(mBaseFragment != null ) {
            mLoadingDialog.show(mBaseFragment);
        }
    }

    private void dismissLoadingDialog() {
        // Only a visible dialog is dismissed, so reply events that arrive with no query pending do
        // nothing here.
        if (mLoadingDialog != null && mLoadingDialog.isVisible()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKitEventReceived(int event, int error_code, int result) {
        // Both handled events close the loading dialog. Only 1731 opens the union page, passing
        // the key that the dialog callback stored in mId.
        switch (event) {
            // 联控信息获取成功
            case 1731:
                dismissLoadingDialog();
                SwitchPanelHkUnionShowFragment.showThisPage(getContext(), mHandle, mId);
                break;
            // 控制失败
            case 2:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
        // Every event, handled or not, is still passed to the base class, and its result is
        // returned.
        return super.onKitEventReceived(event, error_code, result);
    }
}
