/*
 * Shows one lock slave as a list: status rows, then one freeze checkbox row per user, then one row
 * per recent unlock record. refreshPageUi re-runs initDatas on each call, so the rows are built
 * from the device object registered for mHandle at that moment. On resume the page subscribes to
 * events for its own handle and for the lock's master handle, then asks the lock for status and
 * for the first HISTORY_NUM records. An EV_DEV_INFO event rebuilds the whole list, while
 * device-list and online events only re-check the offline state. Pause drops every subscription
 * this page made.
 */
package com.galmevo.hlslock.ui;

import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hlslock.R;
import com.galmevo.hlslock.data.ClibHlsLockHistory;
import com.galmevo.hlslock.data.ClibHlsLockUser;
import com.galmevo.hlslock.dev.HlsLockSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * HLS 门锁的控制面板: 上锁状态、电量、开锁次数, 用户 (可冻结) 和最近的开锁记录.
 * 打开时向门锁查询状态和记录.
 */
public class HlsLockControlFragment extends BaseListFragment implements KitEventHandler {
    /** 一次查询的记录条数 */
    private static final byte HISTORY_NUM = 20;

    /**
     * Set by initDatas when mHandle resolves to an HlsLockSlave; onCompatResume checks it for null
     * because that lookup may not have succeeded.
     */
    private HlsLockSlave mLockSlave;

    @Override
    protected void initField() {
        setImmerseTitle(false);
    }

    @Override
    protected void initView() {
        super.initView();
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    protected boolean initDatas() {
        // Returns true only when the handle resolves to an HlsLockSlave, caching it in mLockSlave;
        // on false the field is left as it was.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof HlsLockSlave) {
            mLockSlave = (HlsLockSlave) dev;
            return true;
        }
        return false;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // The same event range 0..99 is also subscribed for the master handle below, so events
        // raised on the master device reach onKitEventReceived too.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        if (mLockSlave != null) {
            ShareData.sKitEventDispatcher.registerEvent(this, mLockSlave.getMasterHandle(), 0, 99);
            // Asks for status and for HISTORY_NUM (20) records starting at index 0; the list is
            // redrawn when EV_DEV_INFO arrives, not from these calls' return values.
            mLockSlave.queryDevStat();
            mLockSlave.queryDevHistory((short) 0, HISTORY_NUM);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // One call removes both registrations made in onCompatResume, the own handle and the
        // master handle.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * Builds a plain text row; the lock state row passes null for right because it has no
     * right-hand value.
     */
    private static SimpleTextData text(String title, String right) {
        SimpleTextData data = new SimpleTextData();
        data.title = title;
        data.rightDesc = right;
        return data;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // If the handle no longer resolves to a lock, the method stops here and the list keeps its
        // previous contents.
        if (!initDatas()) {
            return;
        }
        checkDevOffline(mLockSlave);
        List<BaseHolderData> datas = new ArrayList<>();
        // Status rows appear only after the lock has reported valid status, so until then the list
        // starts with the user rows.
        if (mLockSlave.isStatValid()) {
            datas.add(text(ThemeManager.getString(mLockSlave.isLockState()
                    ? R.string.hlsl_locked : R.string.hlsl_unlocked), null));
            // The battery byte is shown with a percent sign, e.g. getBattery() 85 gives "85%".
            datas.add(text(ThemeManager.getString(R.string.hlsl_battery),
                    mLockSlave.getBattery() + "%"));
            datas.add(text(ThemeManager.getString(R.string.hlsl_unlock_count),
                    String.valueOf(mLockSlave.getUnlockCnt())));
        }
        // A null or empty user array adds no rows; each user row's checkbox starts from
        // isFreeze().
        ClibHlsLockUser[] users = mLockSlave.getLockUsers();
        if (!SysUtils.Arrays.isEmpty(users)) {
            for (final ClibHlsLockUser user : users) {
                SimpleCheckData data = new SimpleCheckData();
                data.title = ThemeManager.getString(R.string.hlsl_user, user.getId());
                data.rightDesc = ThemeManager.getString(R.string.hlsl_freeze);
                data.checked = user.isFreeze();
                data.checkListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click from a view that is not a CheckBox is passed on as false, i.e.
                        // unfreeze.
                        freeze(user, v instanceof CheckBox && ((CheckBox) v).isChecked());
                    }
                };
                datas.add(data);
            }
        }
        // History rows follow the array order from getLockHistory, with each time formatted by the
        // pattern MM-dd HH:mm, which carries no year.
        ClibHlsLockHistory[] items = mLockSlave.getLockHistory();
        if (!SysUtils.Arrays.isEmpty(items)) {
            for (ClibHlsLockHistory item : items) {
                datas.add(text(ThemeManager.getString(R.string.hlsl_his_unlock, item.mUserId),
                        SysUtils.Time.getFormatTime("MM-dd HH:mm", item.mTime)));
            }
        }
        // Replaces the whole list in one call, in the order status, users, history.
        updateListDatas(datas);
    }

    private void freeze(ClibHlsLockUser user, boolean freeze) {
        // Without ADMIN permission the request is not sent at all; with it, any nonzero result
        // from configFreezeUser counts as failure.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)
                || mLockSlave.configFreezeUser(user.getId(), user.getType(), freeze) != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            // Redrawing sets the checkbox again from user.isFreeze(), undoing the toggle the user
            // just made on screen.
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
                // Only the offline state is re-checked here; the rows are not rebuilt.
                checkDevOffline();
                break;
            case KitUeEventProc.EV_DEV_INFO:
                // Device data changed, so the full list is rebuilt from the lock's current state.
                refreshPageUi();
                break;
            default:
                break;
        }
    }
}
