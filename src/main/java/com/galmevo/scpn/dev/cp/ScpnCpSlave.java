/*
 * Presents a scene panel behind a gateway as a device. Key count, key entries, names and icons are
 * read from the shared ScpnInfo's key state, and every reader copes with missing state. Name and
 * icon changes go to native calls, and their results are mapped through KitRs.clibRsMap. Control
 * pages open only after checkDataValid passes. The old or new UI page is then picked by the theme
 * setting, and a mini page is used for the short view. ScpnT10Slave reuses all of the key
 * handling.
 */
package com.galmevo.scpn.dev.cp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.scpn.R;
import com.galmevo.scpn.data.CLibScpnKey;
import com.galmevo.scpn.data.CLibScpnState;
import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.scpn.dev.ScpnBranchSlave;
import com.galmevo.scpn.ui.cp.ScpnCpDevShortFragment;
import com.galmevo.scpn.ui.cp.ScpnCpTabFragment;
import com.galmevo.scpn.ui.scpn60.Scpn60CpCtrlFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 情景面板（CP）：每个按键绑定联动规则，按下执行；按键名称和图标可设置
 */
public class ScpnCpSlave extends MacbeeSlave {
    /** 按键图标，按 {@link CLibScpnKey#mIconId} 取 */
    public static final int[] KEY_ICONS = {
            R.drawable.scpn_key_icon_0, R.drawable.scpn_key_icon_1, R.drawable.scpn_key_icon_2,
            R.drawable.scpn_key_icon_3, R.drawable.scpn_key_icon_4, R.drawable.scpn_key_icon_5,
    };

    /**
     * The same ScpnInfo given to the parent, so key state refreshed in it is seen here without
     * copying.
     */
    protected ScpnInfo mInfo;

    public ScpnCpSlave(ScpnInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        // Null-safe so list screens can query a panel whose info is not yet filled in.
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.SCENE_PANEL;
    }

    @Override
    public String branchId() {
        // Unbound panels keep the parent's branch; bound ones are all grouped under
        // ScpnBranchSlave.
        if (isUnBound()) {
            return super.branchId();
        }
        return ScpnBranchSlave.sBranchId;
    }

    @Override
    public boolean checkDataValid() {
        // Key state must be present; gotoControlPage and showControlPage refuse to open pages
        // until it is.
        return super.checkDataValid() && mInfo.mState != null;
    }

    /** 按键状态，没有数据时为 null */
    public CLibScpnState getScpnState() {
        return mInfo != null ? mInfo.mState : null;
    }

    /** 按键数量 */
    public int getKeyCount() {
        CLibScpnState state = getScpnState();
        // 0 keys when no state has arrived, so loops over key ids run zero times.
        return state != null ? state.mKeyCount : 0;
    }

    /** 按键 keyId（1 开始），没有时为 null */
    public CLibScpnKey getKey(byte keyId) {
        CLibScpnState state = getScpnState();
        if (state == null || state.mKeys == null) {
            return null;
        }
        // Keys are matched on mKeyId rather than array position, so entries may be in any order;
        // null entries are skipped and the first match wins.
        for (CLibScpnKey key : state.mKeys) {
            if (key != null && key.mKeyId == keyId) {
                return key;
            }
        }
        return null;
    }

    /** 用户设置的按键名称，没有设置时为空串 */
    public String getKeyName(byte keyId) {
        CLibScpnKey key = getKey(keyId);
        // A key with its named flag off returns an empty string even when mName holds text, so
        // callers fall back to the default name.
        if (key == null || !key.mIsValid || key.mName == null) {
            return "";
        }
        return key.mName;
    }

    /** 按键的默认名称，例如 "Key 2" */
    public String getLocalDefaultKeyName(byte keyId) {
        // The key id is formatted into the resource string, so key 2 gets the default name with 2
        // in it.
        return ThemeManager.getString(R.string.scpn_key_default_name, keyId);
    }

    /** 按键图标 */
    public int getKeyIconResId(byte keyId) {
        CLibScpnKey key = getKey(keyId);
        // A missing key, or an index outside KEY_ICONS, falls back to icon 0; with 6 icons,
        // mIconId 9 or -1 shows icon 0.
        int icon = key != null ? key.mIconId : 0;
        if (icon < 0 || icon >= KEY_ICONS.length) {
            icon = 0;
        }
        return KEY_ICONS[icon];
    }

    /**
     * 设置按键名称
     * @return 0 成功
     */
    public int setKeyName(byte keyId, String name) {
        // A null name is sent as an empty string; ScpnCpNameFragment treats the mapped result 0 as
        // success.
        return KitRs.clibRsMap(jniSetKeyName(getHandle(), keyId, name == null ? "" : name));
    }

    /**
     * 设置按键图标
     * @param iconId {@link #KEY_ICONS} 的序号
     */
    public int setKeyIcon(byte keyId, int iconId) {
        // iconId is narrowed to a byte, so only values 0 to 127 reach the device unchanged.
        return KitRs.clibRsMap(jniSetKeyIcon(getHandle(), keyId, (byte) iconId));
    }

    /**
     * 按键是否按两列竖排（奇数键在左列，偶数键在右列）：双数按键的面板是两列
     */
    public boolean controlUiVerticalStyle() {
        int count = getKeyCount();
        // Only even counts above 3 use two columns: 4 or 6 keys give true, while 2, 3 or 5 give
        // false.
        return count > 3 && count % 2 == 0;
    }

    @Override
    public int getIconRid() {
        return R.drawable.scpn_cp_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.scpn_cp_dev_name;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.scpn_cp_colorful_dev_icon;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // A nonzero common status resource, such as an offline state, replaces the key count text.
        int resId = getCommDevStatusRes(false);
        if (resId != 0) {
            desc.append(ThemeManager.getString(resId));
        } else {
            desc.append(ThemeManager.getString(R.string.scpn_key_count, getKeyCount()));
        }
        return desc;
    }

    @Override
    public int getDevAttr() {
        // No controllable attributes, so ctrlDevAttr answers every request with RS_NOT_SUPPORT.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return KitRs.RS_NOT_SUPPORT;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean intent) {
        // Without intent or valid key state, the call reports false and nothing opens.
        if (!intent || !checkDataValid()) {
            return false;
        }
        // The new UI opens Scpn60CpCtrlFragment; the old UI opens the tab page with false.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            Scpn60CpCtrlFragment.showThisPage(context, getHandle());
        } else {
            ScpnCpTabFragment.showThisPage(context, getHandle(), false);
        }
        return true;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean mini) {
        // The mini page needs valid key state; otherwise, and for full pages, the parent decides.
        if (mini && checkDataValid()) {
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), ScpnCpDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, mini);
    }

    /**
     * 设置按键名称
     * @param handle 面板句柄
     * @param keyId 按键（1 开始）
     * @param name 名称
     */
    private static native int jniSetKeyName(int handle, byte keyId, String name);

    /**
     * 设置按键图标
     * @param handle 面板句柄
     * @param keyId 按键（1 开始）
     * @param iconId 图标序号
     */
    private static native int jniSetKeyIcon(int handle, byte keyId, byte iconId);
}
