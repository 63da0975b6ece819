/*
 * Gives every page a shared shell layout with a control bar and info bar, and runs the subclass
 * hooks in a fixed order: initField, setContent, initDatas, initView, then refreshPageUi. Launch
 * options come from the arguments Bundle and are read once in onCreate. onResume and onPause are
 * turned into onCompatResume and onCompatPause, which also register network events and track the
 * top page; returning from another page re-reads data. A static list of live pages lets pages send
 * Message objects to each other, filtered by hosting Activity and target class. Delayed, repeating
 * and wait-dialog timeout work all runs on one main-thread Handler and is cleared in onDestroy.
 */
package com.galmevo.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.msg.Message;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WaitDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类.
 * <p>
 * 生命周期: {@link #initField()} -> {@link #setContent()} -> {@link #initView()} ->
 * {@link #refreshPageUi(boolean)} (isInit = true 时先调用 {@link #initDatas()}, 失败调用
 * {@link #onInitDataFailed()}; 第一次成功时调用 {@link #onFirstRefreshPageUi()}) -> {@link #refreshPageUi()}.
 * 页面显示/隐藏时调用 {@link #onCompatResume()} / {@link #onCompatPause()}.
 * </p>
 * 启动参数 (Bundle):
 * <br>"bf.k.handle" 设备 handle ({@link #mHandle})
 * <br>"bf.k.st" 是否显示顶部控制栏 ({@link #mShowTitle}, 默认 true)
 * <br>"bf.k.tab.child" 是否为 Tab 页中的子页面
 * <br>"bf.k.soft.input" 软键盘模式, Integer.MAX_VALUE 为不设置
 * <br>"bf.k.force.tab.immerse" Tab 子页面强制沉浸
 * <br>"bf.k.title" 标题
 */
public abstract class BaseFragment extends Fragment {
    /** Bundle key: 设备 handle */
    public static final String KEY_HANDLE = "bf.k.handle";
    /** Bundle key: 是否显示顶部控制栏 */
    public static final String KEY_SHOW_TITLE = "bf.k.st";
    /** Bundle key: 是否为 Tab 子页面 */
    public static final String KEY_TAB_CHILD = "bf.k.tab.child";
    /** Bundle key: 软键盘模式 */
    public static final String KEY_SOFT_INPUT = "bf.k.soft.input";
    /** Bundle key: Tab 子页面强制沉浸 */
    public static final String KEY_FORCE_TAB_IMMERSE = "bf.k.force.tab.immerse";
    /** Bundle key: 标题 */
    public static final String KEY_TITLE = "bf.k.title";

    /** 存活的页面, 用于本地消息分发 */
    private static final List<BaseFragment> sAlivePages = new ArrayList<>();

    /** 启动参数, 不为 null */
    protected Bundle mExtra;
    /** 设备 handle */
    protected int mHandle;
    /** 是否显示顶部控制栏 */
    protected boolean mShowTitle = true;
    /** 分组控制时的分组ID ({@link BranchDev#KEY_BRANCH_ID}), 不是分组控制时为 null */
    protected String mBranchId;
    /** 主色 */
    @ColorInt
    protected int mMainColor;
    /** 顶部控制栏 */
    protected ControlBarHelper mCtrlBarHelper;
    /** 信息提示栏 (错误信息 / 离线遮罩) */
    protected InfoBarHelper mInfoBarHelper;
    /** 根布局 */
    protected ViewGroup mRootView;
    /** UI 线程 Handler */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /** 内容容器 */
    private FrameLayout mContentContainer;
    /** 内容 View */
    private View mContentView;
    /** 是否已经第一次刷新 */
    private boolean mFirstRefreshed;
    /** onCompatResume 是否已调用 (避免重复调用) */
    private boolean mCompatResumed;
    /** 页面曾被覆盖 (onCompatPause), 再显示时刷新界面 */
    private boolean mCompatPaused;
    /** 沉浸式标题 */
    private boolean mImmerseTitle;
    /** 软键盘辅助 */
    private SoftInputHelper mSoftInputHelper;
    /**
     * Remembered so that applyContentView can rebuild the soft-input helper for new content after
     * setAutoHandleSoftInput(true) was called.
     */
    private boolean mAutoHandleSoftInput;

    /**
     * Kept public and argument-free because newInstance builds pages reflectively with
     * Class.newInstance.
     */
    public BaseFragment() {
    }

    /*------------------------------------------ 页面创建 ------------------------------------------*/

    /**
     * 根据类名创建页面实例, 并设置启动参数
     */
    public static BaseFragment newInstance(@NonNull String fragmentName, @Nullable Bundle extra) {
        try {
            // The name must denote a BaseFragment subclass with an accessible no-arg constructor;
            // a class of another type fails here with ClassCastException, which is not caught
            // below.
            BaseFragment fragment = (BaseFragment) Class.forName(fragmentName).newInstance();
            // A null extra becomes an empty Bundle, so onCreate always reads from non-null
            // arguments.
            fragment.setArguments(extra == null ? new Bundle() : extra);
            return fragment;
        } catch (ClassNotFoundException | IllegalAccessException | java.lang.InstantiationException e) {
            // A missing class or a failed construction is rethrown unchecked with the original
            // cause attached.
            throw new IllegalArgumentException("can not create fragment " + fragmentName, e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the empty-Bundle fallback, every later read yields its default: handle 0, title bar
        // shown, no branch id, no title.
        mExtra = getArguments() != null ? getArguments() : new Bundle();
        mHandle = mExtra.getInt(KEY_HANDLE, 0);
        mShowTitle = mExtra.getBoolean(KEY_SHOW_TITLE, true);
        mBranchId = mExtra.getString(BranchDev.KEY_BRANCH_ID);
        mMainColor = ThemeManager.getColor(R.color.comm_main);
        // The page joins the live list here and leaves it in onDestroy; the lock matches the one
        // sendLocalMessage takes when it copies the list.
        synchronized (sAlivePages) {
            sAlivePages.add(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every page inflates the same shell; subclass content goes only into fmwk_fl_container
        // through setContentView.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fmwk_layout_base_page, container, false);
        mContentContainer = mRootView.findViewById(R.id.fmwk_fl_container);
        // Both helpers exist before initField, so subclasses can already adjust the control bar
        // and info bar there.
        mCtrlBarHelper = new ControlBarHelper(this);
        mInfoBarHelper = new InfoBarHelper(mRootView);
        if (isForbiddenErrInfo()) {
            mInfoBarHelper.setErrorInfoEnable(false);
        }

        // 默认有返回按钮, Tab 子页面的控制栏由 Tab 页控制
        if (!isTabChildPage()) {
            mCtrlBarHelper.addBackButton();
        }
        mCtrlBarHelper.setTitleBarOldStyle();
        String title = mExtra.getString(KEY_TITLE);
        if (title != null) {
            mCtrlBarHelper.setTitle(title);
        }

        // 控制栏可见性 (initField 中可以再修改)
        if (!mShowTitle) {
            mCtrlBarHelper.setVisibility(false);
        }
        // Runs after the default bar setup, so it can override title, visibility or the immerse
        // flag, and before setContent, so fields are ready when content is built.
        initField();
        // The host's forced immersion is applied after initField, so it wins over a false value
        // set there; the bar then receives the final flag.
        if (isTabChildPage() && mExtra.getBoolean(KEY_FORCE_TAB_IMMERSE, false)) {
            mImmerseTitle = true;
        }
        mCtrlBarHelper.setImmerseTitle(mImmerseTitle);
        setContent();
        mCtrlBarHelper.setContainer(mRootView);
        // Runs after setContent, so a mode passed in the Bundle replaces any mode the subclass set
        // while building its content.
        applySoftInputMode();
        // 页面的 initView 使用 initDatas 取到的数据, 先取数据
        if (!initDatas()) {
            // On failure initView is skipped and mViewInited stays false, so a later refreshPageUi
            // call runs initView once data is available; the root is still returned so the
            // fragment has a view.
            onInitDataFailed();
            return mRootView;
        }
        // Tells the refreshPageUi(true) call below that data was just loaded, so initDatas is not
        // run twice in a row.
        mInitDataDone = true;
        mViewInited = true;
        initView();
        refreshPageUi(true);
        return mRootView;
    }

    private void applySoftInputMode() {
        // Integer.MAX_VALUE is the "leave the window alone" sentinel; any other value is passed
        // through to the Activity window.
        int mode = mExtra.getInt(KEY_SOFT_INPUT, Integer.MAX_VALUE);
        if (mode != Integer.MAX_VALUE) {
            setSoftInputMode(mode);
        }
    }

    /*------------------------------------------ 子类实现 ------------------------------------------*/

    /** 初始化成员变量 (控件创建之前) */
    protected abstract void initField();

    /** 设置内容布局, 调用 {@link #setContentView(int)} */
    protected abstract void setContent();

    /** 初始化控件 */
    protected abstract void initView();

    /**
     * 初始化数据
     * @return false 数据无效, 页面不刷新
     */
    protected abstract boolean initDatas();

    /**
     * 初始化数据失败: 默认关闭页面
     */
    protected void onInitDataFailed() {
        // Tab 中的子页面没有数据时只是不显示, 不关闭整个 Tab 页
        if (isTabChildPage()) {
            return;
        }
        // Closes the whole host Activity, not just this fragment.
        finish();
    }

    /** 第一次刷新界面 (initDatas 成功后) */
    protected void onFirstRefreshPageUi() {
    }

    /**
     * 刷新界面
     * @param isInit true 时重新初始化数据
     */
    /** onCreateView 已取过数据, 第一次 refreshPageUi(true) 不再重取 */
    private boolean mInitDataDone;
    /** initView 是否已调用 (创建时取数据失败则在数据可用后再调用) */
    private boolean mViewInited;

    /**
     * The flag is read and cleared on every call, so only the first call after onCreateView skips
     * initDatas. Example: creation succeeds and sets the flag; refreshPageUi(true) then skips
     * loading, finds the view already built, fires onFirstRefreshPageUi, and calls
     * refreshPageUi(). A later refreshPageUi(true) reloads data; refreshPageUi(false) never does.
     */
    protected void refreshPageUi(boolean isInit) {
        boolean done = mInitDataDone;
        mInitDataDone = false;
        if (isInit && !done && !initDatas()) {
            onInitDataFailed();
            return;
        }
        // Builds the view lazily for pages whose initDatas failed during onCreateView.
        if (!mViewInited) {
            mViewInited = true;
            initView();
        }
        if (!mFirstRefreshed) {
            // Set before the callback, so onFirstRefreshPageUi fires at most once per instance
            // even if it triggers another refresh.
            mFirstRefreshed = true;
            onFirstRefreshPageUi();
        }
        refreshPageUi();
    }

    /** 刷新界面显示 */
    public void refreshPageUi() {
    }

    /*------------------------------------------ 内容 ------------------------------------------*/

    public void setContentView(@LayoutRes int layoutResId) {
        // The container is passed only for layout params and the view is not attached;
        // applyContentView does the attaching.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, false);
        applyContentView(view);
    }

    public void setContentView(@NonNull View view) {
        applyContentView(view);
    }

    /** 两种 setContentView 都在这里放入内容 (子类可以重写 setContentView, 这里不能被重写) */
    private void applyContentView(@NonNull View view) {
        // Clearing first means the container holds at most one content view, so a second
        // setContentView replaces the first.
        mContentContainer.removeAllViews();
        mContentView = view;
        mContentContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mAutoHandleSoftInput) {
            // Rebinds the soft-input helper to the container now that it holds the new content.
            setAutoHandleSoftInput(true);
        }
    }

    /** 内容 View */
    public View getContentView() {
        return mContentView;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        // Searches the whole shell, including control bar and info bar, not just the content;
        // returns null before onCreateView.
        return mRootView == null ? null : mRootView.<T>findViewById(id);
    }

    /** 在 parent 中查找 View（同一布局被 include 多次时按所在容器区分） */
    public View findViewById(@Nullable View parent, @IdRes int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    /** 页面背景图 */
    public void setBackgroundImage(@DrawableRes int resId) {
        if (mRootView != null) {
            mRootView.setBackgroundResource(resId);
        }
    }

    public void setBackgroundImage(Drawable drawable) {
        if (mRootView != null) {
            mRootView.setBackground(drawable);
        }
    }

    /** 设置软键盘模式 (WindowManager.LayoutParams.SOFT_INPUT_*) */
    public void setSoftInputMode(int mode) {
        Activity activity = getActivity();
        if (activity != null) {
            // No effect while the page is not attached to an Activity.
            activity.getWindow().setSoftInputMode(mode);
        }
    }

    /** 软键盘弹出时内容区域底部留出键盘高度 */
    public void setAutoHandleSoftInput(boolean enable) {
        mAutoHandleSoftInput = enable;
        // Any previous helper is released first, so at most one exists per page.
        SoftInputHelper.resetInstance(mSoftInputHelper);
        mSoftInputHelper = null;
        // Without a container or Activity only the flag is stored; applyContentView retries when
        // content is set.
        if (enable && mContentContainer != null && getActivity() != null) {
            mSoftInputHelper = SoftInputHelper.newInstance(mContentContainer);
        }
    }

    /*------------------------------------------ 控制栏 ------------------------------------------*/

    public ControlBarHelper getBarHelper() {
        return mCtrlBarHelper;
    }

    public void setTitle(@StringRes int resId) {
        // Resolves through ThemeManager, so it does not depend on this fragment being attached.
        mCtrlBarHelper.setTitle(getStringSafely(resId));
    }

    public void setTitle(CharSequence title) {
        mCtrlBarHelper.setTitle(title);
    }

    /** 顶部控制栏的可见性 */
    public void setTitleVisibility(boolean visible) {
        mCtrlBarHelper.setVisibility(visible);
    }

    /** 沉浸式标题: 内容不让出控制栏的高度 */
    public void setImmerseTitle(boolean immerse) {
        // Stored even before the view exists; onCreateView passes the stored value to the bar
        // after initField.
        mImmerseTitle = immerse;
        if (mCtrlBarHelper != null) {
            mCtrlBarHelper.setImmerseTitle(immerse);
        }
    }

    /** 页面是否禁止显示错误信息栏 (子类返回 true 时不显示) */
    protected boolean isForbiddenErrInfo() {
        return false;
    }

    /** 错误信息栏是否可用 */
    public void setErrorInfoEnable(boolean enable) {
        if (mInfoBarHelper != null) {
            mInfoBarHelper.setErrorInfoEnable(enable);
        }
    }

    /*------------------------------------------ 设备 ------------------------------------------*/

    public int getHandle() {
        return mHandle;
    }

    /** 当前 handle 对应的设备 */
    @Nullable
    public BaseDev getBaseDev() {
        // Looked up through the shared API factory on every call, so the result reflects the
        // factory's current device for this handle.
        return UiShareData.sApiFactory.getDev(mHandle);
    }

    /** handle 对应的设备 */
    @Nullable
    public static BaseDev getBaseDev(int handle) {
        return UiShareData.sApiFactory.getDev(handle);
    }

    /** 当前 handle 对应的分支设备 */
    @Nullable
    public BranchDev getBranchDev() {
        BaseDev dev = getBaseDev();
        // Null both when there is no device and when the device is not a branch device.
        return dev instanceof BranchDev ? (BranchDev) dev : null;
    }

    /** 检查当前设备是否离线 */
    public boolean checkDevOffline() {
        return checkDevOffline(getBaseDev());
    }

    /**
     * 检查设备是否离线: 离线时显示离线提示 (不属于设备的页面, 如联动历史, 没有设备, 不算离线)
     * @return true 离线
     */
    public boolean checkDevOffline(@Nullable BaseDev dev) {
        // A null device counts as online. The mask is set on every call, so a false result also
        // clears an earlier offline mask.
        boolean offline = dev != null && !dev.isOnline();
        if (mInfoBarHelper != null) {
            mInfoBarHelper.setOffline(offline);
        }
        return offline;
    }

    /*------------------------------------------ 页面关系 ------------------------------------------*/

    /** 是否为 Tab 页的子页面 */
    public boolean isTabChildPage() {
        // False before onCreate, since mExtra is still null then.
        return mExtra != null && mExtra.getBoolean(KEY_TAB_CHILD, false);
    }

    /** 根页面: Tab 子页面返回所属的 Tab 页, 否则返回自身 */
    @NonNull
    public BaseFragment getRootFragment() {
        // Walks the whole parent chain and keeps the outermost BaseFragment, skipping other parent
        // types; a Tab child inside a plain container inside a Tab page returns the Tab page.
        BaseFragment root = this;
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof BaseFragment) {
                root = (BaseFragment) parent;
            }
            parent = parent.getParentFragment();
        }
        return root;
    }

    /**
     * 返回键: 返回 true 表示已处理, 不关闭页面
     */
    public boolean onBackPressed() {
        return false;
    }

    /** 关闭页面所在的 Activity */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** 设置页面结果 (startFragmentForResult) */
    public void setResult(int resultCode, @Nullable Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            // The result goes to the Activity, because each page reaches its caller through its
            // hosting Activity.
            activity.setResult(resultCode, data);
        }
    }

    /*------------------------------------------ 字符串 ------------------------------------------*/

    /** 读取字符串, 页面已脱离 Activity 时也可用 */
    public static String getStringSafely(@StringRes int resId) {
        return ThemeManager.getString(resId);
    }

    public static String getStringSafely(@StringRes int resId, Object... formatArgs) {
        return ThemeManager.getString(resId, formatArgs);
    }

    /** 颜色资源的颜色值 */
    @ColorInt
    public static int getColor(@ColorRes int resId) {
        return ThemeManager.getColor(resId);
    }

    /** 颜色资源的颜色状态列表 */
    public static android.content.res.ColorStateList getColorStateList(@ColorRes int resId) {
        return ThemeManager.getColorStateList(resId);
    }

    /*------------------------------------------ 点击 ------------------------------------------*/

    private final View.OnClickListener mBaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One shared listener serves every view registered through setOnClickListener, so the
            // callback tells views apart by v.
            baseViewOnClickListerCallBack(v);
        }
    };

    /** 给 View 设置点击监听, 点击回调 {@link #baseViewOnClickListerCallBack(View)} */
    public void setOnClickListener(View... views) {
        // A null array and null elements are skipped, so optional views can be passed directly.
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(mBaseClickListener);
            }
        }
    }

    /** 点击回调 */
    protected void baseViewOnClickListerCallBack(View v) {
    }

    private final View.OnTouchListener mBaseTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The return value becomes the View's consumed flag.
            return baseViewOnTouchListenerCallBack(v, event);
        }
    };

    /** 给 View 设置触摸监听, 回调 {@link #baseViewOnTouchListenerCallBack(View, MotionEvent)} */
    public void setOnTouchListener(View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setOnTouchListener(mBaseTouchListener);
            }
        }
    }

    /**
     * 触摸回调
     * @return true 已消费
     */
    protected boolean baseViewOnTouchListenerCallBack(View v, MotionEvent event) {
        return false;
    }

    /**
     * 按键事件 (由 SimpleActivity 转发)
     * @return true 已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    /*------------------------------------------ 提示与等待 ------------------------------------------*/

    /** 等待对话框 */
    private WaitDialogFragment mWaitDialog;
    /**
     * Kept as a field so the same instance can be found and cancelled by removePost.
     */
    private final Runnable mWaitTimeoutTask = new Runnable() {
        @Override
        public void run() {
            dismissWaitDialog();
        }
    };

    /** 提示信息 (空信息不提示) */
    public void showAlert(String msg) {
        // Null and empty messages are dropped silently; the same rule holds for the two variants
        // below.
        if (msg != null && msg.length() > 0) {
            AlertToast.showAlert(msg);
        }
    }

    /** 短时提示信息 (空信息不提示) */
    public void showShortAlert(String msg) {
        if (msg != null && msg.length() > 0) {
            AlertToast.showShortAlert(msg);
        }
    }

    /** 在屏幕中间提示信息 (空信息不提示) */
    public void showAlertCenter(String msg) {
        if (msg != null && msg.length() > 0) {
            AlertToast.showAlertCenter(msg);
        }
    }

    /** 显示等待对话框 */
    public void showWaitDialog(String msg) {
        // The previous dialog and its timeout are always cleared, even when this call then shows
        // nothing because the page is not added.
        dismissWaitDialog();
        if (!isAdded()) {
            return;
        }
        mWaitDialog = DialogFactory.buildWaitDialog(msg);
        mWaitDialog.show(this);
    }

    /**
     * 显示等待对话框, timeoutMs 后自动关闭
     */
    public void showWaitDialog(String msg, int timeoutMs) {
        showWaitDialog(msg);
        removePost(mWaitTimeoutTask);
        // The timeout of an earlier call was already cancelled inside showWaitDialog, so only this
        // dialog's timeout is pending.
        postDelay(mWaitTimeoutTask, timeoutMs);
    }

    /** 关闭等待对话框 */
    public void dismissWaitDialog() {
        // Cancelled first so a manual dismiss leaves no timeout to fire later.
        removePost(mWaitTimeoutTask);
        if (mWaitDialog != null) {
            if (mWaitDialog.isAdded()) {
                // Allows state loss because the timeout or onDestroy may dismiss it after the
                // instance state is saved.
                mWaitDialog.dismissAllowingStateLoss();
            }
            mWaitDialog = null;
        }
    }

    /** 页面是否在前台显示 (已 onCompatResume 且没有在关闭) */
    public boolean isPageActive() {
        // True only between onCompatResume and onCompatPause, and only while the page is not being
        // torn down.
        return mCompatResumed && !isFinishing();
    }

    /** 页面是否正在关闭或已关闭 */
    public boolean isFinishing() {
        Activity activity = getActivity();
        // A missing Activity counts as finishing, so detached pages are never active.
        return activity == null || activity.isFinishing() || isRemoving() || isDetached();
    }

    /**
     * 结束当前流程: 关闭从根页面之后打开的所有页面, 回到根页面
     */
    public void finishTask() {
        SimpleActivity.finishPagesAboveRoot();
    }

    /** 页面背景色 */
    public void setBackgroundColor(@ColorInt int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
        }
    }

    /** 页面根布局 */
    public View getRootView() {
        return mRootView;
    }

    /** 信息提示栏 */
    public InfoBarHelper getErrorInfoBar() {
        return mInfoBarHelper;
    }

    /**
     * 错误信息显示时内容区域是否加上遮罩
     * @param enable true 加遮罩
     * @param listener 点击遮罩的监听, 可为 null
     */
    public void setErrorInfoDimEnable(boolean enable, @Nullable View.OnClickListener listener) {
        if (mInfoBarHelper != null) {
            mInfoBarHelper.setErrorInfoDimEnable(enable, listener);
        }
    }

    /**
     * Tab 沉浸: 页面内容从顶部开始; 在 Tab 页中时其子页面也沉浸.
     */
    public void setImmerseTab(boolean immerse) {
        setImmerseTitle(immerse);
        // Only a Tab page forwards immersion to its children; other pages just change their own
        // title mode.
        if (this instanceof BaseTabFragment) {
            ((BaseTabFragment) this).setChildrenForceTabImmerse(immerse);
        }
    }

    /** 当前页面是否在控制分组 (分支设备) */
    public boolean isGroupControl() {
        // Calls getBaseDev, so the answer follows the factory's current device for the handle.
        return getBaseDev() instanceof BranchDev;
    }

    /**
     * 由宿主页面通知子页面执行的操作 (例如遥控器面板收到选中的按键), 默认不处理
     * @param key 操作参数
     */
    public void doSomeTask(int key) {
    }

    /** 设备数据变化事件 (或宿主换了当前的家): 重新读取数据并刷新界面 */
    public void onRefreshDataAndUiEvent() {
        // 重新取数据后以 false 刷新: true 只在页面创建时 (页面据此恢复上次的状态)
        if (!initDatas()) {
            // Same failure path as creation, so by default a non-Tab page closes when its data
            // disappears.
            onInitDataFailed();
            return;
        }
        refreshPageUi(false);
    }

    /*------------------------------------------ 线程 ------------------------------------------*/

    /**
     * 循环执行: delay 后第一次执行, 之后每隔 period 执行一次, 直到 removePost
     */
    public void postLoop(final Runnable r, int delay, final int period) {
        // A times value of -1 means the loop repeats until removed.
        postLoopTimes(r, delay, period, -1);
    }

    /**
     * 循环执行指定次数: delay 后第一次执行, 之后每隔 period 执行, 共 times 次 (times < 0 为不限)
     */
    public void postLoopTimes(final Runnable r, long delay, final long period, final int times) {
        // Any loop already running for the same Runnable is cancelled, so each Runnable has at
        // most one loop; times 0 only cancels.
        removeLoop(r);
        if (times == 0) {
            return;
        }
        // Example: delay 100, period 1000, times 3 runs r at about 100, 1100 and 2100 ms, then the
        // task drops itself from the list.
        LoopTask task = new LoopTask(r, period, times);
        mLoopTasks.add(task);
        mHandler.postDelayed(task, delay);
    }

    /** 移除所有延时任务 */
    public void removeAllPost() {
        mLoopTasks.clear();
        // Null clears everything posted on this Handler, including plain posts and the wait-dialog
        // timeout.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void removeLoop(Runnable r) {
        // Iterates backwards so removing by index does not skip the next entry.
        for (int i = mLoopTasks.size() - 1; i >= 0; i--) {
            LoopTask task = mLoopTasks.get(i);
            // Matched by identity, so only the same Runnable instance is cancelled.
            if (task.mTask == r) {
                mHandler.removeCallbacks(task);
                mLoopTasks.remove(i);
            }
        }
    }

    private final List<LoopTask> mLoopTasks = new ArrayList<>();

    /**
     * mLeft counts the remaining runs; a negative start is never decremented and never reaches
     * zero, so the loop repeats forever.
     */
    private final class LoopTask implements Runnable {
        final Runnable mTask;
        final long mPeriod;
        int mLeft;

        LoopTask(Runnable task, long period, int times) {
            mTask = task;
            mPeriod = period;
            mLeft = times;
        }

        @Override
        public void run() {
            // Example with times 2: the first run leaves mLeft at 1 and reposts; the second leaves
            // 0 and removes the task.
            if (mLeft > 0) {
                mLeft--;
            }
            if (mLeft != 0) {
                // The next run is scheduled before r executes, so r can stop its own loop by
                // calling removePost on itself.
                mHandler.postDelayed(this, mPeriod);
            } else {
                mLoopTasks.remove(this);
            }
            mTask.run();
        }
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void postDelay(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }

    public void removePost(Runnable r) {
        mHandler.removeCallbacks(r);
        // Clears both plain posts of r and any loop wrapping r, since the Handler only knows the
        // LoopTask wrapper.
        removeLoop(r);
    }

    /*------------------------------------------ 生命周期 ------------------------------------------*/

    @Override
    public void onResume() {
        super.onResume();
        onLifeCycleResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onLifeCyclePause();
    }

    protected void onLifeCycleResume() {
        // The guard makes onCompatResume fire once per visible period; pages without a created
        // view are skipped.
        if (!mCompatResumed && mRootView != null) {
            mCompatResumed = true;
            if (ShareData.sKitEventDispatcher != null) {
                // Network events are received only while the page is visible and are unregistered
                // in onLifeCyclePause.
                ShareData.sKitEventDispatcher.registerEvent(mNetEventHandler, 0, EV_NET_CONNECTED, EV_NET_DISABLED);
            }
            if (!isTabChildPage()) {
                // Tab children do not replace the top page, so the Tab host stays on top.
                sTopPage = new WeakReference<>(this);
            }
            onCompatResume();
            // Set only by an earlier pause, so the first resume after creation does not reload
            // data that onCreateView just loaded.
            if (mCompatPaused) {
                // 从其他页面返回: 数据可能已变化 (设备对象是取数据时的副本, 重新取数据)
                onRefreshDataAndUiEvent();
            }
        }
    }

    protected void onLifeCyclePause() {
        if (mCompatResumed) {
            mCompatResumed = false;
            mCompatPaused = true;
            if (ShareData.sKitEventDispatcher != null) {
                ShareData.sKitEventDispatcher.unRegisterEvent(mNetEventHandler);
            }
            // Cleared only if it still points here, so a page resumed in the meantime stays
            // recorded.
            if (sTopPage != null && sTopPage.get() == this) {
                sTopPage = null;
            }
            onCompatPause();
        }
    }

    /** 最近显示 (resume) 且未暂停的页面 */
    private static WeakReference<BaseFragment> sTopPage;

    /**
     * 当前显示在最前面的页面 (Tab 子页面时为 Tab 页), 没有时为 null
     */
    @Nullable
    public static BaseFragment getTopPage() {
        // Read into a local once so a concurrent clear cannot cause a null dereference between the
        // check and get().
        WeakReference<BaseFragment> ref = sTopPage;
        return ref == null ? null : ref.get();
    }

    /** 网络变化事件: 已连上 (参数 1 WiFi, 2 移动网络) / 已断开 */
    private static final int EV_NET_CONNECTED = 10001;
    private static final int EV_NET_DISABLED = 10002;

    /** 页面可见时收网络变化事件, 转给 {@link #refreshNetWorkStat()} */
    private final KitEventHandler mNetEventHandler = new KitEventHandler() {
        @Override
        public void onKitEventReceived(int event, int handle, int err) {
            // The event type and arguments are ignored; subclasses read the current network state
            // themselves.
            refreshNetWorkStat();
        }
    };

    /** 网络状态变化 (页面可见时), 子类按当前网络刷新 */
    public void refreshNetWorkStat() {
    }

    /** 页面可见 */
    public void onCompatResume() {
    }

    /** 页面不可见 */
    public void onCompatPause() {
    }

    @Override
    public void onDestroyView() {
        // The helper is bound to the content container, which goes away with the view.
        SoftInputHelper.resetInstance(mSoftInputHelper);
        mSoftInputHelper = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        dismissWaitDialog();
        // Runs after the dialog is dismissed, so every remaining post, loop or timeout dies with
        // the page.
        removeAllPost();
        synchronized (sAlivePages) {
            // After this the page no longer receives local messages.
            sAlivePages.remove(this);
        }
        super.onDestroy();
    }

    /*------------------------------------------ 本地消息 ------------------------------------------*/

    /** 同级标识: 根页面的 Activity */
    private int levelId() {
        FragmentActivity activity = getRootFragment().getActivity();
        // Pages in the same Activity share this id; a detached root falls back to its own
        // identity.
        return activity == null ? System.identityHashCode(getRootFragment()) : System.identityHashCode(activity);
    }

    /** 创建一条发给同级页面 (同一个 Activity 中) 的消息 */
    @NonNull
    public Message buildSameLevelMessage() {
        Message msg = new Message();
        msg.mFrom = getClass().getName();
        // The sender's level restricts delivery to pages in the same Activity; setting mLevel to 0
        // afterwards broadcasts.
        msg.mLevel = levelId();
        return msg;
    }

    /**
     * 发送本地消息: 发给同级 (mLevel 为 0 时为所有) 且类名匹配 mTo 的存活页面
     */
    public void sendLocalMessage(@NonNull Message msg) {
        List<BaseFragment> pages;
        synchronized (sAlivePages) {
            // A snapshot taken under the lock, so handlers may create or destroy pages while
            // delivery runs.
            pages = new ArrayList<>(sAlivePages);
        }
        for (BaseFragment page : pages) {
            // Each receiver's level is computed at delivery time from its current root Activity.
            if (msg.mLevel != 0 && page.levelId() != msg.mLevel) {
                continue;
            }
            if (!msg.isToClazz(page.getClass())) {
                continue;
            }
            // The return value is ignored, so every matching page receives the message.
            page.handleLocalMessage(msg);
        }
    }

    /**
     * 处理本地消息
     * @return true 已处理
     */
    public boolean handleLocalMessage(@NonNull Message msg) {
        return false;
    }
}
