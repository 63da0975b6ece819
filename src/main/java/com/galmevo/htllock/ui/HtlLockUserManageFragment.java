/*
 * Shows the users stored on a lock slave device as a list of cards, each holding up to six users,
 * and opens a detail page when one is tapped. refreshPageUi first rebuilds mUserList through
 * checkValidUserManage. That method re-resolves the device through initDatas, drops invalid or
 * non-user entries and, for L12 locks, regroups the rest. refreshPageUi then splits the list into
 * HtlLockUserManageData blocks. While resumed, the page listens for events 0 to 99 on its own
 * handle and on the master device's handle; types 1 to 3 re-check the offline state and type 4
 * rebuilds the whole list.
 */
package com.galmevo.htllock.ui;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BasePageFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.dev.L12LockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.htllock.ui.data.HtlLockUserManageData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 门锁用户管理页面
 */
public class HtlLockUserManageFragment extends BasePageFragment
        implements KitEventHandler, HtlLockUserManageData.OnItemClickListener {

    /**
     * Set by initDatas only when the handle resolves to an HtlLockSlave; onCompatResume calls
     * getMasterHandle on it, so it has to be non-null by then.
     */
    private HtlLockSlave mHtlLockSlave = null;

    /**
     * Rebuilt in place by checkValidUserManage and read by refreshPageUi; when initDatas fails it
     * keeps its previous contents.
     */
    private List<ClibUserManage> mUserList = new ArrayList<>();

    @Override
    protected void initField() {
        setImmerseTitle(false);
    }

    /**
     * Returns false and leaves mHtlLockSlave unchanged when the handle maps to no device or to a
     * device of another type; the title is set only when mShowTitle is true.
     */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null && dev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) dev;
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // onCompatPause undoes every registration at once through unRegisterEvent, so events
        // arrive only between resume and pause.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        // 注册主设备的事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHtlLockSlave.getMasterHandle(), 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * Runs on every refresh, so the list is rebuilt from the device's current user array each time
     * rather than patched; an entry is kept only if isDataValid and isUserObj both hold.
     */
    private void checkValidUserManage() {
        if (initDatas()) {
            // (1)
            // 如果设备离线，则显示离线界面
            checkDevOffline(mHtlLockSlave);

            // (2)
            // 遍历所有用户，找出可用的用户并添加到集合中

            // 先清空数据
            mUserList.clear();

            ClibUserManage[] userManages = mHtlLockSlave.getUserManages();
            // (2.1)
            // 没有数据则不用继续
            if (userManages == null || userManages.length <= 0 ) {
                // The list was cleared just above, so a null or empty array leaves the page with
                // no cards.
                return;
            }

            // (2.2)
            // L12 型锁按名称、ID 类型和锁定类型分组排列
            if (mHtlLockSlave instanceof L12LockSlave) {
                List<ClibUserManage> namedList = new ArrayList<>(5);
                List<ClibUserManage> tempList0 = new ArrayList<>(5);
                List<ClibUserManage> tempList1 = new ArrayList<>(5);
                List<ClibUserManage> tempList2 = new ArrayList<>(5);
                List<ClibUserManage> tempList3 = new ArrayList<>(5);

                // Each kept entry lands in at most one bucket: a non-empty name sends it to
                // namedList, an unnamed entry with ID type 1 goes to tempList0, and the rest go by
                // lock type 1, 2 or 3. An unnamed entry with any other lock type is dropped; for
                // example, an unnamed user with ID type 2 and lock type 3 ends up in tempList3.
                for (ClibUserManage userManage : userManages) {
                    if (!userManage.isDataValid() || !userManage.isUserObj()) {
                        continue;
                    }
                    if (!SysUtils.Text.isEmpty(userManage.getName())) {
                        namedList.add(userManage);
                    } else if (userManage.getIdType() == 1) {
                        tempList0.add(userManage);
                    } else {
                        if (userManage.getLockType() == 1) {
                            tempList1.add(userManage);
                        } else if (userManage.getLockType() == 2) {
                            tempList2.add(userManage);
                        } else if (userManage.getLockType() == 3) {
                            tempList3.add(userManage);
                        }
                    }
                }

                // 对各分组按 LockID 升序排序
                ascList(namedList);
                // tempList0 is not passed to ascList, so its users stay in array order.
                ascList(tempList1);
                ascList(tempList2);
                ascList(tempList3);

                // 添加到集合中
                mUserList.addAll(namedList);
                // The append order fixes the on-screen order: named users first, then ID type 1,
                // then lock types 1, 2 and 3.
                mUserList.addAll(tempList0);
                mUserList.addAll(tempList1);
                mUserList.addAll(tempList2);
                mUserList.addAll(tempList3);
            } else {
                // 其他型号，按原顺序添加所有可用用户
                for (ClibUserManage userManage : userManages) {
                    if (userManage.isDataValid() && userManage.isUserObj()) {
                        mUserList.add(userManage);
                    }
                }
            }
        }
    }

    /**
     * 对已有的 UserManage 按照所属的 Lock ID 升序排列
     * @param datas 源 UserManage 数据
     */
    private void ascList(List<ClibUserManage> datas) {
        // Collections.sort is stable, so users with the same lock ID keep their relative order.
        Collections.sort(datas, new Comparator<ClibUserManage>() {
            @Override
            public int compare(ClibUserManage user1, ClibUserManage user2) {
                int lockID1 = HtlLockHelper.getLockID(user1.getCreateId());
                int lockID2 = HtlLockHelper.getLockID(user2.getCreateId());

                // The sign of the difference sets the order; for example, lock IDs 3 and 7 give
                // -4, which places user1 first.
                return lockID1 - lockID2;
            }
        });
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // (1) - 检查数据
        checkValidUserManage();

        List<BaseHolderData> datas = new ArrayList<>();
        // (2) - 填充数据
        int index = 0;
        HtlLockUserManageData lkumData = new HtlLockUserManageData();
        for (ClibUserManage userManage : mUserList) {
            lkumData.addItem(userManage);
            // The listener and serial number are assigned on every pass; they are the same for
            // every block.
            lkumData.mItemClickListener = this;
            lkumData.mDevSn = mHtlLockSlave.getSn();
            index++;
            // Blocks close at every sixth user. With 14 users, index reaches 6 and 12 and closes
            // two full blocks, and the last two users are added after the loop, giving three
            // blocks. With no users, nothing is added and an empty list is loaded.
            if (index % 6 == 0) {
                // 当达到 6 个时，更新缓存的数据集合
                datas.add(lkumData);
                // 重置
                lkumData = new HtlLockUserManageData();
            }
        }

        // (3) - 添加剩余不足 6 个的数据
        if (!lkumData.isEmpty()) {
            // 更新到数据集合中
            datas.add(lkumData);
        }

        // 最后，加载模块数据到列表中
        updateListDatas(datas);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundImage(R.drawable.hlck_page_bg);
    }

    @Override
    public void onItemClick(ClibUserManage userManage) {
        HtlLockUserDetailFragment.showThisPage(this, mHandle, userManage);
    }

    @Override
    public void onKitEventReceived(int type, int subType, int ercd) {
        UiUtils.Dev.logKitEvent(this, type, subType, ercd);
        switch (type) {
            case 1:
            case 2:
            case 3:
                checkDevOffline();
                break;
            case 4:
                refreshPageUi();
                break;
        }
    }
}
