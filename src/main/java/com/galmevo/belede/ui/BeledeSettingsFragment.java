/*
 * Builds this app's settings list on top of the community settings page. refreshSettingItems
 * collects checkbox rows and arrow rows, wraps them in enhanced holders and hands the list to
 * mSettingItem. The speech wake-up row appears only in Chinese. Turning it off stops listening at
 * once. Turning it on first asks for the microphone permission, then doSetSpeechWakeUp saves the
 * switch, may show a reminder dialog and starts listening through BeledeConfigHelper.
 */
package com.galmevo.belede.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.permission.Permission;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.belede.BeledeConfigHelper;
import com.galmevo.belede.R;
import com.galmevo.community.ui.home.CmtyHomeSettingFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 *
 */
public class BeledeSettingsFragment extends CmtyHomeSettingFragment {
    /**
     * Request code passed to the settings dialog that opens when the microphone permission is
     * refused.
     */
    private static final int REQ_CODE_SETTING_AUDIO = 0x2301;

    @Override
    protected void refreshSettingItems() {
        // Row order: organisation-name switch, wake-up switch (Chinese only), temperature unit,
        // language, theme mode, then the network detection items.
        List<BaseHolderData> groups = new ArrayList<>();
        SimpleCheckData chkData = buildCheckItem(
                ThemeManager.getString(R.string.bsvw_dev_use_org_name),
                ThemeManager.getString(R.string.bsvw_dev_use_org_name_desc),
                ShareData.sUserConfigHelper.getOrgNameEnable(),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOn stays false when the clicked view is not a CheckBox, and the setting is
                // then saved as off.
                boolean isOn = false;
                if (v instanceof CheckBox) {
                    isOn = ((CheckBox) v).isChecked();
                }
                ShareData.sUserConfigHelper.setOrgNameEnable(isOn);
            }
        });
        groups.add(new SimpleCheckEnhData(chkData));

        // In other languages the row is left out; a switch saved as on stays stored but has no
        // effect there, because both wake-up checks also require Chinese.
        if (ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
            // 增加语音唤醒设置项
            chkData = buildCheckItem(
                    ThemeManager.getString(R.string.beld_speech_tip),
                    null,
                    BeledeConfigHelper.getInstance().getSpeechWakeUpEnable(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isOn = false;
                            if (v instanceof CheckBox) {
                                isOn = ((CheckBox) v).isChecked();
                            }
                            // Turning it off needs no permission. Turning it on saves nothing
                            // until the permission is granted, so a refusal leaves the stored
                            // switch as it was.
                            if (!isOn) {
                                doSetSpeechWakeUp(false);
                            } else {
                                requestDynamicPermission();
                            }
                        }
                    });
            groups.add(new SimpleCheckEnhData(chkData));
        }

        // 添加温度单位设置项
        SimpleNextData nextData = buildTempUnitItem();
        // Each builder may return null, and that row is then left out of the list.
        if (nextData != null) {
            groups.add(new SimpleNextEnhData(nextData));
        }

        // 添加语言设置项
        nextData = buildLanguageItem();
        if (nextData != null) {
            groups.add(new SimpleNextEnhData(nextData));
        }

        // 添加主题模式设置项
        nextData = buildThemeModeItem();
        if (nextData != null) {
            groups.add(new SimpleNextEnhData(nextData));
        }

        // 添加网络检测设置项
        List<BaseHolderData> networkItems = buildNetworkDetectItems(false);
        if (!SysUtils.Arrays.isEmpty(networkItems)) {
            // Network items that are arrow or checkbox rows are wrapped like the rows above; any
            // other holder type is added unchanged.
            for (BaseHolderData data : networkItems) {
                if (data instanceof SimpleNextData) {
                    groups.add(new SimpleNextEnhData((SimpleNextData) data));
                } else if (data instanceof SimpleCheckData) {
                    groups.add(new SimpleCheckEnhData((SimpleCheckData) data));
                } else {
                    groups.add(data);
                }
            }
        }

        // 更新数据到界面
        mSettingItem.mGroupList = groups;
    }

    private void doSetSpeechWakeUp(boolean enable) {
        // The switch is saved first, before any dialog appears, so it stays on even if the dialog
        // is closed without a button press.
        BeledeConfigHelper.getInstance().setSpeechWakeUpEnable(enable);
        if (enable) {
            // Both dialog buttons start listening; only the positive button also sets the reminder
            // flag to false, so the negative button leaves the dialog to show again next time.
            if (BeledeConfigHelper.getInstance().getSpeechWakeUpRemind()) {
                final MsgDialogFragment msgDialogFragment = DialogFactory.buildMsgDialog(getString(R.string.beld_speech_tip_remind),
                        Gravity.NO_GRAVITY);
                msgDialogFragment.setTitle(getString(R.string.beld_speech_tip));
                msgDialogFragment.setNegativeMsg(R.string.beld_speech_tips_next, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialogFragment.dismiss();
                        BeledeConfigHelper.getInstance().startSpeechWakeUp();
                    }
                });
                msgDialogFragment.setNegativeTextColorRid(R.color.comm_main);
                msgDialogFragment.setPositiveMsg(R.string.beld_speech_tips_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialogFragment.dismiss();
                        BeledeConfigHelper.getInstance().setSpeechWakeUpRemind(false);
                        BeledeConfigHelper.getInstance().startSpeechWakeUp();
                    }
                });
                msgDialogFragment.setPositiveTextColorRid(R.color.comm_main);
                // Because the dialog can be cancelled, it may close without either button, and
                // then this code does not start listening.
                msgDialogFragment.setCancelable(true);
                msgDialogFragment.setTouchCancelEnable(true);
                msgDialogFragment.show(this);
            } else {
                BeledeConfigHelper.getInstance().startSpeechWakeUp();
            }
        } else {
            BeledeConfigHelper.getInstance().stopSpeechWakeUp();
        }
    }

    private void requestDynamicPermission() {
        // Three callbacks for Permission.MICROPHONE: the first enables wake-up, the second opens a
        // dialog leading to the system settings with REQ_CODE_SETTING_AUDIO, and the third is
        // empty.
        WuPermission.requestDynamicPermissions(this, R.string.bsvw_permission_request_audio_fail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSetSpeechWakeUp(true);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WuPermission.defaultSettingDialog(BeledeSettingsFragment.this, REQ_CODE_SETTING_AUDIO)
                                .setMessage(R.string.bsvw_permission_msg_audio_failed)
                                .setNegativeButton(R.string.bsvw_permission_cancel, null)
                                .show();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                Permission.MICROPHONE);
    }
}
