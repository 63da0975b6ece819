/*
 * Base page for a device shortcut. It looks up the device by its handle and lets a subclass accept
 * it and fill the content container. Around that content it shows the device name, a status row
 * and a tip bar that hides itself. showThisPage starts the subclass in a SimpleActivity and
 * records whether it came from a tab page. The lifecycle hooks hide the title bar and float ball,
 * resolve mPrimeDev and build the views; refreshPageUi sets the name and hands off to
 * refreshDevPageUi. Clicks go first to onClickChildView, and leaving through the control button, a
 * root tap, back or a successful upgrade shows the float ball again.
 */
package com.galmevo.base.shortcut;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.exception.BaseUiIllParamException;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 设备快捷功能页基类，显示设备名称、设备状态以及子类填充的控制内容。<br/>
 * 此页面显示期间会隐藏悬浮球，离开时重新显示。<br/>
 * -------------------------------------------<br/>
 * 使用方法：<br/>
 * 1.继承此页面，实现对应接口<br/>
 * 2.调用 {@link #showThisPage(BaseFragment, int, Class)} 启动页面
 */
public abstract class CmpgDevShortFragment extends BaseFragment {
    /*------------------------------------------------- 静态变量 -------------------------------------------------*/
    /** 是否显示在 tab 中 */
    private static final String KEY_SHOW_IN_TAB = "k.show.in_tab";
    /** 顶部信息栏显示时长 - 短 */
    private static final int DEF_SHOW_TIP_SHORT = 1400;
    /** 顶部信息栏显示时长 - 长 */
    private static final int DEF_SHOW_TIP_LONG = 2500;

    /*------------------------------------------------- 开始启动本页 -------------------------------------------------*/
    /**
     * 显示本类相关的页面，只需要传入要显示的 handle 和页面路径即可。<p/>
     * {@link #showThisPage(BaseFragment, Bundle, Class)}
     *
     * @param from      起始位置
     * @param handle    需要显示的设备的 handle
     * @param classZ    需要显示的目标页面
     */
    public static void showThisPage(@NonNull BaseFragment from, int handle,
                                    @NonNull Class<? extends CmpgDevShortFragment> classZ) {
        // Wraps the handle in a new Bundle so callers need not know its key; the other overload
        // then adds the page flags to that same bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        showThisPage(from, bundle, classZ);
    }

    /**
     * 显示本类相关的页面。<p/>
     * 在显示具体的子页面时，会在 bundle 中使用一些 key，
     * 请不要重复使用里面的 key.
     *
     * @param from      起始位置
     * @param bundle    需要显示的设备的 bundle
     * @param classZ    需要显示的目标页面
     */
    public static void showThisPage(@NonNull BaseFragment from, @NonNull Bundle bundle,
                                    @NonNull Class<? extends CmpgDevShortFragment> classZ) {
        // 首先不使用状态栏
        bundle.putBoolean("bf.k.st", false);
        bundle.putBoolean("bf.k.nest.trans", true);

        // 如果在 Tab 中显示，Activity 就从 Tab 的根页面启动，否则是从自身启动
        BaseFragment activity = from;
        // Inside a tab, the page is started from the tab's root fragment and KEY_SHOW_IN_TAB is
        // set, so the new page's initField reads true; otherwise the key is absent and initField
        // reads false.
        if (from.isTabChildPage()) {
            bundle.putBoolean(KEY_SHOW_IN_TAB, true);
            activity = from.getRootFragment();
        }

        // 跳转页面
        SimpleActivity.startFragmentInSameTask(activity, classZ, bundle);
    }

    /*------------------------------------------------- UI 公共处理 -------------------------------------------------*/

    private LinearLayout mLlContainer;
    /**
     * Device this page shows; set in initDatas only when the subclass's updateDev accepts it, and
     * stays null otherwise.
     */
    protected BaseDev mPrimeDev;
    private TextView mTxtDevName;
    private LinearLayout mLlDevState;
    private TextView mTxtDevDesc;
    private SlashBatteryView mSbvBattery;
    private TextView mTxtBatteryDesc;
    private Button mBtnControlPage;
    private ImageView mImgVUpgrade;
    private TextView mTxtUpgrade;

    private TextView mTxtMsgTips;
    /**
     * Overwritten in initField from the launch extras, so the initializer value is never the one
     * logged; being private, it is read only by the log in initView.
     */
    private boolean mShowInTab = true;

    /*------------------------------------------------- 生命周期 -------------------------------------------------*/
    @Override
    protected void initField() {
        // The float ball hidden below is shown again when leaving via the control button, a tap on
        // the root view, back or a successful upgrade.
        mCtrlBarHelper.setTitleBarVisibility(false);
        mShowInTab = mExtra.getBoolean(KEY_SHOW_IN_TAB, false);
        // 本页显示期间隐藏悬浮球
        hideFloatBall();
    }

    @Override
    protected boolean initDatas() {
        // 先用 handle 查询
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // updateDev runs only for a non-null device. If there is no device for mHandle, or the
        // subclass rejects it, mPrimeDev stays null and this returns false.
        if (dev != null && updateDev(dev)) {
            mPrimeDev = dev;
        }
        return mPrimeDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_dev_short);
    }

    @Override
    protected void initView() {
        // Bsvw 相关控件
        mBtnControlPage = (Button) findViewById(R.id.btn_control_page);
        mTxtMsgTips = (TextView) findViewById(R.id.txt_msg_tips);

        // 子 View 容器
        mLlContainer = (LinearLayout) findViewById(R.id.ll_content_container);
        // The subclass fills the container before the name and state views are looked up. A false
        // return aborts with BaseUiIllParamException, while a missing container skips the subclass
        // step without throwing.
        if (mLlContainer != null && !createDevChildView(mLlContainer)) {
            throw new BaseUiIllParamException("dev create dev view failed, class = " + getClass());
        }

        // 设备名称、状态及升级提示
        mTxtDevName = (TextView) findViewById(R.id.txt_dev_name);
        mLlDevState = (LinearLayout) findViewById(R.id.ll_dev_state);
        mTxtDevDesc = (TextView) findViewById(R.id.txt_dev_desc);
        mSbvBattery = (SlashBatteryView) findViewById(R.id.sbv_dev_battery);
        mTxtBatteryDesc = (TextView) findViewById(R.id.txt_battery_desc);
        mImgVUpgrade = (ImageView) findViewById(R.id.imgv_click_upgrade);
        mTxtUpgrade = (TextView) findViewById(R.id.txt_click_upgrade);

        // 设备状态栏默认是不显示的
        mLlDevState.setVisibility(View.INVISIBLE);
        mSbvBattery.setBatteryLevelRid(R.drawable.bsvw_level_battery_status_short);
        mSbvBattery.setColorfulLevelEnable(true);

        // 设置一些默认的样式
        LinearLayout controlContainer = (LinearLayout) findViewById(R.id.ll_control_container);
        BsvwThemeProvider provider = BsvwThemeProvider.getProvider();
        if (controlContainer != null) {
            controlContainer.setBackgroundResource(provider.getDevShortBgDialog());
        }
        mTxtDevName.setTextColor(ThemeManager.getColor(provider.getDevShortTitleColor()));
        mBtnControlPage.setTextColor(ThemeManager.getColor(provider.getDevShortGotoTextColor()));
        // Root View 的点击事件
        setOnClickListener(mBtnControlPage, mRootView, mLlContainer);

        Log.Fragment.d("current page show in tab = %s.", mShowInTab);
    }

    /**
     * 初始化时用查询到的设备更新本页数据
     *
     * @param dev 查询到的设备
     * @return true - 使用该设备显示本页
     */
    protected abstract boolean updateDev(@NonNull BaseDev dev);

    /**
     * 在 layout/bsvw_layout_dev_short 页面的 ll_content_container LinearLayout 中填充本页的主 View。
     * <p/>
     * 如果返回 false，则会抛出 {@link BaseUiIllParamException} 异常
     *
     * @param container ll_content_container
     * @return true - 创建成功，可以正常显示
     */
    protected abstract boolean createDevChildView(@NonNull LinearLayout container);

    /**
     * 设置页面左上角，显示的名称<br/>
     *
     * @param name  设备名
     */
    protected void setDevName(String name) {
        mTxtDevName.setText(SysUtils.Text.stringNotNull(name));
    }

    /**
     * 设置设备状态描述<br/>
     * @param desc  需要显示的文字
     */
    protected void setDevDesc(String desc) {
        mLlDevState.setVisibility(View.VISIBLE);
        mTxtDevDesc.setText(SysUtils.Text.stringNotNull(desc));
        mTxtDevDesc.setVisibility(View.VISIBLE);
    }

    /**
     * 设置设备状态描述
     * @param color 需要显示的颜色
     */
    protected void setDevDescColor(@ColorInt int color) {
        // Only changes the text color; showing the description is left to setDevDesc.
        mTxtDevDesc.setTextColor(color);
    }

    /**
     * 设置设备电池电量
     * @param level 电量
     */
    protected void setDevBattery(int level) {
        mLlDevState.setVisibility(View.VISIBLE);
        // When the battery view rejects the level, only the state row becomes visible. On
        // acceptance the view is shown and the int is narrowed to byte for getBatteryDesc, and a
        // null description hides the text.
        if (mSbvBattery.setMacbeeV2Power(level)) {
            mSbvBattery.setVisibility(View.VISIBLE);
            String batteryDesc = getBatteryDesc((byte) level);
            if (batteryDesc == null) {
                mTxtBatteryDesc.setVisibility(View.GONE);
            } else {
                mTxtBatteryDesc.setText(batteryDesc);
                mTxtBatteryDesc.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置设备电池描述.<br/>
     * 默认返回 null，不显示描述<br/>
     * 如果业务层需要返回描述信息，请复写此方法返回对应信息<br/>
     * @param level 电量
     * @return 描述信息
     */
    protected String getBatteryDesc(byte level) {
        return null;
    }

    /**
     * 格式化默认电池描述<br/>
     * @param level 电量值
     * @return 描述字符串，
     * 电量大于 100 或者小于 0，直接返回 null
     */
    public static String formatBatteryDesc(byte level) {
        // Takes a byte, so values from -128 to 127 arrive. For example 85 gives "85%", while 101
        // or -1 give null; an int such as 200 narrowed by setDevBattery becomes -56 and also gives
        // null.
        if (level >= 0 && level <= 100) {
            return level + "%";
        } else {
            return null;
        }
    }


    /**
     * 设置控制页文字标题
     * @param text 按钮文字
     */
    protected void setControlPageText(@NonNull String text) {
        mBtnControlPage.setText(text);
    }

    /**
     * 显示固件升级标签并设置其点击事件<br/>
     * @param listerner 点击事件
     */
    protected void setUpgradeListener(View.OnClickListener listerner) {
        mLlDevState.setVisibility(View.VISIBLE);
        mImgVUpgrade.setVisibility(View.VISIBLE);
        mTxtUpgrade.setVisibility(View.VISIBLE);
        // The listener sits on the whole state row, so a tap on the description or battery also
        // triggers it; nothing here hides the label again.
        mLlDevState.setOnClickListener(listerner);
    }

    /*------------------------------------------------- 顶部信息条 -------------------------------------------------*/
    protected void showMsgTips(@NonNull String msg, int delay) {
        // A tip already on screen has its pending hide task removed, so the new delay starts over:
        // a short tip at time 0 followed by a long one at 1000 hides at 3500, not 1400.
        if (mTxtMsgTips.getVisibility() == View.VISIBLE) {
            mTxtMsgTips.setText(msg);
            removePost(mDisShowMsgTipTask);
        } else {
            mTxtMsgTips.setText(msg);
            mTxtMsgTips.setVisibility(View.VISIBLE);
        }
        postDelay(mDisShowMsgTipTask, delay);
    }

    protected void showShortMsgTips(@NonNull String msg) {
        showMsgTips(msg, DEF_SHOW_TIP_SHORT);
    }

    protected void showLongMsgTips(@NonNull String msg) {
        showMsgTips(msg, DEF_SHOW_TIP_LONG);
    }

    private Runnable mDisShowMsgTipTask = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE keeps the bar's space, so the layout does not shift when a tip appears or
            // disappears.
            mTxtMsgTips.setVisibility(View.INVISIBLE);
        }
    };

    /*------------------------------------------------- 刷新UI(子View抽象) -------------------------------------------------*/
    @Override
    public final void refreshPageUi() {
        // Final so subclasses hook in through refreshDevPageUi. The name comes from UiUtils for
        // mPrimeDev, and the upgrade label is added only for a WifiDev that reports canUpgrade.
        super.refreshPageUi();
        // 更新主页面 UI
        setDevName(UiUtils.Dev.getDevShowName(mPrimeDev));
        refreshDevPageUi();
        if (mPrimeDev instanceof WifiDev) {
            if (mPrimeDev.canUpgrade()) {
                setUpgradeListener(mUpgradeListener);
            }
        }
    }


    /**
     * 刷新该快捷页面的 UI. <br/>
     * 在 {@link #refreshPageUi()} 中调用
     */
    protected abstract void refreshDevPageUi();

    /*------------------------------------------------- 事件 -------------------------------------------------*/
    @Override
    protected final void baseViewOnClickListerCallBack(View v) {
        // A true return from the subclass stops all base handling. A subclass must return false
        // for views it does not own, or the control button and root tap stop working.
        if (onClickChildView(v)) {
            Log.Fragment.i("child view has handle the onClick event.");
            return;
        }

        // The container is registered for clicks only so that taps inside the content are consumed
        // there and ignored, instead of reaching the root view, whose click closes the page.
        if (mBtnControlPage == v) {
            showFloatBall();
            onGotoControlPageClick();
        } else if (mRootView == v) {
            showFloatBall();
            finish();
        } else if (mLlContainer == v) {
            // 容器被点击了，不需要处理
            Log.Fragment.d("child view has been click, ignore it.");
        }
    }

    /**
     * 子 View 按钮点击事件回调<br/>
     * @param v 点击的 View
     * @return true - 事件被处理  false - 事件没有被处理
     */
    protected abstract boolean onClickChildView(View v);

    protected void onGotoControlPageClick() {
        // The page closes only when the device reports that it opened its control page; the click
        // handler has already restored the float ball before this runs.
        if (mPrimeDev != null && mPrimeDev.gotoControlPage(this, true)) {
            finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        showFloatBall();
        return super.onBackPressed();
    }

    private void showFloatBall() {
        if (UiShareData.sSpeechBallManager != null) {
            UiShareData.sSpeechBallManager.show();
        }
    }

    private void hideFloatBall() {
        if (UiShareData.sSpeechBallManager != null) {
            UiShareData.sSpeechBallManager.hide();
        }
    }

    /**
     * 固件升级事件
     */
    private View.OnClickListener mUpgradeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(mPrimeDev instanceof WifiDev)) {
                return;
            }

            WifiDev wifiDev = (WifiDev) mPrimeDev;
            // A return of 0 from upgrade() counts as success: the float ball is restored, the page
            // closes and a toast reports the update. Any other value leaves the page open with a
            // short failure tip.
            if (wifiDev.upgrade() == 0) {
                // 升级成功，关闭本页面，然后提示
                showFloatBall();
                finish();
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_config_dev_updating));
            } else {
                showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        }
    };

}
