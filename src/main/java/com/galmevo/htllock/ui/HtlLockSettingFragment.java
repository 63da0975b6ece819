/*
 * Lists the lock's notification switches and a row that opens the other settings page. Each
 * refresh looks the lock up again, adds a check row for each supported notice type the lock
 * reports, and ends with the other-settings row. Toggling a switch calls an admin-only
 * ctrlSetNotice. On refusal or failure, the list is rebuilt from the lock's state, which undoes
 * the toggle. Events are received between resume and pause.
 */
package com.galmevo.htllock.ui;

import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.HtlLockEventMapper;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibNoticeParam;
import com.galmevo.htllock.data.ClibNoticeStat;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁的设置标签: 各类事件是否推送通知, 以及进入其他设置 (音量、语言、设备信息、帮助).
 */
public class HtlLockSettingFragment extends BaseListFragment implements KitEventHandler {
    /** 通知类型 */
    public static final byte NOTICE_OPEN_DOOR = 1;
    /**
     * Compared with ClibNoticeStat.mType in getNoticeName; other types are still listed, named
     * with their number.
     */
    public static final byte NOTICE_ALARM = 2;
    public static final byte NOTICE_LOW_POWER = 3;

    private HtlLockSlave mHtlLockSlave;

    @Override
    protected void initField() {
        setImmerseTitle(false);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundImage(R.drawable.hlck_page_bg);
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) dev;
            return true;
        }
        return false;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Same ranges as the control page: 0..99 and 1100..1199 on the lock handle, plus 0..99 on
        // the master once the lock is known.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1100, 1199);
        if (mHtlLockSlave != null) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHtlLockSlave.getMasterHandle(), 0, 99);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private static String getNoticeName(byte type) {
        switch (type) {
            case NOTICE_OPEN_DOOR:
                return ThemeManager.getString(R.string.hlck_notice_open_door);
            case NOTICE_ALARM:
                return ThemeManager.getString(R.string.hlck_notice_alarm);
            case NOTICE_LOW_POWER:
                return ThemeManager.getString(R.string.hlck_notice_low_power);
            default:
                // Unknown types go through a format string with the type number, so new types
                // still get a readable row.
                return ThemeManager.getString(R.string.hlck_notice_other, type);
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // If the handle no longer maps to a lock, the list keeps its previous rows.
        if (!initDatas()) {
            return;
        }
        checkDevOffline(mHtlLockSlave);
        List<BaseHolderData> datas = new ArrayList<>();
        ClibNoticeStat[] stats = mHtlLockSlave.getNoticeStats();
        if (stats != null) {
            for (final ClibNoticeStat stat : stats) {
                // Null entries and types the lock does not support get no row.
                if (stat == null || !stat.mSupport) {
                    continue;
                }
                SimpleCheckData item = new SimpleCheckData();
                item.title = getNoticeName(stat.mType);
                // Reflects the lock's stored state, which is why rebuilding the list reverts a
                // toggle that did not take.
                item.checked = stat.mNotice;
                item.checkListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the box after the click, so the value sent is the new state; a
                        // view that is not a CheckBox sends false.
                        ctrlNotice(stat.mType, (v instanceof CheckBox) && ((CheckBox) v).isChecked());
                    }
                };
                datas.add(item);
            }
        }
        SimpleNextData other = new SimpleNextData();
        other.title = ThemeManager.getString(R.string.hlck_setting_other);
        other.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                HtlLockOtherSettingFragment.showThisPage(getRootFragment(), mHandle);
            }
        };
        // Always added last, even when the lock reports no notice types.
        datas.add(other);
        updateListDatas(datas);
    }

    private void ctrlNotice(byte type, boolean notice) {
        // Without admin permission the list is rebuilt at once, so the box goes back to the lock's
        // value.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            refreshPageUi();
            return;
        }
        ClibNoticeParam param = new ClibNoticeParam();
        param.setType(type);
        param.setNotice(notice);
        // mHtlLockSlave is set here because rows exist only after initDatas succeeded. A non-zero
        // return fails at once. A zero return keeps the toggled box until EV_DEV_INFO or
        // HE_SET_NOTICE_FAIL rebuilds the list.
        if (mHtlLockSlave.ctrlSetNotice(param) != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            refreshPageUi();
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        switch (event) {
            case KitUeEventProc.EV_DEV_LIST:
            case KitUeEventProc.EV_DEV_ONLINE:
            case KitUeEventProc.EV_DEV_OFFLINE:
                checkDevOffline();
                break;
            case KitUeEventProc.EV_DEV_INFO:
                refreshPageUi();
                break;
            case HtlLockEventMapper.HE_SET_NOTICE_FAIL:
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                refreshPageUi();
                break;
            default:
                break;
        }
    }
}
