/*
 * Hosts one BaseFragment page per activity. The static start helpers build an intent that carries
 * the page class name plus the caller's extras. onCreate reads the window options from those
 * extras, applies the theme before super.onCreate, and creates the page from the same bundle under
 * a fixed tag, or reuses the restored page after recreation. A static list of live instances,
 * guarded by synchronizing on the list itself, is shared by the theme watcher, the single-top
 * lookup and finishPagesAboveRoot. Instances add themselves in onCreate and remove themselves in
 * onDestroy. Back and key events are offered to the page before the activity handles them.
 */
package com.galmevo.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.theme.custom.BaseWuThemeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 承载一个 {@link BaseFragment} 页面的 Activity.
 * <p>所有页面都通过 startFragment* 打开: Intent 中带上页面类名 ({@link #KEY_FRAGMENT}) 和页面参数,
 * Activity 创建该页面并把参数交给它 (Fragment.getArguments).</p>
 * 页面参数中 Activity 也会读取的项:
 * <br>"bf.k.nest.trans" 透明背景 (弹出式页面)
 * <br>"bf.k.orientation.land" 横屏
 * <br>"ba.k.ifs" 全屏
 */
public class SimpleActivity extends AppCompatActivity {
    /** Intent key: 页面类名 */
    public static final String KEY_FRAGMENT = "ba.k.fragment";
    /** Intent key: 全屏 */
    public static final String KEY_FULL_SCREEN = "ba.k.ifs";
    /** Intent key: 透明背景 */
    public static final String KEY_NEST_TRANS = "bf.k.nest.trans";
    /** Intent key: 横屏 */
    public static final String KEY_ORIENTATION_LAND = "bf.k.orientation.land";

    /** 页面所在的 Fragment tag */
    private static final String TAG_PAGE = "ba.page";

    /** 存活的 SimpleActivity, 按打开顺序 */
    private static final List<SimpleActivity> sActivities = new ArrayList<>();

    /**
     * The page shown now. onNewIntent replaces it, and it stays null when onCreate finishes early
     * because no page name was given.
     */
    private BaseFragment mFragment;
    /** 页面所用的主题: 页面在创建时从主题取颜色, 主题切换后重建页面 */
    private WuThemeStyle mThemeStyle;

    /** 主题切换时重建已打开的页面 */
    private static final BaseWuThemeProvider sThemeWatcher = new BaseWuThemeProvider() {
        @Override
        public void onThemeChanged(WuThemeStyle style) {
            super.onThemeChanged(style);
            List<SimpleActivity> list;
            synchronized (sActivities) {
                // Works on a snapshot, so the lock is not held while activities are rebuilt and
                // the list may change in the meantime.
                list = new ArrayList<>(sActivities);
            }
            for (SimpleActivity activity : list) {
                // Skips activities already on the new style, by reference, and those finishing. A
                // rebuild reapplies the theme, repaints the window background, then passes the
                // activity its own intent so onNewIntent recreates the page with its current
                // extras.
                if (activity.mThemeStyle != null && activity.mThemeStyle != style && !activity.isFinishing()) {
                    activity.applyTheme();
                    activity.applyPageBackground();
                    activity.onNewIntent(activity.getIntent());
                }
            }
        }
    };

    /**
     * 关闭任务栈中除根 Activity 以外的所有页面 (结束当前流程, 回到根页面)
     */
    public static void finishPagesAboveRoot() {
        List<SimpleActivity> list;
        synchronized (sActivities) {
            list = new ArrayList<>(sActivities);
        }
        for (SimpleActivity activity : list) {
            // Each activity checks its own task root, so every task keeps its root; e.g. with root
            // A and then B and C in one task, only B and C finish.
            if (!activity.isTaskRoot()) {
                activity.finish();
            }
        }
    }

    /*------------------------------------------ 启动页面 ------------------------------------------*/

    /**
     * 创建打开页面的 Intent
     * @param context 上下文
     * @param fragmentName 页面类全名
     * @param extra 页面参数, 可为 null
     */
    @NonNull
    public static Intent buildIntent(@NonNull Context context, @NonNull String fragmentName, @Nullable Bundle extra) {
        Intent intent = new Intent(context, SimpleActivity.class);
        // The caller's extras go in first, so the page name put afterwards overwrites any
        // KEY_FRAGMENT they contain.
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.putExtra(KEY_FRAGMENT, fragmentName);
        // A context that is not an activity, such as the application, has no task of its own, so
        // NEW_TASK is needed to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startFragment(@NonNull Context context, @NonNull String fragmentName) {
        startFragment(context, fragmentName, null);
    }

    public static void startFragment(@NonNull Context context, @NonNull Class<? extends BaseFragment> clazz) {
        startFragment(context, clazz.getName(), null);
    }

    /**
     * @param handle 设备 handle, 页面中为 mHandle
     */
    public static void startFragment(@NonNull Context context, @NonNull Class<? extends BaseFragment> clazz, int handle) {
        Bundle extra = new Bundle();
        // The handle travels under BaseFragment.KEY_HANDLE inside the page arguments.
        extra.putInt(BaseFragment.KEY_HANDLE, handle);
        startFragment(context, clazz.getName(), extra);
    }

    public static void startFragment(@NonNull Context context, @NonNull Class<? extends BaseFragment> clazz, @Nullable Bundle extra) {
        startFragment(context, clazz.getName(), extra);
    }

    public static void startFragment(@NonNull Context context, @NonNull String fragmentName, @Nullable Bundle extra) {
        context.startActivity(buildIntent(context, fragmentName, extra));
    }

    /**
     * 打开页面; 如果最上面的页面就是同一个页面类, 不再新开, 而是用新参数重新创建该页面
     */
    public static void startFragmentSingleTop(@NonNull Context context, @NonNull Class<? extends BaseFragment> clazz, @Nullable Bundle extra) {
        startFragmentSingleTop(context, clazz.getName(), extra);
    }

    public static void startFragmentSingleTop(@NonNull Context context, @NonNull String fragmentName, @Nullable Bundle extra) {
        Intent intent = buildIntent(context, fragmentName, extra);
        SimpleActivity top = getTopActivity();
        // The class name of the topmost live page is compared. On a match the intent goes straight
        // to that activity's onNewIntent, which builds a fresh page instance from the new extras,
        // and no new activity is started.
        if (top != null && top.mFragment != null && top.mFragment.getClass().getName().equals(fragmentName)) {
            top.onNewIntent(intent);
            return;
        }
        context.startActivity(intent);
    }

    /** 最上面 (最后打开且未关闭) 的 SimpleActivity */
    @Nullable
    private static SimpleActivity getTopActivity() {
        synchronized (sActivities) {
            // The list is in opening order, so the scan runs from the end and skips activities
            // that are finishing.
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                if (!sActivities.get(i).isFinishing()) {
                    return sActivities.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 从页面所在的 Activity 打开页面 (同一个任务栈)
     */
    public static void startFragmentInSameTask(@NonNull Fragment from, @NonNull Class<? extends BaseFragment> clazz, @Nullable Bundle extra) {
        // A page not attached to any context yields no context, and then nothing is started.
        Context context = from.getActivity() != null ? from.getActivity() : from.getContext();
        if (context == null) {
            return;
        }
        context.startActivity(buildIntent(context, clazz.getName(), extra));
    }

    /**
     * 打开页面并等待结果, 结果回到 from 的 onActivityResult
     */
    public static void startFragmentForResult(@NonNull Fragment from, @NonNull Class<? extends BaseFragment> clazz,
                                              @Nullable Bundle extra, int requestCode) {
        startFragmentForResult(from, clazz.getName(), extra, requestCode);
    }

    public static void startFragmentForResult(@NonNull Fragment from, @NonNull String fragmentName,
                                              @Nullable Bundle extra, int requestCode) {
        Context context = from.getActivity() != null ? from.getActivity() : from.getContext();
        if (context == null) {
            return;
        }
        // Starting through the fragment routes the result to that fragment's onActivityResult
        // rather than to the activity's.
        from.startActivityForResult(buildIntent(context, fragmentName, extra), requestCode);
    }

    public static void startFragmentForResult(@NonNull Activity from, @NonNull Class<? extends BaseFragment> clazz,
                                              @Nullable Bundle extra, int requestCode) {
        from.startActivityForResult(buildIntent(from, clazz.getName(), extra), requestCode);
    }

    /**
     * 从页面启动任意 Intent 并等待结果
     */
    public static void startActivityForResult(@NonNull Fragment from, @NonNull Intent intent,
                                              @Nullable Bundle options, int requestCode) {
        from.startActivityForResult(intent, requestCode, options);
    }

    /*------------------------------------------ Activity ------------------------------------------*/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // An empty bundle stands in when there are no extras, so later reads need no null checks;
        // this same bundle becomes the page's arguments.
        Bundle extra = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // The theme has to be set before super.onCreate and before any content view is created, or
        // this window will not use it.
        applyTheme();
        super.onCreate(savedInstanceState);
        synchronized (sActivities) {
            sActivities.add(this);
        }
        WuThemeManager.getManager().addCustomThemeProvider(sThemeWatcher);
        if (extra.getBoolean(KEY_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (extra.getBoolean(KEY_ORIENTATION_LAND, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        applyPageBackground();
        // The container is built in code with a fixed id, which is the target of every page
        // transaction here and in onNewIntent.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fmwk_activity_container);
        setContentView(container);

        // After recreation the fragment manager has already restored the page under TAG_PAGE, so
        // it is reused instead of adding a second one.
        if (savedInstanceState != null) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_PAGE);
            if (f instanceof BaseFragment) {
                mFragment = (BaseFragment) f;
                return;
            }
        }
        String name = extra.getString(KEY_FRAGMENT);
        // Without a page name the activity closes at once and mFragment stays null.
        if (name == null) {
            finish();
            return;
        }
        mFragment = BaseFragment.newInstance(name, extra);
        // commitNow makes the page exist as soon as onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fmwk_activity_container, mFragment, TAG_PAGE)
                .commitNow();
    }

    /**
     * 当前主题: 深色主题 (BLACK, DARK) 中没有自己颜色的文字为浅色
     */
    private void applyTheme() {
        // The style is recorded so the theme watcher can tell which activities still use an older
        // theme.
        mThemeStyle = WuThemeManager.getManager().getWuTheme();
        boolean deep = mThemeStyle.isDeep();
        // Translucent pages use the translucent theme variants, and deep styles pick the dark
        // variant in both branches.
        if (getIntent().getBooleanExtra(KEY_NEST_TRANS, false)) {
            setTheme(deep ? R.style.AppTheme_Dark_Translucent : R.style.AppTheme_Translucent);
            return;
        }
        setTheme(deep ? R.style.AppTheme_Dark : R.style.AppTheme);
    }

    private void applyPageBackground() {
        // Translucent pages keep the window background from their theme so the content behind them
        // stays visible. Other pages take the current theme's page color, with a resource color as
        // the fallback.
        if (!getIntent().getBooleanExtra(KEY_NEST_TRANS, false)) {
            // 页面背景跟随当前主题
            getWindow().setBackgroundDrawable(new ColorDrawable(WuThemeManager.getManager().getColor(
                    R.styleable.CustomTheme_color_page_background, ThemeManager.getColor(R.color.wuth_light_page_background))));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 同一页面再次打开 (startFragmentSingleTop): 用新参数重新创建页面
        Bundle extra = intent.getExtras();
        String name = extra == null ? null : extra.getString(KEY_FRAGMENT);
        // An intent without a page name, such as one stripped by LauncherActivity, leaves the page
        // and the stored intent unchanged.
        if (name == null) {
            return;
        }
        // Storing the intent makes getIntent, which applyTheme and the theme rebuild read, return
        // the new extras.
        setIntent(intent);
        mFragment = BaseFragment.newInstance(name, extra);
        // This may run from the theme watcher or a single-top start after state has been saved,
        // when a plain commit would throw, so state loss is allowed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fmwk_activity_container, mFragment, TAG_PAGE)
                .commitAllowingStateLoss();
    }

    /** 当前承载的页面 */
    @Nullable
    public BaseFragment getFragment() {
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        // The page may consume back, but only while it is attached.
        if (mFragment != null && mFragment.isAdded() && mFragment.onBackPressed()) {
            return;
        }
        // 快捷方式直接打开的页面 (任务中只有它): 关闭后执行页面的退出处理
        boolean quit = isTaskRoot() && mFragment instanceof QuitInterface;
        super.onBackPressed();
        if (quit) {
            ((QuitInterface) mFragment).quit();
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (sActivities) {
            sActivities.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events follow the same rule: the page sees them first while attached, and the
        // activity gets the rest.
        if (mFragment != null && mFragment.isAdded() && mFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
