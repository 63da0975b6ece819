/*
 * Merges devices that share a branch ID into one list entry. A registered prototype is copied by
 * newBranch through reflection, so each concrete subclass needs an accessible no-arg constructor,
 * and the copy is then filled with addDev. Identity, rank, icons, attributes and validity come
 * from the first device in mDevList, while online state and handle matching look at every member,
 * and attribute and swipe commands go to each member. The list order therefore decides the prime
 * device, and sortChildDevs can change which device that is.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.R;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分组设备：把 {@link BaseDev#branchId()} 相同的设备归为一项。<br/>
 * 模块用 {@link ApiFactory#addBranchType(String, BranchDev)} 注册一个原型，
 * {@link ApiFactory#branchDevs} / {@link ApiFactory#getBranchDevs(String)} 为每次分组新建一个
 * 同类对象并填入当前的设备。状态读自第一个设备（主设备），控制发给组内每个设备。
 *
 * @param <T> 组内设备类型
 */
public abstract class BranchDev<T extends BaseDev> extends BaseDev {
    /** 分组控制页使用的 extra：分组ID */
    public static final String KEY_BRANCH_ID = "bf.k.branch.id";

    /** 组内设备 */
    protected List<T> mDevList = new ArrayList<>();
    /** 注册时使用的分组ID */
    private String mBranchId;

    /**
     * Passes null info, so any base getter not overridden here reports no info; the overrides
     * below read the members instead.
     */
    public BranchDev() {
        super(null);
    }

    /** 注册时使用的分组ID */
    void setBranchId(String branchId) {
        mBranchId = branchId;
    }

    /**
     * 加入一个组内设备
     */
    @SuppressWarnings("unchecked")
    void addDev(BaseDev dev) {
        // The cast is unchecked under erasure, so nothing here verifies that dev is a T.
        mDevList.add((T) dev);
    }

    /**
     * 新建一个同类的空分组，用于每次分组
     */
    @Nullable
    BranchDev<T> newBranch() {
        try {
            // Reflection creates the copy, and the prototype's branch ID is carried over; any
            // failure, such as no accessible no-arg constructor, prints the trace and returns
            // null.
            BranchDev<T> branch = getClass().newInstance();
            branch.setBranchId(mBranchId);
            return branch;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 组内设备 */
    public List<T> getDevList() {
        return mDevList;
    }

    /** 组内设备个数 */
    public int getDevSize() {
        return mDevList.size();
    }

    /**
     * 主设备：组内的第一个设备，没有时为 null
     */
    public T getPrimeDev() {
        return mDevList.isEmpty() ? null : mDevList.get(0);
    }

    /**
     * 组内设备排序
     */
    public void sortChildDevs(Comparator<? super T> comparator) {
        Collections.sort(mDevList, comparator);
    }

    /**
     * 分组描述：在线设备数 / 设备总数
     */
    public CharSequence getGroupDesc(Context context) {
        // Example: three members with two online format the string with 2 and 3.
        int online = 0;
        for (T dev : mDevList) {
            if (dev.isOnline()) {
                online++;
            }
        }
        return ThemeManager.getString(R.string.bsvw_branch_online_desc, online, mDevList.size());
    }

    /**
     * 分组记录描述类型：0 无，2 布防数，4 打开数，6 开机数
     */
    public int getDescType() {
        return 6;
    }

    @Override
    public String branchId() {
        // The registered ID wins; only a branch without one falls back to the prime device's own
        // branchId, and an empty branch then yields null.
        if (mBranchId != null) {
            return mBranchId;
        }
        T prime = getPrimeDev();
        return prime != null ? prime.branchId() : null;
    }

    @Override
    public int getHandle() {
        T prime = getPrimeDev();
        return prime != null ? prime.getHandle() : 0;
    }

    @Override
    public long getSn() {
        T prime = getPrimeDev();
        return prime != null ? prime.getSn() : 0L;
    }

    @Override
    public boolean isCareHandle(int handle) {
        for (T dev : mDevList) {
            if (dev.isCareHandle(handle)) {
                return true;
            }
        }
        return false;
    }

    /** 任一设备在线即在线 */
    @Override
    public boolean isOnline() {
        // Any online member makes the group online, unlike checkDataValid and isAuthorized, which
        // look only at the prime device; an empty group is offline.
        for (T dev : mDevList) {
            if (dev.isOnline()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkDataValid() {
        T prime = getPrimeDev();
        return prime != null && prime.checkDataValid();
    }

    @Override
    public boolean isAuthorized() {
        T prime = getPrimeDev();
        return prime != null && prime.isAuthorized();
    }

    @Override
    public int getNameRid() {
        T prime = getPrimeDev();
        return prime != null ? prime.getNameRid() : 0;
    }

    @Override
    public int getSmallIconRid() {
        T prime = getPrimeDev();
        return prime != null ? prime.getSmallIconRid() : getIconRid();
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        T prime = getPrimeDev();
        return prime != null ? prime.getDevRank() : DevRanks.NONE;
    }

    @Override
    public int getDevAttr() {
        T prime = getPrimeDev();
        return prime != null ? prime.getDevAttr() : 0;
    }

    /**
     * 分组控制：发给每个设备，任一成功即返回 0，否则返回最后一个错误码
     */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Example: members returning -3, 0, -5 give 0; members returning -3, -5 give -5, the last
        // failure; an empty group gives -1.
        int result = -1;
        boolean success = false;
        for (T dev : mDevList) {
            int ret = dev.ctrlDevAttr(fragment, attr, param);
            if (ret == 0) {
                success = true;
            } else {
                result = ret;
            }
        }
        return success ? 0 : result;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        T prime = getPrimeDev();
        return prime != null ? prime.getSwipeActions() : new EnhBitSet();
    }

    /**
     * 滑动菜单：发给每个设备，任一成功即返回 0
     */
    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int actionId) {
        // Every member gets the action even after one succeeds; the result is 0 if any member
        // returned 0, else -1 whatever codes the members returned.
        int result = -1;
        for (T dev : mDevList) {
            if (dev.doSwipeAction(fragment, actionId) == 0) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 默认进入主设备的控制页，并带上分组ID，使控制页按组控制
     */
    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        T prime = getPrimeDev();
        return prime != null && prime.gotoControlPage(context, exec);
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean exec) {
        T prime = getPrimeDev();
        return prime != null && prime.gotoControlPage(fragment, exec);
    }

    /**
     * 打开分组控制页：页面用 {@link #KEY_BRANCH_ID} 取回本分组，标题为主设备的名称
     *
     * @param fragment 当前页面
     * @param page     分组控制页
     * @return 是否打开
     */
    public boolean showBranchPage(BaseFragment fragment, Class<? extends BaseFragment> page) {
        T prime = getPrimeDev();
        // Needs a fragment, a prime device and a non-null branch ID, either registered or taken
        // from the prime device; otherwise no page is started.
        if (fragment == null || prime == null || branchId() == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        // The page gets the prime device's handle and this branch ID from these extras, with the
        // prime device's display name as its title.
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", prime.getHandle());
        bundle.putString(KEY_BRANCH_ID, branchId());
        bundle.putString("bf.k.title", UiUtils.Dev.getDevShowName(prime));
        SimpleActivity.startFragment(fragment.getContext(), page, bundle);
        return true;
    }
}
