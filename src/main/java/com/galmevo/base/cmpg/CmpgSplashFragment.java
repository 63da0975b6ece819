/*
 * Routes once from the splash screen: the first check runs after SPLASH_SHOW_MIN_MS, then repeats
 * every SPLASH_CHECK_INTERVAL_MS while data is not ready. mWaitedMs adds up only the scheduled
 * delays, not time spent in checks, and mRouted stops any second routing.
 */
package com.galmevo.base.cmpg;

import android.os.Bundle;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 启动页面: 显示一段时间后等待应用的必要数据就绪.
 * <br>数据就绪: 进入主页面, 再由 {@link CmpgManager#gotoAuthGesturePage} 决定是否盖上手势验证;
 * <br>等待超时仍未就绪(例如没有登录的账号): 进入登录页面.
 */
public class CmpgSplashFragment extends BaseFragment {
    /** 启动页最短显示时间 */
    public static final long SPLASH_SHOW_MIN_MS = 1000L;
    /** 等待必要数据的最长时间(从页面显示开始) */
    public static final long SPLASH_WAIT_MAX_MS = 5000L;
    /** 检查必要数据的间隔 */
    private static final long SPLASH_CHECK_INTERVAL_MS = 200L;

    /** 已等待时间 */
    private long mWaitedMs = 0;
    /** 是否已离开启动页 */
    private boolean mRouted = false;

    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            checkAndRoute();
        }
    };

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmpg_fragment_splash);
    }

    @Override
    protected void initView() {
        TextView name = (TextView) findViewById(R.id.cmpg_txt_splash_app_name);
        name.setText(ThemeManager.getString(R.string.app_name));
        postDelay(mCheckTask, SPLASH_SHOW_MIN_MS);
        // Counts the first delay, so checks fall at 1000, 1200 … 5000 ms; at 5000 the wait is no
        // longer below the maximum and routing happens with whatever ready gives, 21 checks at
        // most.
        mWaitedMs = SPLASH_SHOW_MIN_MS;
    }

    /**
     * 应用的必要数据是否就绪, 子类按需要覆盖
     * @return true 就绪
     */
    protected boolean initNecessaryData() {
        return true;
    }

    private void checkAndRoute() {
        // Stops a check that fires after routing or while the page is closing.
        if (mRouted || isFinishing()) {
            return;
        }
        boolean ready = initNecessaryData();
        // Not ready with time left: schedule another check and leave.
        if (!ready && mWaitedMs < SPLASH_WAIT_MAX_MS) {
            mWaitedMs += SPLASH_CHECK_INTERVAL_MS;
            postDelay(mCheckTask, SPLASH_CHECK_INTERVAL_MS);
            return;
        }
        mRouted = true;
        gotoNextPage(UiShareData.sCmpgManager, ready);
        finish();
    }

    /**
     * 启动页的去向
     * @param manager 展示组件管理器
     * @param dataReady 必要数据是否就绪
     */
    protected void gotoNextPage(CmpgManager manager, boolean dataReady) {
        // 启动页自身的参数不再传下去, 其余(如推送数据)交给下一个页面
        Bundle extra = mExtra == null ? new Bundle() : new Bundle(mExtra);
        // The removed keys belong to the splash page's own start-up and would otherwise be passed
        // to the next page.
        extra.remove(SimpleActivity.KEY_FRAGMENT);
        extra.remove(SimpleActivity.KEY_FULL_SCREEN);
        if (dataReady) {
            manager.gotoMainPage(getContext(), extra);
            // 开启了手势密码时在主页面之上验证
            manager.gotoAuthGesturePage(getContext(), extra);
        } else {
            manager.gotoLoginPage(getContext(), extra, 0);
        }
    }
}
