/*
 * Builds the controller's settings list from the device each time refreshPageUi runs, in up to
 * three sections: work mode, network (repeater, DHCP, WAN) and APs. Each control calls one
 * IFunsAcDev method and passes the result code to result, which reacts only to failure. On success
 * the page waits for the device-info event, registered between resume and pause, then looks the
 * device up again and rebuilds the list. WAN and AP changes run through chains of wheel and text
 * dialogs that fill one request object step by step and send it only at the last confirm.
 */
package com.galmevo.ifunsac.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ifunsac.R;
import com.galmevo.ifunsac.data.ClibApItem;
import com.galmevo.ifunsac.data.ClibApTemplateItem;
import com.galmevo.ifunsac.data.ClibRouterStat;
import com.galmevo.ifunsac.data.IFunsAcInfo;
import com.galmevo.ifunsac.dev.IFunsAcDev;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibApAcStat;
import com.galmevo.wukit.data.ClibDHCPConfig;
import com.galmevo.wukit.data.ClibWanConfig;
import com.galmevo.wukit.data.ClibWanConfigReqItem;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;

import java.util.ArrayList;
import java.util.List;

/**
 * iFuns 控制器的控制页：工作模式（路由/旁路）、中继、DHCP 开关、WAN 设置、AP 工作模式和 AP 列表（点击改名，长按选模板）；
 * 设备更新（事件 4）后重建
 */
