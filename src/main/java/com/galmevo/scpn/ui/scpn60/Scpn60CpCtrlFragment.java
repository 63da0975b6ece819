/*
 * Control page for CP scene panels: it reads each key's name, icon and bound rules and turns them
 * into grid cells styled by whether the key has rules. Taps run a bound key's rules, warn when a
 * named key has none, and open the rule binding dialog for an unnamed key. The ring shows a hint
 * when no key is bound and otherwise colors for the bound count.
 */
package com.galmevo.scpn.ui.scpn60;

import android.content.Context;
import android.text.TextUtils;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.theme.ScenePanelThemeProvider;
import com.galmevo.scpn.ui.cp.ScpnCpNameFragment;
import com.galmevo.scpn.ui.scpn60.data.Scpn60KeyData;
import com.galmevo.scpn.ui.scpn60.helper.Scpn60Helper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Scpn60CpCtrlFragment extends Scpn60BaseCtrlFragment {
    protected ScpnCpSlave mCpSlave;

    /**
     * Opens this fragment in a SimpleActivity for the device with the given handle.
     */
    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, Scpn60CpCtrlFragment.class, handle);
    }

    @Override
    protected void getScpnDev() {
        // For any other device type mCpSlave stays unset and mKeyCount keeps its earlier value.
        if (mSlave instanceof ScpnCpSlave) {
            mCpSlave = (ScpnCpSlave)mSlave;
            mKeyCount = mCpSlave.getKeyCount();
        }
    }

    @Override
    public void refreshPageUi() {
        // Rebuilds the grid layout only when the key count differs from the one it was last built
        // for.
        int currentKeyCount = mCpSlave.getKeyCount();
        if (mKeyCount != currentKeyCount) {
            mKeyCount = currentKeyCount;
            initLocRecyclerView(currentKeyCount);
        }
        mHolderDataList.clear();
        McbGwDev mcbGwDev = mCpSlave.getMaster();
        int bindRuleCount = 0;
        // Bind infos are indexed by key id minus one; 0 is passed as gateway serial when the panel
        // has no master.
        List<LnkgRuleBindInfo> bindRuleInfos = LnkgRuleBindInfo.getKeyBindInfos(
                mcbGwDev != null ? mcbGwDev.getSn() : 0,
                mCpSlave.getSn(), currentKeyCount, true);

        boolean[] isRealKeyName = new boolean[currentKeyCount];

        for (byte i = 1; i <= currentKeyCount; i++) {
            Scpn60KeyData scpn60KeyData = new Scpn60KeyData(i, mKeyCount, mRecyclerView);
            // A missing list, a list too short for this key or a null entry leaves the key with no
            // rule ids.
            if (bindRuleInfos != null && i-1 < bindRuleInfos.size() && bindRuleInfos.get(i-1) != null) {
                scpn60KeyData.mBindRuleIds = bindRuleInfos.get(i-1).getBindRuleIds();
                scpn60KeyData.mBindRuleType = bindRuleInfos.get(i-1).getBindType();
            }
            scpn60KeyData.mKeyIcon = mCpSlave.getKeyIconResId(i);
            scpn60KeyData.mRealKeyName = mCpSlave.getKeyName(i);
            // The description shows the user's key name, or the local default name when none is
            // set.
            scpn60KeyData.mDesc = TextUtils.isEmpty(scpn60KeyData.mRealKeyName)
                    ? mCpSlave.getLocalDefaultKeyName(i) : scpn60KeyData.mRealKeyName;

            ScenePanelThemeProvider.getProvider();
            // Only keys with rules get the main style and count toward the ring; named and unnamed
            // unbound keys share the default line style.
            if (!SysUtils.Arrays.isEmpty(scpn60KeyData.mBindRuleIds)) {
                scpn60KeyData.setKeyStyle(mDrawableKeyMain, mColorKeyNameMain, mColorKeyDesc);
                isRealKeyName[i-1] = true;
                bindRuleCount++;
            } else if (!SysUtils.Text.isEmpty(scpn60KeyData.mRealKeyName)) {
                scpn60KeyData.setKeyStyle(mDrawableKeyDefaultLine, mColorKeyNameDefault, mColorKeyDesc);
                isRealKeyName[i-1] = true;
            } else {
                scpn60KeyData.setKeyStyle(mDrawableKeyDefaultLine, mColorKeyNameDefault, mColorKeyDesc);
            }

            scpn60KeyData.mItemClickListener = mItemClickListener;
            mHolderDataList.add(scpn60KeyData);
        }
        // Reorders the cells before the adapter receives the list.
        convertScpnKeyDatas();

        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);

        // With nothing bound, the ring shows a hint, at 48sp in Chinese and 24sp otherwise, and no
        // colors; resetting mBindRuleCount makes the next nonzero count repaint the colors.
        if (bindRuleCount == 0) {
            mRingTopShow.setCenterText(getStringSafely(R.string.scpn_cp_ctrl_not_add_new));
            mRingTopShow.setCenterTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_1, 0xd9000000));
            mRingTopShow.setmCenterTextSize(ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)
                    ? SysUtils.Dimen.sp2px(48f) : SysUtils.Dimen.sp2px(24f));
            mRingTopShow.setRingColor(null);
            mBindRuleCount = 0;
        } else if (mBindRuleCount != bindRuleCount) {
            mRingTopShow.setRingColor(Scpn60Helper.getColorsByCnt(bindRuleCount));
            mBindRuleCount = bindRuleCount;
        }
    }

    /**
     * For vertical-style panels with more than 3 keys, keeps odd key ids in order and moves even
     * ones to the end, e.g. keys 1 to 6 become 1, 3, 5, 2, 4, 6; 3 keys or fewer keep their order.
     */
    private void convertScpnKeyDatas() {
        // 将偶数键值数据放置于集合末尾
        if (mCpSlave.controlUiVerticalStyle() && mHolderDataList.size() > 3) {
            List<Scpn60KeyData> holderDataEvenList = new LinkedList<>();
            // 分离奇数键ID和偶数键ID，将偶数键ID的数据存放于集合末尾
            Iterator<Scpn60KeyData> iterator = mHolderDataList.iterator();
            while (iterator.hasNext()) {
                Scpn60KeyData next = iterator.next();
                if (next.mKeyId % 2 == 0) {
                    holderDataEvenList.add(next);
                    iterator.remove();
                }
            }
            mHolderDataList.addAll(holderDataEvenList);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onClickKey(Scpn60KeyData scpn60KeyData) {
        // Bound rules go through mCommCmdHandler as a KEY_EXE_RULE command; a named key without
        // rules only shows a toast; an unnamed key opens the bind dialog with its key id and the
        // CP naming page class.
        if (!SysUtils.Arrays.isEmpty(scpn60KeyData.mBindRuleIds)) {
            mCommCmdHandler.onHappened(KEY_EXE_RULE, scpn60KeyData.mBindRuleIds);
        } else if (!TextUtils.isEmpty(scpn60KeyData.mRealKeyName)) {
            AlertToast.showShortAlert(Scpn60CpCtrlFragment.this, getStringSafely(R.string.lnkg_not_bind_rule));
        } else {
            LnkgRuleBindInfo.showBindRuleDialog(this, mHandle, scpn60KeyData.mKeyId, null,
                    ScpnCpNameFragment.class.getName());
        }
    }
}
