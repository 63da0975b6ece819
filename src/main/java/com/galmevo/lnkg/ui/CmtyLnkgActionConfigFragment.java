/*
 * Page that edits the control values of one cached rule device (trigger or action), which it looks
 * up by the aid passed in the bundle. Each row is a manifest item for the device type, shown with
 * its current value. A click either hands off to LnkgUiMediator, with the value returning in
 * onActivityResult, or opens a bottom list built from the item's value table. Both paths write
 * through setCfgValue straight into the cached LnkgRuleDev object, so the caller reads the result
 * from the cache. The OK button only checks that at least one config exists.
 */
package com.galmevo.lnkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.ValueList;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.ui.helper.CommLnkgData;
import com.galmevo.lnkg.ui.helper.LnkgActionParser;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联动动作配置界面: 为选中设备的触发或执行动作设置各控件的值 (取值来自自定义清单).
 * 确定后以结果 -1 返回, 动作的配置写在缓存 (aid) 的动作中.
 */
public class CmtyLnkgActionConfigFragment extends BaseListFragment implements View.OnClickListener {
    private static final String KEY_LNKG_UID = "key.linkage.uid";
    private static final String KEY_LNKG_AID = "key.linkage.aid";

    /**
     * 1 selects the trigger items of the manifest device and any other value selects the action
     * items; the page defaults to 2.
     */
    private byte mLnkgType = 2;
    private int mLnkgAid;
    private LnkgRuleDev mLnkgRuleDev;

    /**
     * 场景中的执行动作配置
     */
    public static void showThisPage(@NonNull BaseFragment fragment, long uid, int aid) {
        // Fixed action 1 and type 2, so scene actions always show the execution items.
        showThisPage(fragment, (byte) 1, (byte) 2, uid, aid);
    }

    /**
     * @param type 1 触发, 2 执行
     * @param aid  缓存中的动作
     */
    public static void showThisPage(@NonNull BaseFragment fragment, byte action, byte type, long uid, int aid) {
        Bundle bd = CommLnkgData.buildLnkgBundle(action, type);
        bd.putLong(KEY_LNKG_UID, uid);
        bd.putInt(KEY_LNKG_AID, aid);
        // 4094 is the request code that CmtyLnkgChoseSubDevFragment and
        // CmtyLnkgNormalModifyFragment check for in onActivityResult.
        SimpleActivity.startFragmentForResult(fragment, CmtyLnkgActionConfigFragment.class, bd, 4094);
    }

