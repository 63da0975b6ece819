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
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * iFuns 控制器的控制页：工作模式（路由/旁路）、中继、DHCP 开关和 AP 列表（点击改名，长按选模板）；设备更新（事件 4）后重建
 */
public class IFunsAcControlFragment extends BaseListFragment implements KitEventHandler {
    private IFunsAcDev mDev;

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
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (event == 4) {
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
        ClibRouterStat stat = mDev.getRouterStat();

        // 工作模式
        ClibApAcStat acStat = stat == null ? null : stat.getApAcStat();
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
                        ClibDHCPConfig next = dhcp.clone();
                        next.mEnable = !dhcp.mEnable;
                        result(mDev.configDevDHCP(next));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
        list.add(net);

        // AP 列表
        if (stat != null && stat.isSupportApList() && stat.getApItems() != null) {
            SimpleVerticalListData aps = new SimpleVerticalListData();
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
                        relateTemplate(ap, mDev.getRouterStat());
                        return true;
                    }
                };
                aps.addChildData(item);
            }
            list.add(aps);
        }
        updateListDatas(list);
    }

    private void renameAp(final ClibApItem ap) {
        DialogFactory.showModifyNameDialog(this, ap.mName, ap.mName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result(mDev.setApName(ap.mApId, (String) v.getTag()));
            }
        });
    }

    /** 选择 AP 关联的模板（模板由控制器给出） */
    private void relateTemplate(final ClibApItem ap, ClibRouterStat stat) {
        final ClibApTemplateItem[] templates = stat == null ? null : stat.getTemplates();
        if (templates == null || templates.length == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.ifac_no_template));
            return;
        }
        String[] names = new String[templates.length];
        String current = null;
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
                byte templateId = templates[dialog.getSelectedIndex(2)].mTemplateId;
                result(mDev.relateApTemplate(templateId, new byte[]{ap.mApId}));
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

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
        if (rs != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            refreshPageUi();
        }
    }
}
