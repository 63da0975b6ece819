/*
 * Base screen for a light's control page, which subclasses fill through initLightData and
 * initOrRefreshCtrlItems. It reads a LightControlHelper from the fragment extras and takes the
 * power implementation from it. refreshPageUi reads mPowerCtrlImpl, so it depends on initDatas
 * having succeeded first. It uses the power state to enable or dim the colour picker and the
 * progress bar, then sizes and publishes a horizontal list of control items. Device events of code
 * 4 and command completions both go through mCmdHandler, whose doRefresh reruns initDatas and then
 * refreshPageUi. Item objects are cached per control type in mCtrlDatas, so repeated refreshes
 * reuse the same instances.
 */
package com.galmevo.comm.light.ui.ui60;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightQueryInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CommLightBase60Fragment extends BaseListFragment
        implements KitEventHandler, IItemClickListener,
        LightPanelView.ValueChangeListener, ColorfulProgressView.OnProgressListener{
    /** 默认最大控制项数 */
    protected static final float DEFALUT_MAX_CTRL_NUM = 4.5f;
    /** 发送局域网指令间隔时间 */
    private static final int SEND_WIFI_CMD_SPACE = 100;
    /** 发送广域网指令间隔时间 */
    private static final int SEND_CMD_SPACE = 300;
    /** 状态查询间隔 */
    private static final int QUERY_SPACE = 5 * 1000;

    /** 各种控制项的id */
    protected static final int SF_CTRL_TYPE_POWER = 1;
    protected static final int SF_CTRL_TYPE_LIGHT = 2;
    protected static final int SF_CTRL_TYPE_NIGHT = 3;
    protected static final int SF_CTRL_TYPE_PANEL_SWITCH = 4;
    protected static final int SF_CTRL_TYPE_LIGHT_WARM = 5;
    protected static final int SF_CTRL_TYPE_LIGHT_NATURE = 6;
    protected static final int SF_CTRL_TYPE_LIGHT_WHITE = 7;
    protected static final int SF_CTRL_TYPE_AUX = 8;
    protected static final int SF_CTRL_TYPE_LAYER = 9;
    protected static final int SF_CTRL_TYPE_CUSTOM_MASK = 0x1000;

    private LightControlHelper mCtrlHelper;

    protected LightPanelView mColorPicker; // 调色盘
    protected ShadowLayout mSlayout; // 进度条卡片布局
    protected ColorfulProgressView mProgress; // 彩色进度条
    private CommSoundHelper mCommSoundHelper; // 音效播放助手

    protected LightPowerInterface mPowerCtrlImpl;

    /**
     * Starts at the WAN spacing and is replaced in initDatas, becoming 100 ms for LAN devices;
     * subclasses read it through getCmdSpace.
     */
    private int mCmdSpace = SEND_CMD_SPACE;
    /**
     * Cache of item data keyed by the Integer stored in mOriData; see getCtrlDataFromList.
     */
    private List<Light60CtrlData> mCtrlDatas = new ArrayList<>();

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance(); // 按钮声音

        mCtrlBarHelper.setTitleBarNewStyle();
        // Null when the extra is missing, in which case initDatas returns false and the page has
        // no data.
        mCtrlHelper = (LightControlHelper) mExtra
                .getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null) {
            return false;
        }
        mCtrlHelper.createData();
        setTitle(mCtrlHelper.getName());

        // 更新显示设别句柄
        BaseDev dev = mCtrlHelper.getPrimDev();
        // Only fills the handle when none is set yet, so a handle already assigned to the fragment
        // is kept.
        if (dev != null && mHandle == 0) {
            mHandle = dev.getHandle();
        }

        LightPowerInterface tmpPower =
                mCtrlHelper.getLightImpl(LightPowerInterface.class);
        // Returning here leaves mPowerCtrlImpl at its previous value.
        if (tmpPower == null) {
            return false;
        }
        mPowerCtrlImpl = tmpPower;
        mCmdSpace = mCtrlHelper.isLanDev() ? SEND_WIFI_CMD_SPACE : SEND_CMD_SPACE;

        // The final result also depends on the subclass accepting the helper in initLightData.
        return mPowerCtrlImpl != null && initLightData(mCtrlHelper);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmlt_fragment_ctrl_60);
    }

    @Override
    protected void initView() {
        super.initView();
        mColorPicker = (LightPanelView) findViewById(R.id.cmlt_strip_color_picker);
        mSlayout = (ShadowLayout) findViewById(R.id.cmlt_shadow_ctrl_progress);
        mProgress = (ColorfulProgressView) findViewById(R.id.cpv_progress);

        mColorPicker.setIsRound(true);

        mProgress.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low
                , R.drawable.bsvw_colorful_short_light_high);
        mProgress.setIconTintColor(
                ThemeManager.getColor(R.color.short_progress_icon_tint_blue),
                ThemeManager.getColor(R.color.short_progress_icon_tint_white));
        mProgress.setNormalBackgroundColor(UiShareData.sThemeManager.getColor
                (R.styleable.CustomTheme_color_text_set, Color.WHITE));
        // Brightness range is 1 to 100, so the bar never reaches 0.
        mProgress.setLimit(1, 100);
        // 滑动监听
        mProgress.setOnProgressListener(this);
        mProgress.setShaderColors(BsvwThemeProvider.getProvider().getMainProgressColors());
        mProgress.setUnableColor(BsvwThemeProvider.getProvider().getDisableProgressColors());
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    protected int getCmdSpace() {
        return mCmdSpace;
    }

    @Override
    protected void refreshPageUi(boolean needQuery) {
        super.refreshPageUi(needQuery);
        // 周期查询状态
        if (needQuery && mCtrlHelper instanceof LightQueryInterface) {
            // Only helpers that also implement LightQueryInterface are polled; the loop is posted
            // with 0 and QUERY_SPACE (5000 ms).
            postLoop(new Runnable() {
                @Override
                public void run() {
                    if (mCtrlHelper instanceof LightQueryInterface) {
                        int ret =
                                ((LightQueryInterface) mCtrlHelper).queryLightStatus();
                        Log.Fragment.d("do query light status, ret = %d", ret);
                    }
                }
            }, 0, QUERY_SPACE);
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mHandle != 0) {
            // Registers for event code 4 only, which is the code onKitEventReceived acts on;
            // without a handle nothing is registered.
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 取消事件注册
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // Drops any commands still pending in the handler when the page leaves the foreground.
        mCmdHandler.releaseAll();
    }

    @Override
    public void onKitEventReceived(int code, int arg1, int arg2) {
        UiUtils.Dev.logKitEvent(this, code, arg1, arg2);
        if (code == 4) {
            // The refresh goes through the command handler instead of calling refreshPageUi
            // directly.
            mCmdHandler.doCmdRefresh();
        }
    }

    /**
     * 创建一个默认的发送命令助手, 本fragment/Activity 不需要设别区分, 可以用该函数触发命令发送
     */
    protected CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int key, boolean fromUser, Object value) {
        }

        @Override
        public void doRefresh() {
            if (initDatas()) {
                refreshPageUi();
            }
        }
    };

    /**
     * 外部cmd发送完成后，立刻刷新一遍UI
     */
    public void onCmdHappened() {
        // Key 0 with no value, so only the handler's refresh path has any effect.
        mCmdHandler.onHappened(0, null);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        BaseDev dev = mCtrlHelper != null ? mCtrlHelper.getPrimDev() : null;
        if (dev != null) {
            checkDevOffline(dev);
        }

        // One power reading drives the enabled state of the picker, the progress bar, the card
        // shadow and every list item.
        boolean bPower = mPowerCtrlImpl.getPower();

        mColorPicker.setEnabled(bPower);
        // Fully opaque when on, 40% opacity when off.
        mColorPicker.setAlpha(bPower ? 1f : 0.4f);
        mProgress.setEnabled(bPower);
        mSlayout.setShadowColor(CommonLightProvider.getProvider()
                .getShadowColor(bPower));

        List<BaseHolderData> datas = new ArrayList<>();
        // The order matters: the subclass adds items, widths and margins are set, and only then is
        // the list handed to the adapter.
        initOrRefreshCtrlItems(datas);
        resetListWhidth(datas);
        updateListDatas(datas);
    }
    protected abstract boolean initLightData(@NonNull LightControlHelper ctrlHelper);

    protected abstract void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> datas);

    /**
     * Linear search by control type. A cached item gets fresh icon, description and power state,
     * then is notified. Otherwise a new item is created with this fragment as click listener and
     * added to the cache. mOriData must hold an Integer or the cast fails.
     */
    protected Light60CtrlData getCtrlDataFromList (int ctrlType) {
        for (Light60CtrlData data : mCtrlDatas) {
            if (((Integer) data.mOriData).intValue() == ctrlType) {
                data.setIc(getCtrlPanlIc(ctrlType));
                data.setDesc(getCtrlPanlDesc(ctrlType));
                data.notifyDataChanged();
                data.setAcState(mPowerCtrlImpl.getPower(),true,false);
                return data;
            }
        }
        Light60CtrlData data = new Light60CtrlData();
        data.mOriData = ctrlType;
        data.setIc(getCtrlPanlIc(ctrlType));
        data.setDesc(getCtrlPanlDesc(ctrlType));
        data.mItemClickListener = this;
        data.setAcState(mPowerCtrlImpl.getPower(),true,false);
        mCtrlDatas.add(data);
        return data;
    }

    /**
     * Types without an icon here, such as SF_CTRL_TYPE_LIGHT (2), return 0; subclasses may
     * override.
     */
    protected int getCtrlPanlIc(int ctrlType) {
        switch (ctrlType) {
            case SF_CTRL_TYPE_POWER :
                return R.drawable.cmlt_colorful_ctrl_power;
            case SF_CTRL_TYPE_NIGHT :
                return R.drawable.cmlt_colorful_ctrl_night;
            case SF_CTRL_TYPE_AUX :
                return R.drawable.cmlt_colorful_ctrl_aux;
        }
        return 0;
    }

    protected void showLayerSwapRemind(byte newMode) {
        // Modes 1 and 2 have their own messages; any other value, such as 0 or 3, shows the sync
        // message.
        if (newMode == 1) {
            showAlert(getStringSafely(R.string.cmlt_light_mode1));
        } else if (newMode == 2) {
            showAlert(getStringSafely(R.string.cmlt_light_mode2));
        } else {
            showAlert(getStringSafely(R.string.cmlt_light_mode_sync));
        }
    }
    
    @DrawableRes
    protected int getLayerDrawableRes(byte newMode) {
        if (newMode == 1) {
            return R.drawable.bsvw_ic_light_layer1;
        } else if (newMode == 2) {
            return R.drawable.bsvw_ic_light_layer2;
        } else {
            return R.drawable.bsvw_ic_light_layer_sync;
        }
    }

    protected String getCtrlPanlDesc(int ctrlType) {
        switch (ctrlType) {
            case SF_CTRL_TYPE_LIGHT_WARM : return getString(R.string.cmlt_light_warm);
            case SF_CTRL_TYPE_LIGHT_NATURE : return getString(R.string.cmlt_light_nature);
            case SF_CTRL_TYPE_LIGHT_WHITE : return getString(R.string.cmlt_light_white);
            // Only the three white-light presets have a description; every other type gets null.
            default: return null;
        }
    }

    /**
     * 播放灯光控制声音
     */
    protected void handleSoundPlay(int ctrlType) {
        // Type 2 is SF_CTRL_TYPE_LIGHT and plays sound 8; every other type plays sound 7.
        if (ctrlType == 2) {
            mCommSoundHelper.playSound(8);
        } else {
            mCommSoundHelper.playSound(7);
        }
    }

    /**
     * All items must be Light60CtrlData and the list must not be empty, since size 0 takes the
     * second branch. Example with a 1080 px screen and dp_11 of 33 px: six items get (1080-33)/4.5
     * = 232 px each, while three items get (1080-66)/3 = 338 px. In both cases the first and last
     * items receive dp_11 outer margins.
     */
    private void resetListWhidth(@NonNull List<BaseHolderData> datas) {
        final int size = datas.size();
        int wid;
        if (size > DEFALUT_MAX_CTRL_NUM) {
            wid = (int) ((SysUtils.Screen.getScreenWidth() - ThemeManager.getDimens(R.dimen.dp_11))
            / DEFALUT_MAX_CTRL_NUM);
        } else {
            wid = (SysUtils.Screen.getScreenWidth() - ThemeManager.getDimens(R.dimen.dp_11) * 2)
                    / size;
        }
        for (int i = 0; i < size; i++) {
            ((Light60CtrlData) datas.get(i)).mWidth = wid;
            if (i == 0) {
                datas.get(i).mMarginLeft = ThemeManager.getDimens(R.dimen.dp_11);
            }
            if (i == size - 1) {
                datas.get(i).mMarginRight = ThemeManager.getDimens(R.dimen.dp_11);
            }
        }
    }

    /**
     * Toggles power, then refreshes the UI at once through onCmdHappened and again through
     * refreshPageUi.
     */
    protected void ctrlPower () {
        mPowerCtrlImpl.setPower(!mPowerCtrlImpl.getPower());
        onCmdHappened();
        refreshPageUi();
    }
}