    @Override
    protected void initField() {
        // A missing type falls back to 2, meaning execution items.
        mLnkgType = mExtra.getByte(CommLnkgData.KEY_LNKG_TYPE, (byte) 2);
        mLnkgAid = mExtra.getInt(KEY_LNKG_AID);
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_ok, this);
    }

    @Override
    protected boolean initDatas() {
        // The page works on the cached object itself rather than a copy, so every edit here is
        // visible to whoever cached it.
        Object action = LnkgCacheManager.getManager().peekLnkgAction(mLnkgAid);
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // Returning false when the cache entry is gone or not a rule device, or when there is no
        // community interface, stops the page from loading any data.
        if (!(action instanceof LnkgRuleDev) || cmnty == null) {
            return false;
        }
        mLnkgRuleDev = (LnkgRuleDev) action;
        LnkgDevUiInfo uiInfo = cmnty.getCustomLnkgDevType(mLnkgRuleDev.getDevId());
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(uiInfo != null ? uiInfo.getName()
                    : ThemeManager.getString(R.string.lnkg_action_config));
        }
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<SimpleNextData> rows = new ArrayList<>();
        // Rows follow the manifest's item order for this device type; values already set but
        // missing from the manifest are not listed.
        for (LnkgManifestCfgItemV2 item : getCfgItems()) {
            SimpleNextData row = new SimpleNextData();
            row.title = item.getTitle();
            LnkgCfgItemBase cfg = mLnkgRuleDev.findDevConfig(item.getName());
            // The stored config is turned into display text against the manifest item; items that
            // have no config yet show the not-set string.
            row.rightDesc = cfg != null ? LnkgActionParser.getParser().parseValue(item, cfg, mLnkgRuleDev)
                    : ThemeManager.getString(R.string.lnkg_action_not_set);
            row.extraObj = item;
            row.mItemClickListener = mItemClickListener;
            rows.add(row);
        }
        updateListDatas(rows);
    }

    private List<LnkgManifestCfgItemV2> getCfgItems() {
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        LnkgManifestV2.Dev dev = manifest != null ? manifest.findDev(mLnkgRuleDev.getDevId()) : null;
        // With no manifest, or no device entry for this devId, the list is empty and the page
        // shows no rows.
        return dev != null ? dev.getItems(mLnkgType == 1) : new ArrayList<LnkgManifestCfgItemV2>();
    }

    private final IItemClickListener<SimpleNextData> mItemClickListener = new IItemClickListener<SimpleNextData>() {
        @Override
        public void onItemClick(View view, SimpleNextData data) {
            final LnkgManifestCfgItemV2 item = (LnkgManifestCfgItemV2) data.extraObj;
            // 由设备模块选值的控件 (如红外转发按键), 结果在 onActivityResult 中
            Bundle bd = new Bundle();
            bd.putString("k.ui_type.config", item.getName());
            List<Long> sns = mLnkgRuleDev.getSeltDevSn();
            // Only the first selected device serial is passed; 0 is passed when nothing is
            // selected.
            bd.putLong("dev_sn", sns.isEmpty() ? 0 : sns.get(0));
            // If the mediator handles this ui type it returns true and the value comes back later;
            // the last argument is the item's position in the current manifest list.
            if (LnkgUiMediator.getInstance().uiItemClick(item.getUiType(), CmtyLnkgActionConfigFragment.this,
                    bd, getCfgItems().indexOf(item))) {
                return;
            }
            ValueList table = LnkgActionParser.getParser().getValueList(item, mLnkgRuleDev);
            final List<Integer> values = table.mValues;
            List<String> descs = table.mDescs;
            // 只有取值表的控件在这里选值
            if (values.isEmpty() || descs.size() < values.size()) {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                return;
            }
            LnkgCfgItemBase cfg = mLnkgRuleDev.findDevConfig(item.getName());
            // The dialog preselects the stored value's position, and a stored value missing from
            // the table falls back to 0; for example, values [0,1,2] with stored 5 give indexOf
            // -1, then max gives 0.
            int select = cfg != null ? Math.max(values.indexOf(cfg.getIntValue()), 0) : 0;
            final BottomDialogFragment dialog = DialogFactory.buildBottomDialog(null,
                    descs.subList(0, values.size()).toArray(new String[0]), select);
            dialog.setTitle(item.getTitle());
            dialog.setNegativeMsg(R.string.common_cancel);
            dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen entry is stored as a one-element array value under the item's
                    // name.
                    setCfgValue(item.getName(), Collections.singletonList(values.get(dialog.getSelectedIndex())));
                    refreshPageUi();
                }
            });
            dialog.show(CmtyLnkgActionConfigFragment.this);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 红外转发按键 (请求码 247): 值为 [遥控ID, 按键ID], 语音键另加持续时间
        if (requestCode == 247 && resultCode == Activity.RESULT_OK && data != null) {
            // The list is copied into a new ArrayList so the duration can be appended; for
            // example, [remote, key] becomes [remote, key, duration].
            List<Integer> key = new ArrayList<>((List<Integer>) data.getSerializableExtra("k.ui_type.list"));
            if (data.hasExtra("hotel_vir_dev_duration")) {
                key.add(data.getIntExtra("hotel_vir_dev_duration", 0));
            }
            // The item name is read back from the result intent, which carries the
            // "k.ui_type.config" key put in the request bundle.
            setCfgValue(data.getStringExtra("k.ui_type.config"), key);
            refreshPageUi();
        }
    }

    /**
     * Looks up the config by name, creates it and appends it to the device's config list when it
     * is absent, then overwrites its whole array value. A device with a null config list gets a
     * new list.
     */
    private void setCfgValue(String name, List<Integer> value) {
        LnkgCfgItemBase cfg = mLnkgRuleDev.findDevConfig(name);
        if (cfg == null) {
            cfg = new LnkgCfgItemBase();
            cfg.setName(name);
            ArrayList<LnkgCfgItemBase> configs = mLnkgRuleDev.getDevConfigs();
            configs = configs != null ? configs : new ArrayList<LnkgCfgItemBase>();
            configs.add(cfg);
            mLnkgRuleDev.setDevConfigs(configs);
        }
        cfg.setArrValue(value);
    }

    @Override
    public void onClick(View v) {
        // 至少要设置一个控件的值
        if (SysUtils.Arrays.isEmpty(mLnkgRuleDev.getDevConfigs())) {
            showAlert(ThemeManager.getString(R.string.lnkg_action_config_empty));
            return;
        }
        // No data is returned; the caller finds the edited action in the cache under the same aid.
        setResult(Activity.RESULT_OK, null);
        finish();
    }
}
