/*
 * Lets the user link other lock users under one parent user, or remove existing links, on a lock
 * slave device. showThisPage passes a create ID, lock type and action type, which initField reads
 * back. initDatas then finds the matching user to get mIndex, the parent index used by every bind
 * and unbind. In add mode refreshPageUi lists unlinked users of the same lock type, taps collect
 * their indexes, and Save sends one bind per index. In edit mode it lists users whose parent is
 * mIndex, and a confirmed delete sends an unbind and drops the row at once.
 */
package com.galmevo.htllock.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.htllock.ui.data.HtlLockItemData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用户关联管理页面
 */
public class HtlLockUserRelationFragment extends BaseListFragment
        implements KitEventHandler {

    /**
     * Passed through the bundle and compared in initField and refreshPageUi; any other value
     * leaves the title unset and the list empty.
     */
    public static final int ACTION_TYPE_ADD = 1;
    public static final int ACTION_TYPE_EDIT = 2;

    private static final String KEY_USER_CREATEID = "hf.k.user.createid";
    private static final String KEY_USER_LOCK_TYPE = "hf.k.user.lockType";
    private static final String KEY_PAGE_ACTION_TYPE = "hf.k.page.actionType";

    private HtlLockSlave mHtlLockSlave = null;

    private short mCreateId;// 当前用户的 CreateID
    private boolean mAddedTitle = false;
    /**
     * The lock type the list is filtered by; it is also shifted into the upper bits for the
     * edit-mode title.
     */
    private byte mLockType = 0;
    private short mIndex = 0;// 当前用户的 index，绑定和解绑时作为父 index
    private ClibUserManage mUserManage;
    /**
     * Overwritten in initField with the value from the bundle.
     */
    private int mActionType = ACTION_TYPE_ADD;
    // 这个集合中的 index 需要绑定到父用户的 index 下
    private Set<Integer> mSelectedIndex = new HashSet<>();

    /**
     * 进入本页面
     *
     * @param ctx       上下文
     * @param handle    设备句柄
     * @param createId  用户创建的 CreateID
     * @param lockType  用户创建时设置的锁定类型
     * @param actionType 页面类型：<br>
     *                   <li>{@link #ACTION_TYPE_ADD}</li>
     *                   <li>{@link #ACTION_TYPE_EDIT}</li>
     *
     */
    public static void showThisPage(BaseFragment ctx, int handle, short createId, byte lockType, int actionType) {
        // initField reads back only the three KEY_ values; the lock type and create ID are stored
        // with byte and short puts, so the matching getByte and getShort calls there have to stay
        // in step.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_USER_LOCK_TYPE, lockType);
        bundle.putShort(KEY_USER_CREATEID, createId);
        bundle.putInt(KEY_PAGE_ACTION_TYPE, actionType);
        SimpleActivity.startFragment(ctx.getContext(),
                HtlLockUserRelationFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mCreateId = mExtra.getShort(KEY_USER_CREATEID);
        mLockType = mExtra.getByte(KEY_USER_LOCK_TYPE);
        mActionType = mExtra.getInt(KEY_PAGE_ACTION_TYPE);
        if (mActionType == ACTION_TYPE_ADD) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bsvw_comm_add));
        } else if (mActionType == ACTION_TYPE_EDIT) {
            mCtrlBarHelper.setTitle(getEditTitle());
            // The add button replaces this page with a new add-mode instance for the same user
            // rather than switching mode in place, so selections and list state start empty.
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 以添加模式重新打开本页面
                    showThisPage(HtlLockUserRelationFragment.this, mHandle, mCreateId, mLockType, ACTION_TYPE_ADD);
                    // 关闭当前页面
                    finish();
                }
            });
        }
    }

    private String getEditTitle() {
        StringBuilder sb = new StringBuilder();
        // The lock type is moved up twelve bits before parsing; for example, lock type 2 becomes
        // 0x2000, and the cast keeps the value in a short.
        sb.append(HtlLockHelper.parseLockType((short) (mLockType << 12)));
        if (!ShareData.sLanguageManager
                .currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
            // A space separates the two words in every language except Chinese, where they are
            // joined directly.
            sb.append(" ");
        }
        sb.append(ThemeManager.getString(R.string.bsvw_comm_edit));
        return sb.toString();
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null && dev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) dev;

            // 获取该 createId 的 UserManage 中的 index 参数
            ClibUserManage[] userManages = mHtlLockSlave.getUserManages();
            // The do-while(false) lets the null or empty check break out without nesting; the
            // inner break only ends the for loop at the first user with a matching create ID.
            do {
                if (userManages == null || userManages.length <= 0) {
                    break;
                }
                for (ClibUserManage clibUserManage : userManages) {
                    if (mCreateId == clibUserManage.getCreateId()) {
                        mUserManage = clibUserManage;
                        mIndex = (short) mUserManage.getIndex();
                        break;
                    }
                }
            } while (false);

            // Returns true even when no user matched; mIndex and mUserManage then keep their
            // earlier values, which are 0 and null on the first call.
            return  true;
        }
        return false;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // The 1100 to 1199 range covers the bind and unbind results handled in onKitEventReceived;
        // the master handle's 0 to 99 range makes the page react to the master device's state as
        // well.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1100, 1199);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
        // 注册主设备的事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHtlLockSlave.getMasterHandle(),
                0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initView() {
        super.initView();
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        decoration.setLineColor(ThemeManager.getColor(R.color.comm_grayer));
        setItemDecoration(decoration);
        setBackgroundImage(R.drawable.hlck_page_bg);
        // 修改空列表时的默认界面颜色为半透明白色
        setEmptyListImageColor(0xCCFFFFFF, PorterDuff.Mode.SRC_IN);
        setEmptyListTextColor(0xCCFFFFFF);
    }


    /**
     * Kept as a field so showDeleteDialog can remove one row and post the same list again without
     * a full rebuild.
     */
    private List<HtlLockItemData> mDataSource = new ArrayList<>();
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        checkDevOffline(mHtlLockSlave);

        ClibUserManage[] userManages = mHtlLockSlave.getUserManages();
        do {
            // On a null or empty array the break skips both the clear and updateListDatas, so the
            // list keeps whatever it last showed.
            if (userManages == null || userManages.length <= 0) {
                break;
            }
            mDataSource.clear();
            for (ClibUserManage userManage : userManages) {
                // In both modes, only valid entries with the page's lock type are considered.
                if (!userManage.isDataValid() || userManage.getLockType() != mLockType) {
                    continue;
                }
                HtlLockItemData lockData = new HtlLockItemData();
                lockData.title = HtlLockHelper.parseLockTypeID(userManage.getCreateId());
                lockData.extraObj = userManage;
                lockData.iconRid = HtlLockHelper.getIdTypeIcon(userManage.getIdType());
                if (mActionType == ACTION_TYPE_ADD) {
                    // 添加模式
                    if (!userManage.isUnRelationUserObj() || userManage.getIndex() == mIndex) {
                        // 跳过已关联的用户以及当前用户
                        continue;
                    }
                    // Rows are rebuilt as new objects on each refresh, so checked is restored from
                    // mSelectedIndex to keep the user's earlier taps.
                    lockData.checked = mSelectedIndex.contains(userManage.getIndex());
                    lockData.mItemClickListener = mSelectItemListener;
                    mDataSource.add(lockData);
                } else if (mActionType == ACTION_TYPE_EDIT) {
                    // 编辑模式
                    if (userManage.getParentIndex() != mIndex) {
                        // 跳过未关联的
                        continue;
                    }
                    // Only the user whose own index equals mIndex is shown checked; it is listed
                    // only if its parent index is also mIndex.
                    lockData.checked = userManage.getIndex() == mIndex;
                    lockData.mDeleteListener = mDeleteListener;
                    mDataSource.add(lockData);
                }
            }

            // Called even when no row qualified, so an empty list is shown in that case.
            updateListDatas(mDataSource);

        } while (false);
    }

    /** 条目选择事件监听 */
    private IItemClickListener<BaseHolderData> mSelectItemListener = new IItemClickListener<BaseHolderData>() {
        @Override
        public void onItemClick(View view, BaseHolderData holderData) {
            // Rows of any other type are ignored.
            if (!(holderData instanceof HtlLockItemData)) {
                return;
            }
            HtlLockItemData lockData = (HtlLockItemData) holderData;
            ClibUserManage userManage = (ClibUserManage) lockData.extraObj;
            if (lockData.checked) {
                // 已选中，所以需要剔除
                mSelectedIndex.remove(userManage.getIndex());
            } else {
                // 未选择，所以需要添加
                mSelectedIndex.add(userManage.getIndex());
            }
            // 由于集合改变，需要更新标题栏按钮
            if (mSelectedIndex.isEmpty()) {
                // 集合为空则不显示标题按钮
                mCtrlBarHelper.clearRightAdded();
                // mAddedTitle records whether the Save button is present, so the button is added
                // once when the first user is picked and removed when the last one is unpicked.
                mAddedTitle = false;
            } else if (!mAddedTitle) {
                // 避免重复添加标题按钮
                mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, mSaveListener);
                mAddedTitle = true;
            }
            // 切换该条目的选中状态
            lockData.checked = !lockData.checked;
            // checked is flipped only after the set has changed, so the two stay in step;
            // notifyDataChanged redraws just this row.
            lockData.notifyDataChanged();
        }
    };

    /** 条目删除事件监听 */
    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 获取条目数据
            Object tag = v.getTag();
            // The delete button's tag carries its row; any other tag is ignored.
            if (tag instanceof HtlLockItemData) {
                // 弹窗确认是否删除
                showDeleteDialog(((HtlLockItemData) tag));
            }
        }
    };

    /** 保存事件监听 */
    private View.OnClickListener mSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 先检查权限
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }

            // 下发命令
            ClibBindParam param = new ClibBindParam();
            // 注意对象值的转换
            param.setIndex(mIndex);
            // One param is reused: the parent index is set once, and the child index is
            // overwritten for each selection, so one bind goes out per selected user in HashSet
            // order. shortValue keeps the low 16 bits of each index.
            for (Integer index : mSelectedIndex) {
                param.setChildIndex(index.shortValue());
                int error = mHtlLockSlave.ctrlSetBind(param);
                Log.Tools.i("control bind user manage,the params : %s,ret=%d",
                        param.toString(), error);
                // finish() is called on each zero return, but the loop still goes on to send the
                // remaining binds; a non-zero return is only logged.
                if (error == 0) {
                    finish();
                }
            }
        }
    };

    /**
     * The confirmation dialog is the only path to unbind. The result arrives later as event 1111
     * or 1112.
     */
    private void showDeleteDialog(final HtlLockItemData lockData) {
        final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                ThemeManager.getString(R.string.hlck_lock_delete_tip), 0);
        // Only the OK handler sends a command; the cancel button sends none.
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先检查权限
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                ClibUserManage userManage = (ClibUserManage) lockData.extraObj;
                ClibBindParam param = new ClibBindParam();
                // mIndex is the parent and the row's user is the child, the same pairing that
                // mSaveListener binds.
                param.setIndex(mIndex);
                param.setChildIndex((short) userManage.getIndex());

                // 如果解绑命令下发出现错误
                int error = mHtlLockSlave.ctrlSetUnbind(param);
                // On an error while sending, the row stays in the list and a failure alert is
                // shown.
                if (error != 0) {
                    String msg = ThemeManager.getString(R.string.hlck_tip_unbind_fail);
                    showAlert(msg);
                    return;
                }

                // 如果命令下发成功
                Log.Tools.i("control unbind the user manage : " + error);
                // 从列表中移除该条目
                mDataSource.remove(lockData);
                updateListDatas(mDataSource);
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

    @Override
    public void onKitEventReceived(int type, int subType, int ercd) {
        UiUtils.Dev.logKitEvent(this, type, subType, ercd);
        // Refreshes are guarded by initDatas, so they run only while the handle still resolves to
        // an HtlLockSlave. Bind results 1109 and 1110 show an alert but do not refresh.
        switch(type) {
            // Types 1 to 3 only re-check the offline state; event types not listed here are
            // ignored.
            case 1:
            case 2:
            case 3:
                checkDevOffline();
                break;
            case 4:
                if (initDatas()) {
                    refreshPageUi();
                }
                break;
            case 1111:
                showAlert(ThemeManager.getString(R.string.hlck_tip_unbind_success));
                if (initDatas()) {
                    refreshPageUi();
                }
                break;
            case 1112:
                showAlert(ThemeManager.getString(R.string.hlck_tip_unbind_fail));
                if (initDatas()) {
                    refreshPageUi();
                }
                break;
            case 1109:
                showAlert(ThemeManager.getString(R.string.hlck_tip_bind_success));
                break;
            case 1110:
                showAlert(ThemeManager.getString(R.string.hlck_tip_bind_fail));
                break;
        }
    }
}