public class IFunsAcControlFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Set by initDatas and replaced on device-info events. The list code treats it as non-null
     * because initDatas returns false otherwise.
     */
    private IFunsAcDev mDev;
    /** 静态 IP 依次输入的各项 */
    private static final int[] STATIC_FIELDS = {R.string.ifac_wan_ip, R.string.ifac_wan_mask,
            R.string.ifac_wan_gateway, R.string.ifac_wan_dns};

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof IFunsAcDev) {
            mDev = (IFunsAcDev) dev;
        }
        return mDev != null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens for device-info updates of this handle only while resumed. onCompatPause removes
        // the registration.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, KitUeEventProc.EV_DEV_INFO);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (event == KitUeEventProc.EV_DEV_INFO) {
            // The device is looked up again by handle. If the lookup is not an IFunsAcDev, the
            // previous object is kept and the page is still redrawn.
            BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
            if (dev instanceof IFunsAcDev) {
                mDev = (IFunsAcDev) dev;
            }
            refreshPageUi();
        }
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();
        // The stat may be null, and each section below checks it before use.
        ClibRouterStat stat = mDev.getRouterStat();

        // 工作模式
        ClibApAcStat acStat = stat == null ? null : stat.getApAcStat();
        // The mode section exists only when the controller reports mode support. Routing is
        // checked for mode 1 and bypass for mode 2; any other value checks neither.
        if (acStat != null && acStat.isSupportAcMode()) {
            SimpleVerticalListData mode = new SimpleVerticalListData();
            mode.addChildData(buildCheck(ThemeManager.getString(R.string.ifac_model_routing),
                    acStat.getAcMode() == 1, new Runnable() {
                        @Override
                        public void run() {
                            result(mDev.setAcMode((byte) 1));
                        }
                    }));
            mode.addChildData(buildCheck(ThemeManager.getString(R.string.ifac_model_bypass),
                    acStat.getAcMode() == 2, new Runnable() {
                        @Override
                        public void run() {
                            result(mDev.setAcMode((byte) 2));
                        }
                    }));
            list.add(mode);
        }

        // 中继和 DHCP
        SimpleVerticalListData net = new SimpleVerticalListData();
        // Read once per rebuild and captured, so a click asks for the opposite of what was shown.
        // Info that is not an IFunsAcInfo counts as off.
        final boolean repeatOn = mDev.getDevInfo() instanceof IFunsAcInfo && ((IFunsAcInfo) mDev.getDevInfo()).mRepeatOn;
        net.addChildData(buildCheck(ThemeManager.getString(R.string.ifac_repeat), repeatOn, new Runnable() {
            @Override
            public void run() {
                result(mDev.ctrlRepeatOnoff(!repeatOn));
            }
        }));
        final ClibDHCPConfig dhcp = mDev.getDhcpConfig();
        if (dhcp != null) {
            net.addChildData(buildCheck(ThemeManager.getString(R.string.ifac_dhcp), dhcp.mEnable, new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request is a clone of the shown config with only mEnable flipped. A
                        // clone failure is printed and nothing is sent.
                        ClibDHCPConfig next = dhcp.clone();
                        next.mEnable = !dhcp.mEnable;
                        result(mDev.configDevDHCP(next));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
        // WAN 口（第一个）的上网方式
        final String[] wanTypes = ThemeManager.getStringArray(R.array.ifac_wan_types);
        ClibWanConfig wan = mDev.getWanConfig();
        // Only the first WAN item is shown. A null config or an empty item list leaves wan0 null.
        final ClibWanConfigReqItem wan0 = wan == null || wan.getItems().length == 0 ? null : wan.getItems()[0];
        SimpleNextData wanItem = new SimpleNextData();
        wanItem.title = ThemeManager.getString(R.string.ifac_wan);
        // known guards the array index. A type outside the label array shows an empty description,
        // and the dialog then opens at index 0.
        final boolean known = wan0 != null && wan0.mWanType >= 0 && wan0.mWanType < wanTypes.length;
        wanItem.rightDesc = known ? wanTypes[wan0.mWanType] : "";
        wanItem.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                configWan(wanTypes, known ? wan0.mWanType : 0);
            }
        };
        net.addChildData(wanItem);
        list.add(net);

        // AP 列表
        if (stat != null && stat.isSupportApList() && stat.getApItems() != null) {
            // Shown only when the controller supports AP lists and has an AP array. The AP-mode
            // row comes first, then one row per AP, and each row's listeners capture that AP.
            SimpleVerticalListData aps = new SimpleVerticalListData();
            aps.addChildData(buildApModeItem(stat.getApMode()));
            for (final ClibApItem ap : stat.getApItems()) {
                SimpleNextData item = new SimpleNextData();
                item.title = ap.mName;
                item.rightDesc = ThemeManager.getString(ap.mOnline ? R.string.bsvw_comm_online : R.string.bsvw_comm_offline);
                // 点击改 AP 名字，长按选择 AP 关联的模板
                item.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                    @Override
                    public void onItemClick(View view, BaseHolderData data) {
                        renameAp(ap);
                    }
                };
                item.mItemLongClickListener = new IItemLongClickListener<BaseHolderData>() {
                    @Override
                    public boolean onItemLongClick(View view, BaseHolderData data) {
                        // Reads the stat again at long-press time instead of using the one this
                        // list was built from, so the wheel lists the templates the device holds
                        // now.
                        relateTemplate(ap, mDev.getRouterStat());
                        return true;
                    }
                };
                aps.addChildData(item);
            }
            list.add(aps);
        }
        // Replaces the whole list, so rows and their listeners are rebuilt on every refresh.
        updateListDatas(list);
    }

    private void renameAp(final ClibApItem ap) {
        DialogFactory.showModifyNameDialog(this, ap.mName, ap.mName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog delivers the new name as the clicked view's tag.
                result(mDev.setApName(ap.mApId, (String) v.getTag()));
            }
        });
    }

    /** 选择 AP 关联的模板（模板由控制器给出） */
    private void relateTemplate(final ClibApItem ap, ClibRouterStat stat) {
        // A missing or empty template list ends with a toast and no dialog.
        final ClibApTemplateItem[] templates = stat == null ? null : stat.getTemplates();
        if (templates == null || templates.length == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.ifac_no_template));
            return;
        }
        String[] names = new String[templates.length];
        String current = null;
        // The wheel preselects the template whose id matches the AP's. With no match, current
        // stays null; with duplicate ids, the last match wins.
        for (int i = 0; i < templates.length; i++) {
            names[i] = templates[i].mName;
            if (templates[i].mTemplateId == ap.mTemplateId) {
                current = names[i];
            }
        }
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(ap.mName, null);
        dialog.addItems(WheelDialogFragment.buildItem(2).addDataSource(names).currentValue(current));
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Indexes templates in the same order as names. The AP is sent as a one-element
                // array.
                byte templateId = templates[dialog.getSelectedIndex(2)].mTemplateId;
                result(mDev.relateApTemplate(templateId, new byte[]{ap.mApId}));
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

    /** AP 工作模式：点击在路由/旁路中选择 */
    private SimpleNextData buildApModeItem(final byte apMode) {
        final String[] names = {ThemeManager.getString(R.string.ifac_model_routing),
                ThemeManager.getString(R.string.ifac_model_bypass)};
        SimpleNextData item = new SimpleNextData();
        item.title = ThemeManager.getString(R.string.ifac_ap_mode);
        // Modes 1 and 2 map to names[0] and names[1]. Any other value shows an empty description,
        // and the dialog preselects routing.
        item.rightDesc = apMode == 1 || apMode == 2 ? names[apMode - 1] : "";
        item.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(
                        ThemeManager.getString(R.string.ifac_ap_mode), null);
                dialog.addItems(WheelDialogFragment.buildItem(2).addDataSource(names)
                        .currentValue(apMode == 2 ? names[1] : names[0]));
                dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Adding one turns the wheel position back into a mode, so index 1 gives
                        // mode 2, bypass.
                        result(mDev.setApMode((byte) (dialog.getSelectedIndex(2) + 1)));
                    }
                });
                dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
                dialog.show(IFunsAcControlFragment.this);
            }
        };
        return item;
    }

    /** 选择 WAN 口上网方式：DHCP 直接下发，静态 IP 依次输入地址，PPPoE 输入账号和密码 */
    private void configWan(String[] wanTypes, int current) {
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.ifac_wan), null);
        dialog.addItems(WheelDialogFragment.buildItem(2).addDataSource(wanTypes)
                .currentValue(wanTypes[current]));
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final ClibWanConfigReqItem item = new ClibWanConfigReqItem();
                // The wheel index is used as the WAN type, so the order of the type labels decides
                // the code sent. Type 0 sends at once, type 1 starts the static-address prompts,
                // and anything higher asks for a PPPoE user and password.
                item.mWanType = (byte) dialog.getSelectedIndex(2);
                if (item.mWanType == 0) {
                    result(mDev.configDevWanItem(item));
                } else if (item.mWanType == 1) {
                    askStaticField(item, 0);
                } else {
                    // The item is captured by the nested listeners. The user name is stored first,
                    // then the password from the second dialog, and only the password confirm
                    // sends.
                    final TextInputDialogFragment user = DialogFactory.buildInputTextDialog(
                            ThemeManager.getString(R.string.ifac_wan_pppoe_user), "");
                    user.setNegativeMsg(R.string.bsvw_comm_cancel);
                    user.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.mUser = user.getCurrentValue();
                            DialogFactory.showModifyPwdDialog(IFunsAcControlFragment.this, null, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // As in renameAp, the entered text arrives as the view's tag.
                                    item.mPassword = (String) v.getTag();
                                    result(mDev.configDevWanItem(item));
                                }
                            });
                        }
                    });
                    user.show(IFunsAcControlFragment.this);
                }
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

    /** 静态 IP 的第 field 项（地址、掩码、网关、DNS），全部输入后下发 */
    private void askStaticField(final ClibWanConfigReqItem item, final int field) {
        // Recursion ends once all four fields are filled: field reaches STATIC_FIELDS.length only
        // after the DNS value at index 3 is accepted.
        if (field == STATIC_FIELDS.length) {
            result(mDev.configDevWanItem(item));
            return;
        }
        final TextInputDialogFragment dlg = DialogFactory.buildInputTextDialog(ThemeManager.getString(STATIC_FIELDS[field]), "");
        dlg.setNegativeMsg(R.string.bsvw_comm_cancel);
        dlg.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseIp returns -1 for bad text and a non-negative value otherwise. A negative
                // result therefore shows the toast and asks the same field again.
                long ip = parseIp(dlg.getCurrentValue());
                if (ip < 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.ifac_wan_bad_ip));
                    askStaticField(item, field);
                    return;
                }
                if (field == 0) {
                    item.mIp = (int) ip;
                } else if (field == 1) {
                    item.mMask = (int) ip;
                } else if (field == 2) {
                    item.mGateway = (int) ip;
                } else {
                    item.mDns = (int) ip;
                }
                // Moves to the next prompt with the same item, so every confirmed value stays set.
                askStaticField(item, field + 1);
            }
        });
        dlg.show(this);
    }

    /** "a.b.c.d" 转为地址（高位在前），不是地址时为 -1 */
    private static long parseIp(String text) {
        // Limit -1 keeps empty parts, so text like "1..2.3" splits into four parts and is then
        // rejected by the digit check. Null text gives no parts and returns -1.
        String[] parts = text == null ? new String[0] : text.trim().split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        long ip = 0;
        for (String part : parts) {
            // Each part must be one to three digits and at most 255, so "256" and "+1" both fail.
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return -1;
            }
            ip = ip << 8 | Integer.parseInt(part);
        }
        return ip;
    }

    /**
     * checked only sets the initial state. The listener runs the action on every click without
     * reading the box.
     */
    private SimpleCheckEnhData buildCheck(String title, boolean checked, final Runnable action) {
        SimpleCheckEnhData data = new SimpleCheckEnhData();
        data.title = title;
        data.checked = checked;
        data.checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        };
        return data;
    }

    /** 失败时提示并恢复界面，成功时等设备更新 */
    private void result(int rs) {
        // On failure the list is rebuilt from the current device data, so a check box the user
        // toggled shows the device's state again. On success nothing happens here, because the
        // device-info event redraws the page.
        if (rs != KitRs.RS_OK) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            refreshPageUi();
        }
    }
}
