/*
 * Adapts an IR slave for the multisensor product by overriding how it is named, described,
 * coloured, swiped and opened. State comes from superclass accessors such as getCommMcbInfo,
 * getCommDevStatusRes, isOnline and getHandle. Swipe action 17 gets its own edit dialog, and every
 * other action is passed to the superclass. Control-page requests go either to a short control
 * page built from the device handle or to the IR tab page.
 */
package com.galmevo.multisensor6.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.irrt.data.McbIrrtInfo;
import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.irrt.ui.McbIrrtTabFragment;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.impl.Mul6ShortCtrlImpl;
import com.galmevo.multisensor6.ui.McbMul6DevShortFragment;
import com.galmevo.view.recyview.swipe.OnDefaultSwipeEditListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;

import java.util.ArrayList;
import java.util.List;

public class McbMul6IrrtSlave extends McbIrrtSlave {
    public McbMul6IrrtSlave(McbIrrtInfo stat) {
        super(stat);
    }

    @Override
    public String getNickName() {
        // A default name is produced only when common device info is present; without it the
        // method returns null rather than a fallback string.
        if (null != getCommMcbInfo()) {
            return UiUtils.Dev.getDefaultName(this);
        }
        return null;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int actionId) {
        // Action 17 is consumed here and returns 0 without reaching the superclass; any other id
        // falls to the default branch and then to super.doSwipeAction.
        switch (actionId) {
            case 17:
                SwipeItemHelper.getInstance().showCustomSwipeEditDialog(fragment, getHandle(),
                        new OnDefaultSwipeEditListener() {
                            @Override
                            public List<SwipeEditItem> getEditItems(int mask) {
                                List<SwipeEditItem> editItems = new ArrayList<>();
                                // The dialog gets exactly one item, an unbind entry built from the
                                // dialog's mask; its click handler checks the type before casting,
                                // so a device that is not a MacbeeSlave is ignored.
                                editItems.add(buildUnBindSlave(mask)
                                        .setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(@NonNull BaseFragment fragment,
                                                                    @NonNull BaseDev baseDev) {
                                                if (baseDev instanceof MacbeeSlave) {
                                                    showUnbindDialog(fragment, (MacbeeSlave) baseDev);
                                                }
                                            }
                                        }));
                                return editItems;
                            }
                        });
                return 0;
            default:
                break;
        }
        return super.doSwipeAction(fragment, actionId);
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // 无数据时，显示在线状态
        int resId = getCommDevStatusRes(false);
        // A zero status id and the not-authorised status both show the online text, so getString
        // is never called with resource id 0.
        if (resId == 0 || resId == R.string.bsvw_comm_not_auth) {
            ssb.append(ThemeManager.getString(R.string.bsvw_comm_online));
        } else {
            ssb.append(ThemeManager.getString(resId));
        }

        return ssb;
    }

    @Override
    public int getIconColorRid() {
        if (isOnline()) {
            return R.color.comm_main;
        }

        return R.color.comm_offline_color;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean returnParent) {
        // The short control data is built from the handle and checked with isValid; only valid
        // data opens the short fragment, otherwise the superclass decides what to show.
        Mul6ShortCtrlImpl ctrl = new Mul6ShortCtrlImpl(getHandle());
        ctrl.createData();
        if (ctrl.isValid()) {
            McbMul6DevShortFragment.showThisPage(fragment, ctrl);
            return true;
        }
        return super.showControlPage(fragment, returnParent);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean is60) {
        // When is60 is false nothing is opened and false is returned; when true the analytics
        // event is recorded before the IR tab page opens.
        if (is60) {
            UserAnalysisAgent.Dev.mcbIrrt(context);
            McbIrrtTabFragment.showThisPage(context, getHandle());
        }
        return is60;
    }

    /**
     * Upgrade is reported as unsupported for this slave, whatever the superclass would answer.
     */
    @Override
    public boolean canMcbSlaveUpgrade() {
        return false;
    }
}
