/*
 * Tracks live activities through lifecycle callbacks in creation order, with the last entry on
 * top. It finds or finishes pages by the first BaseFragment in each activity's support
 * FragmentManager. It also counts started activities: when the count drops to zero the app is
 * marked as in the background, unless ignoreThisJump is in effect. The next start that brings the
 * count back to one clears the mark and opens the gesture-auth page through sCmpgManager. The
 * instance must be registered as lifecycle callbacks before any of this state fills.
 */
package com.galmevo.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用内Activity栈管理器
 * <p>
 * 通过 {@link Application.ActivityLifecycleCallbacks} 记录应用中所有存活的Activity(栈底在前),
 * 并按Activity承载的主 {@link BaseFragment} 查找、关闭页面。
 * </p>
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile, together with the double-checked lock in getInstance, ensures other threads see a
     * fully built instance.
     */
    private static volatile ActivityManager sInstance = null;

    /** 存活的Activity, 按创建顺序排列, 第一个为栈底 */
    private final LinkedList<Activity> mActivities = new LinkedList<>();
    /** 处于started状态的Activity数量, 为0时应用在后台 */
    private int mStartedCount = 0;
    /** 应用是否进入了后台(由 {@link #ignoreThisJump()} 发起的跳转不计入), 回到前台时验证手势密码 */
    private boolean mAppInBackground = false;
    /** 下一次离开应用的跳转(如打开系统相册)不作为进入后台处理 */
    private boolean mIgnoreJump = false;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return 当前所有存活Activity的拷贝, 栈底在前
     */
    public List<Activity> getAllActivity() {
        // Returns a copy, so callers can finish activities while iterating without touching the
        // tracked list.
        return new ArrayList<>(mActivities);
    }

    /**
     * @return 栈顶的Activity, 没有则为null
     */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.getLast();
    }

    /**
     * @return 栈底Activity承载的页面Fragment, 没有则为null
     */
    public BaseFragment getBottomFragment() {
        for (Activity activity : mActivities) {
            // Skips activities that are already finishing. The first remaining one decides the
            // result, even if it hosts no BaseFragment and a later one does.
            if (!activity.isFinishing()) {
                return getPageFragment(activity);
            }
        }
        return null;
    }

    /**
     * 从栈顶往下查找承载指定页面的Activity中的页面
     * @param cls 页面类
     * @return 页面实例, 找不到为null
     */
    public BaseFragment findFragment(Class<? extends BaseFragment> cls) {
        // Walks from the top down, so when several activities host the same page class, the newest
        // one wins.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            BaseFragment fragment = getPageFragment(mActivities.get(i));
            if (fragment != null && cls.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 关闭所有承载指定页面的Activity
     * @param cls 页面类
     */
    public void finishSingleFragmentActivity(Class<? extends BaseFragment> cls) {
        finishSingleFragmentActivity(cls.getName());
    }

    /**
     * 关闭所有承载指定页面(类全名)的Activity
     * @param fragmentName 页面类全名
     */
    public void finishSingleFragmentActivity(String fragmentName) {
        // Iterates over a copy, so every matching activity is finished. Matching is by exact class
        // name, so subclasses of the page do not match.
        for (Activity activity : getAllActivity()) {
            BaseFragment fragment = getPageFragment(activity);
            if (fragment != null && fragment.getClass().getName().equals(fragmentName)) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用: 关闭所有Activity
     */
    public void appExit() {
        for (Activity activity : getAllActivity()) {
            activity.finish();
        }
    }

    /**
     * 下一次离开应用的跳转(如打开系统页面选图)不作为应用进入后台处理
     */
    public void ignoreThisJump() {
        // Stays in effect until recover() clears it; nothing else in this class resets it.
        mIgnoreJump = true;
    }

    /**
     * 回到应用后恢复正常的前后台判断
     */
    public void recover() {
        mIgnoreJump = false;
    }

    /**
     * Activity承载的页面: 支持库FragmentManager中第一个 {@link BaseFragment}
     */
    private static BaseFragment getPageFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // Only the first BaseFragment counts, in the order the FragmentManager lists its
        // fragments.
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    // Application.ActivityLifecycleCallbacks ======================================================

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity in the list once; a repeated create moves it to the
        // top.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // 从后台回到应用: 开启了手势密码时先验证身份
        if (mStartedCount == 1 && mAppInBackground) {
            // The mark is cleared first, so only the first start after going to the background
            // opens the auth page. If sCmpgManager is null, the mark is still consumed.
            mAppInBackground = false;
            if (UiShareData.sCmpgManager != null) {
                UiShareData.sCmpgManager.gotoAuthGesturePage(activity, null);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        // Clamps at zero so an unmatched stop cannot push the count negative, which would stop the
        // next start from reaching 1.
        if (mStartedCount <= 0) {
            mStartedCount = 0;
            // 被忽略的跳转不算进入后台
            if (!mIgnoreJump) {
                mAppInBackground = true;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal happens only on destroy, so a finishing activity stays listed until then; this
        // is why getBottomFragment checks isFinishing.
        mActivities.remove(activity);
    }
}
