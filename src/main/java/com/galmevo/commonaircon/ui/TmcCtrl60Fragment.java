/*
 * Abstract list screen that shows air-conditioner controls in a three-column grid and sends
 * control commands to per-control hook methods. initView builds the grid layout manager and the
 * adapter, and gives the span lookup the same adapter so an item can span several columns. While
 * the screen is resumed and not in group control, it listens for kit event 4 and answers by
 * calling mCmdHandler.doRefresh, which runs onRefreshDataAndUiEvent. mCmdHandler.doAction sends
 * command ids 1 to 7 to the matching ctrl* hook and every other id to ctrlCustomKey. The hooks are
 * empty here, so a subclass overrides only the controls it uses.
 */
package com.galmevo.commonaircon.ui;

import android.support.v7.widget.GridLayoutManager;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public abstract class TmcCtrl60Fragment extends BaseListFragment implements
        KitEventHandler, IItemClickListener, IItemLongClickListener {
    /**
     * Bit ORed onto a custom key id so that the result falls outside the built-in ids 1 to 7 for
     * key ids 0 to 127: key 5 becomes 0x1005, which doAction sends to ctrlCustomKey.
     */
    protected static final int SF_CTRL_TYPE_CUSTOM_MASK = 0x1000;
    protected static final int SF_CTRL_TYPE_SHORTCUT = 1;
    protected static final int SF_CTRL_TYPE_POWER = 2;
    protected static final int SF_CTRL_TYPE_WIND_DIRECTION = 3;
    protected static final int SF_CTRL_TYPE_TIMER = 4;
    protected static final int SF_CTRL_TYPE_MODE = 5;
    protected static final int SF_CTRL_TYPE_WIND = 6;
    protected static final int SF_CTRL_TYPE_TEMP = 7;
    /**
     * Column count, used both by the layout manager and by the span lookup, so a full-width item
     * can claim every column of a row.
     */
    protected static final int SF_DEF_GRID = 3;

    @Override
    protected void initView() {
        super.initView();

        getBarHelper().setTitleBarNewStyle();
        setBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_bg_set, -1));

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SF_DEF_GRID);
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        // The span lookup reads each item's span size from this adapter, so it must be the same
        // instance that is passed to setAdapter below.
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(adapter, SF_DEF_GRID));
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    @Override
    public void onCompatResume() {
        // For group control no event is registered, so device status changes do not trigger
        // refreshes on that screen.
        if (!isGroupControl()) {
            // event 4: device status changed
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        }
        super.onCompatResume();
    }

    @Override
    public void onCompatPause() {
        // Unregistering runs on every pause, including after a group-control resume that
        // registered nothing.
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int devHandle, int param) {
        // Every event is logged, but only event 4 leads to a refresh through mCmdHandler.doRefresh
        // and then onRefreshDataAndUiEvent.
        UiUtils.Dev.logKitEvent(this, event, devHandle, param);
        if (event == 4) {
            mCmdHandler.doCmdRefresh();
        }
    }

    /**
     * Example: keyId 5 gives 0x1000 | 5 = 0x1005.
     */
    protected int maskCustomKeyId(byte keyId) {
        return SF_CTRL_TYPE_CUSTOM_MASK | keyId;
    }

    /**
     * Undoes maskCustomKeyId by clearing the mask bit, and the byte cast keeps only the low 8
     * bits: 0x1005 gives 5.
     */
    protected byte getKeyIdFromMaskedId(int maskedId) {
        return (byte) (maskedId & ~SF_CTRL_TYPE_CUSTOM_MASK);
    }

    /**
     * Shared command dispatcher for the grid items. doAction ignores isLongClick, so short and
     * long clicks run the same hook.
     */
    protected CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int cmd, boolean isLongClick, Object obj) {
            switch (cmd) {
                case SF_CTRL_TYPE_SHORTCUT:
                    ctrlShortcut(obj);
                    break;
                case SF_CTRL_TYPE_POWER:
                    ctrlPower(obj);
                    break;
                case SF_CTRL_TYPE_WIND_DIRECTION:
                    ctrlWindDirect(obj);
                    break;
                case SF_CTRL_TYPE_TIMER:
                    ctrlTimer(obj);
                    break;
                case SF_CTRL_TYPE_MODE:
                    ctrlMode(obj);
                    break;
                case SF_CTRL_TYPE_WIND:
                    ctrlWindSpeed(obj);
                    break;
                case SF_CTRL_TYPE_TEMP:
                    ctrlTemp(obj);
                    break;
                // Masked custom ids arrive here unchanged, so ctrlCustomKey must call
                // getKeyIdFromMaskedId itself to get the key id back.
                default:
                    ctrlCustomKey(cmd, obj);
                    break;
            }
        }

        @Override
        public void doRefresh() {
            onRefreshDataAndUiEvent();
        }
    };

    /**
     * Returns the drawable for a control key. Unknown keys and the temperature key keep the add
     * icon. power is read only for the shortcut key, and mode only for the wind key.
     */
    protected int getAcCtrlPanelIc(int key, boolean power, byte mode) {
        int resId = R.drawable.cmac_ic_ctrl_add;
        switch (key) {
            case SF_CTRL_TYPE_SHORTCUT:
                // When power is on this shows the timer-off icon, and when power is off it shows
                // the timer-on icon.
                resId = power ? R.drawable.cmac_ic_ctrl_timer_off : R.drawable.cmac_ic_ctrl_timer_on;
                break;
            case SF_CTRL_TYPE_POWER:
                resId = R.drawable.cmac_ic_ctrl_power;
                break;
            case SF_CTRL_TYPE_WIND_DIRECTION:
                resId = R.drawable.cmac_ic_ctrl_fan;
                break;
            case SF_CTRL_TYPE_TIMER:
                resId = R.drawable.cmac_ic_ctrl_timer;
                break;
            case SF_CTRL_TYPE_MODE:
                resId = R.drawable.cmac_ic_ctrl_mode;
                break;
            case SF_CTRL_TYPE_WIND:
                // 3: low, 2: middle, 1: high, others: auto
                if (mode == 3) {
                    resId = R.drawable.cmac_ic_mode_speed_ic_low;
                } else if (mode == 2) {
                    resId = R.drawable.cmac_ic_mode_speed_ic_midd;
                } else if (mode == 1) {
                    resId = R.drawable.cmac_ic_mode_speed_ic_hight;
                } else {
                    resId = R.drawable.cmac_ic_mode_speed_ic_auto;
                }
                break;
            // The temperature key falls through with the add icon set at the top.
            case SF_CTRL_TYPE_TEMP:
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Empty default hooks: a command whose hook is not overridden does nothing.
     */
    protected void ctrlShortcut(Object obj) {
    }

    protected void ctrlPower(Object obj) {
    }

    protected void ctrlWindDirect(Object obj) {
    }

    protected void ctrlTimer(Object obj) {
    }

    protected void ctrlMode(Object obj) {
    }

    protected void ctrlWindSpeed(Object obj) {
    }

    protected void ctrlTemp(Object obj) {
    }

    protected void ctrlCustomKey(int cmd, Object obj) {
    }
}
