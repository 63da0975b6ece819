/*
 * Control page for T10 scene panels, building the same key grid and ring as the CP page from each
 * key's name and bound rules, but without key icons. A title bar menu opens key editing, device
 * information and the FAQ page. Unlike the CP page, a key counts toward the ring once it has
 * either rules or a user name, and unbound keys use the plain default background rather than the
 * line one.
 */
package com.galmevo.scpn.ui.scpn60;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.t10.ScpnT10Slave;
import com.galmevo.scpn.theme.ScenePanelThemeProvider;
import com.galmevo.scpn.ui.scpn60.data.Scpn60KeyData;
import com.galmevo.scpn.ui.scpn60.helper.Scpn60Helper;
import com.galmevo.scpn.ui.t10.ScpnT10EditKeyNewFragment;
import com.galmevo.scpn.ui.t10.ScpnT10NameFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Scpn60T10CtrlFragment extends Scpn60BaseCtrlFragment {
    protected ScpnT10Slave mT10Slave;

    /**
     * Opens this fragment in a SimpleActivity for the device with the given handle.
     */
    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, Scpn60T10CtrlFragment.class, handle);
    }

    @Override
    protected void initTitleMore() {
        mCtrlBarHelper.addRightButton(R.drawable.bsvw_ic_pop_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = new PopMenu(getActivity());

                PopMenuItem _menuEdit = new PopMenuItem(R.drawable.bsvw_comm_edit, getString(R.string.scpn_t10_edit_title));
                PopMenuItem _menuInfo = new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info, getStringSafely(R.string.bsvw_dev_setting_dev_info));
                PopMenuItem _menuHelp = new PopMenuItem(R.drawable.bsvw_ic_more_menu_help, getString(R.string.bsvw_dev_setting_faq));

                popMenu.addItem(_menuEdit);
                popMenu.addItem(_menuInfo);
                popMenu.addItem(_menuHelp);
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String text) {
                        // Items are matched by their displayed text, so each label must compare
                        // equal to the string the item was created with.
                        if (getStringSafely(R.string.scpn_t10_edit_title).equals(text)) {
                            ScpnT10EditKeyNewFragment.showThisPage(getContext(), mHandle);
                        } else if (getStringSafely(R.string.bsvw_dev_setting_faq).equals(text)) {
                            // The FAQ page opens only when a device is present, with the item text
                            // as its title.
                            if (mSlave != null) {
                                String faqUrl = mSlave.getFaqUrl();
                                CmpgWebViewFragment.showThisPage(getContext(), text, faqUrl);
                            }
                        } else if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(text)) {
                            // Device information is opened through the shared component manager
                            // with only the device handle in the bundle.
                            Bundle bundle = new Bundle();
                            bundle.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                        }
                    }
                });
                popMenu.show(v);
            }
        });
    }

    @Override
    protected void getScpnDev() {
        // For any other device type mT10Slave stays unset and mKeyCount keeps its earlier value.
        if (mSlave instanceof ScpnT10Slave) {
            mT10Slave = (ScpnT10Slave)mSlave;
            mKeyCount = mT10Slave.getKeyCount();
        }
    }

    @Override
    public void refreshPageUi() {
        // Rebuilds the grid layout only when the key count differs from the one it was last built
        // for.
        int currentKeyCount = mT10Slave.getKeyCount();
        if (mKeyCount != currentKeyCount) {
            mKeyCount = currentKeyCount;
            initLocRecyclerView(currentKeyCount);
        }
        mHolderDataList.clear();
        McbGwDev mcbGwDev = mT10Slave.getMaster();
        int bindRuleCount = 0;
        // Bind infos are indexed by key id minus one; 0 is passed as gateway serial when the panel
        // has no master.
        List<LnkgRuleBindInfo> bindRuleInfos = LnkgRuleBindInfo.getKeyBindInfos(
                mcbGwDev != null ? mcbGwDev.getSn() : 0,
                mT10Slave.getSn(), currentKeyCount, true);

        boolean[] isRealKeyName = new boolean[currentKeyCount];

        for (byte i = 1; i <= currentKeyCount; i++) {
            Scpn60KeyData scpn60KeyData = new Scpn60KeyData(i, mKeyCount, mRecyclerView);
            // A missing list, a list too short for this key or a null entry leaves the key with no
            // rule ids.
            if (bindRuleInfos != null && i-1 < bindRuleInfos.size() && bindRuleInfos.get(i-1) != null) {
                scpn60KeyData.mBindRuleIds = bindRuleInfos.get(i-1).getBindRuleIds();
                scpn60KeyData.mBindRuleType = bindRuleInfos.get(i-1).getBindType();
            }
            scpn60KeyData.mRealKeyName = mT10Slave.getKeyName(i);
            // The description shows the user's key name, or the local default name when none is
            // set.
            scpn60KeyData.mDesc = TextUtils.isEmpty(scpn60KeyData.mRealKeyName)
                    ? mT10Slave.getLocalDefaultKeyName(i) : scpn60KeyData.mRealKeyName;

            ScenePanelThemeProvider.getProvider();
            // Keys with rules get the main style; named keys without rules still count toward the
            // ring, so the hint appears only when no key has either.
            if (!SysUtils.Arrays.isEmpty(scpn60KeyData.mBindRuleIds)) {
                scpn60KeyData.setKeyStyle(mDrawableKeyMain, mColorKeyNameMain, mColorKeyDesc);
                isRealKeyName[i-1] = true;
                bindRuleCount++;
            } else if (!SysUtils.Text.isEmpty(scpn60KeyData.mRealKeyName)) {
                scpn60KeyData.setKeyStyle(mDrawableKeyDefault, mColorKeyNameDefault, mColorKeyDesc);
                isRealKeyName[i-1] = true;
                bindRuleCount++;
            } else {
                scpn60KeyData.setKeyStyle(mDrawableKeyDefault, mColorKeyNameDefault, mColorKeyDesc);
            }

            scpn60KeyData.mItemClickListener = mItemClickListener;
            mHolderDataList.add(scpn60KeyData);
        }
        // Reorders the cells before the adapter receives the list.
        convertScpnKeyDatas();

        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);

        // Unlike the CP page, the hint size does not depend on language.
        if (bindRuleCount == 0) {
            // Shows a different hint string from the CP page, and resetting mBindRuleCount makes
            // the next nonzero count repaint the colors.
            mRingTopShow.setCenterText(getStringSafely(R.string.scpn_cp_ctrl_not_add));
            mRingTopShow.setCenterTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_1, 0xd9000000));
            mRingTopShow.setmCenterTextSize(SysUtils.Dimen.sp2px(48f));
            mRingTopShow.setRingColor(null);
            mBindRuleCount = 0;
        } else if (mBindRuleCount != bindRuleCount) {
            // Requests a redraw so the new ring colors show; colors are replaced only when the
            // count changed since the last refresh.
            mRingTopShow.setRingColor(Scpn60Helper.getColorsByCnt(bindRuleCount));
            mRingTopShow.invalidate();
            mBindRuleCount = bindRuleCount;
        }
    }


    /**
     * For vertical-style panels with more than 3 keys, keeps odd key ids in order and moves even
     * ones to the end, e.g. keys 1 to 6 become 1, 3, 5, 2, 4, 6; 3 keys or fewer keep their order.
     */
    private void convertScpnKeyDatas() {
        // 将偶数键值数据放置于集合末尾
        if (mT10Slave.controlUiVerticalStyle() && mHolderDataList.size() > 3) {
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
        // T10 naming page class.
        if (!SysUtils.Arrays.isEmpty(scpn60KeyData.mBindRuleIds)) {
            mCommCmdHandler.onHappened(KEY_EXE_RULE, scpn60KeyData.mBindRuleIds);
        } else if (!TextUtils.isEmpty(scpn60KeyData.mRealKeyName)) {
            AlertToast.showShortAlert(Scpn60T10CtrlFragment.this, getStringSafely(R.string.lnkg_not_bind_rule));
        } else {
            LnkgRuleBindInfo.showBindRuleDialog(this, mHandle, scpn60KeyData.mKeyId, null,
                    ScpnT10NameFragment.class.getName());
        }
    }
}
