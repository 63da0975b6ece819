/*
 * Page where the user picks home devices for each device slot of a linkage template and then saves
 * the template as a custom rule. showThisPage stores a deep copy of the template in
 * LnkgCacheManager and passes only its uid, and initDatas reads that copy back. Each tap adds or
 * removes a device's sn pair on the cached template itself. refreshPageUi then rebuilds every row
 * from the template, so the check marks always come from the template rather than from the rows.
 * On save, checkSeltDevs requires a selection in every non-global slot; the rule is then converted
 * to JSON and added through the community interface, and the cache entry is dropped only after
 * that succeeds.
 */
package com.galmevo.lnkg.ui.module;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgManifestV1;
import com.galmevo.lnkg.parse.LnkgTemplateDev;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动模板界面: 为模板的触发和执行各选择家中的设备, 保存时把模板转成自定义规则添加.
 */
public class CmtyModuleTriggerFragment extends BaseListFragment implements View.OnClickListener {
    private static final String KEY_LNKG_UID = "key.linkage.uid";

    private long mLnkgUid;
    private LnkgTemplateRule mTemplate;
    private LnkgCmntyInterface mCmntyInterface;

    public static void showThisPage(@NonNull BaseFragment fragment, LnkgTemplateRule rule) {
        Bundle bd = new Bundle();
        // 在副本上选择设备
        bd.putLong(KEY_LNKG_UID, LnkgCacheManager.getManager().cacheLnkgRule(SysUtils.Clone.serializeDeepCopy(rule)));
        // Selections are made on the copy, so the template the caller passed in is not changed;
        // the uid is the page's only link to the copy.
        SimpleActivity.startFragment(fragment.getContext(), CmtyModuleTriggerFragment.class, bd);
    }

    @Override
    protected void initField() {
        // A missing uid reads as 0, which LnkgCacheManager never hands out (its uids start at 1),
        // so initDatas then finds no rule.
        mLnkgUid = mExtra.getLong(KEY_LNKG_UID);
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, this);
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        Object rule = LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid);
        // Returning false reports that the page has no data: the cache entry is gone, is not a
        // template, or there is no community interface.
        if (!(rule instanceof LnkgTemplateRule) || mCmntyInterface == null) {
            return false;
        }
        mTemplate = (LnkgTemplateRule) rule;
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(mTemplate.getModuleName());
        }
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> rows = new ArrayList<>();
        rows.add(buildHead(ThemeManager.getString(R.string.lnkg_if) + " " + mTemplate.getIfDesc()));
        // A template may have no trigger device list, in which case only the IF heading is shown.
        if (mTemplate.getTrigDevs() != null) {
            for (LnkgTemplateDev dev : mTemplate.getTrigDevs()) {
                addDevRows(rows, dev);
            }
        }
        rows.add(buildHead(ThemeManager.getString(R.string.lnkg_then) + " " + mTemplate.getThenDesc()));
        for (LnkgTemplateDev dev : mTemplate.getExecDevs()) {
            addDevRows(rows, dev);
        }
        updateListDatas(rows);
    }

    private SimpleTextData buildHead(String title) {
        SimpleTextData head = new SimpleTextData();
        head.title = title;
        return head;
    }

    /** 模板中一个设备: 家中符合的设备, 可勾选 (云端定时等全局设备不用选) */
    private void addDevRows(List<BaseHolderData> rows, LnkgTemplateDev templateDev) {
        // Global slots such as cloud timers get no rows; checkSeltDevs skips them too, so they
        // never block saving.
        if (LnkgManifestV1.isGlobalDev(templateDev.getDevId())) {
            return;
        }
        for (BaseDev dev : getMyDevs(templateDev)) {
            long[] sns = getSns(dev);
            final SimpleCheckData row = new SimpleCheckData();
            row.title = UiUtils.Dev.getDevShowName(dev);
            row.desc = templateDev.getShowName();
            // The check mark is recomputed from the template on every refresh, and is the only
            // check state the page keeps.
            row.checked = templateDev.containSn(sns[0], sns[1]);
            // extraObj and mOriData carry the slot and the home device back to the click listener,
            // which needs both to build the sn pair.
            row.extraObj = templateDev;
            row.mOriData = dev;
            // The check box is given its own listener that calls the same handler, so tapping the
            // box and tapping the row toggle the selection in the same way.
            row.mItemClickListener = mItemClickListener;
            // 勾选框自己接收点击 (不经过行的点击)
            row.checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, row);
                }
            };
            rows.add(row);
        }
    }

    private List<BaseDev> getMyDevs(LnkgTemplateDev templateDev) {
        List<BaseDev> result = new ArrayList<>();
        List<BaseDev> devs = UiShareData.sApiFactory.getDevs();
        if (devs != null) {
            for (BaseDev dev : devs) {
                // Devices without device info are skipped. A device counts for a slot when the
                // template accepts its info digest; with no device list the result is empty.
                if (dev.getDevInfo() != null && templateDev.isMyDev(dev.getDevInfo().getDigest())) {
                    result.add(dev);
                }
            }
        }
        return result;
    }

    /** @return 独立设备 {sn, 0}, 总线设备 {主设备sn, sn} */
    private static long[] getSns(BaseDev dev) {
        Master master = UiShareData.sApiFactory.tryGetMaster(dev);
        // Example: a bus sub-device with sn 22 under master 10 gives {10, 22}; a standalone device
        // with sn 5 gives {5, 0}.
        return master != null ? new long[]{master.getSn(), dev.getSn()} : new long[]{dev.getSn(), 0};
    }

    private final IItemClickListener<SimpleCheckData> mItemClickListener = new IItemClickListener<SimpleCheckData>() {
        @Override
        public void onItemClick(View view, SimpleCheckData data) {
            LnkgTemplateDev templateDev = (LnkgTemplateDev) data.extraObj;
            long[] sns = getSns((BaseDev) data.mOriData);
            // Toggles the pair in the tapped slot, then rebuilds all rows so the check marks match
            // the template.
            if (templateDev.containSn(sns[0], sns[1])) {
                templateDev.removeDevSn(sns[0], sns[1]);
            } else {
                templateDev.addDevSn(sns[0], sns[1]);
            }
            refreshPageUi();
        }
    };

    /** @return 模板中每个要选设备的地方都至少选了一个 */
    private boolean checkSeltDevs() {
        List<LnkgTemplateDev> devs = new ArrayList<>();
        if (mTemplate.getTrigDevs() != null) {
            devs.addAll(mTemplate.getTrigDevs());
        }
        devs.addAll(mTemplate.getExecDevs());
        for (LnkgTemplateDev templateDev : devs) {
            if (LnkgManifestV1.isGlobalDev(templateDev.getDevId())) {
                continue;
            }
            boolean selt = false;
            // Only devices currently in the home are tested, so a pair for a device no longer
            // listed does not count as a selection.
            for (BaseDev dev : getMyDevs(templateDev)) {
                long[] sns = getSns(dev);
                selt |= templateDev.containSn(sns[0], sns[1]);
            }
            if (!selt) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!checkSeltDevs()) {
            showAlert(ThemeManager.getString(R.string.lnkg_dev_chose_empty));
            return;
        }
        // Any non-zero result counts as failure; the cached template stays, so the user can try
        // saving again.
        if (mCmntyInterface.addLnkgRule(mTemplate.convert2CustomRule().toJson()) != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        // The cache entry is released only after a successful add, just before the page closes.
        LnkgCacheManager.getManager().removeLnkgRule(mLnkgUid);
        showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
        finish();
    }
}
