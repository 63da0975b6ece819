/*
 * Drives a single colour-temperature light page that can also show an RGB palette when the helper
 * offers LightRgbInterface. initLightData accepts the page only if LightCInterface exists; the RGB
 * interface is optional and stays null when absent. The picker's current index, IDX_RGB or
 * IDX_WHITE, decides where picker and progress input goes and which control items appear.
 * switchPanelStyle flips that index and resends the stored values for the side now shown. Every
 * change is written to an interface first, reported through onCmdHappened or mCmdHandler, then
 * read back by refreshPageUi.
 */
package com.galmevo.comm.light.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * 通用灯光手机面板6.0界面
 * <p>对应 {@link LightCInterface} 能力, 只能控制单一色温灯</p>
 */

public class LightSingleC60Fragment extends CommLightBase60Fragment {
    // 场景/模式控制项
    private static final int SF_CTRL_TYPE_LIGHT_25 = 8;      // 25
    private static final int SF_CTRL_TYPE_LIGHT_50 = 9;      // 50
    private static final int SF_CTRL_TYPE_LIGHT_75 = 10;      // 75
    private static final int SF_CTRL_TYPE_LIGHT_100 = 11;     // 100

    /**
     * These are the brightness values written by the preset items with codes 8 to 11;
     * initOrRefreshCtrlItems compares each with getLightValue to flag the preset in use.
     */
    private static final byte TYPE_LIGHT_25 = 25;      // 25
    private static final byte TYPE_LIGHT_50 = 50;      // 50
    private static final byte TYPE_LIGHT_75 = 75;      // 75
    private static final byte TYPE_LIGHT_100 = 100;     // 100

    /**
     * mCCtrlImpl is required by initLightData, while mRgbCtrlImpl may stay null. The RGB index is
     * chosen in refreshPageUi(true) only when the RGB interface exists, and in switchPanelStyle,
     * whose item is added only when it exists.
     */
    private LightCInterface mCCtrlImpl;
    private LightRgbInterface mRgbCtrlImpl;

    /**
     * The helper goes into the Bundle under key.light.ctrl.helper, the same key LightTab60Fragment
     * uses for it.
     */
    public static void showThisPage(Context context, LightControlHelper ctrlHelper) {
        Bundle extra = new Bundle();
        extra.putSerializable("key.light.ctrl.helper", ctrlHelper);
        SimpleActivity.startFragment(context,
                LightSingleC60Fragment.class, extra);
    }

    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        LightRgbInterface rgbCtrlImpl = helper.getLightImpl(LightRgbInterface.class);
        LightCInterface cCtrlInterface = helper.getLightImpl(LightCInterface.class);
        if (rgbCtrlImpl != null) {
            mRgbCtrlImpl = rgbCtrlImpl;
        }
        if (cCtrlInterface != null) {
            mCCtrlImpl = cCtrlInterface;
        }
        // Success depends on the colour-temperature interface alone; the RGB interface is kept
        // when present but is never required.
        return cCtrlInterface != null;
    }

    @Override
    protected void refreshPageUi(boolean forceRefresh) {
        // 初始化时, 判断需要主动切换模式的
        if (forceRefresh) {
            // On a forced refresh the index comes from isRgbModeShowing, and it defaults to white
            // when RGB is absent. It is set before super.refreshPageUi(forceRefresh) so that call
            // runs with it.
            if (mRgbCtrlImpl != null && mRgbCtrlImpl.isRgbModeShowing()) {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            } else {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_WHITE);
            }
        }
        super.refreshPageUi(forceRefresh);
    }

    /** 切换页面样式 */
    private void switchPanelStyle() {
        // 切换模式
        int currIdxModeType = mColorPicker.getCurrentIdx();
        // Going from RGB to white writes the stored white value back unchanged; going from white
        // to RGB writes back the stored colour and brightness. Either way the device gets a
        // command for the side now shown. This runs only from item code 4, which
        // initOrRefreshCtrlItems adds only when the RGB interface exists.
        if (currIdxModeType == LightPanelView.IDX_RGB) {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_WHITE);
            mCCtrlImpl.setLightValue(mCCtrlImpl.getLightValue());
        } else {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            // 传递RGB模式命令
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }
        // 回调控制事件
        onCmdHappened();
        // 刷新UI
        refreshPageUi();
    }

    @Override
    protected void initView() {
        super.initView();

        // The RGB listener and the round picker with its indicator are set up only when the RGB
        // interface exists; the white listener is always registered.
        if (mRgbCtrlImpl != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_RGB, this);
            // 默认是圆形色盘
            mColorPicker.setCircleColorPick(true);
            // 默认是开启指示器
            mColorPicker.setCirclIndictEnable(true);
        }
        mColorPicker.onValueChangeListener(LightPanelView.IDX_WHITE, this);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // In white mode only the picker value is updated here; the bar is set in the RGB branch
        // alone.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB
                && mRgbCtrlImpl != null) {
            mColorPicker.setCurrentValue(mRgbCtrlImpl.getRgb());
            mProgress.setProgress(mRgbCtrlImpl.getRgbLight());
        } else if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WHITE) {
            mColorPicker.setCurrentValue(mCCtrlImpl.getLightValue());
        }
    }

    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> datas) {
        // 电源控制项
        datas.add(getCtrlDataFromList(1));

        // 切换模式项
        if (mRgbCtrlImpl != null) {
            // 切换色板
            Light60CtrlData modeSwitchData = getCtrlDataFromList(4);
            modeSwitchData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            // The icon is chosen from the power state and whether the white side is showing, which
            // is true whenever the index is not RGB.
            modeSwitchData.setIc(CommonLightProvider.getProvider()
                    .getModeIcRid(mPowerCtrlImpl.getPower(), mColorPicker.getCurrentIdx() != LightPanelView.IDX_RGB));
            modeSwitchData.setIsTint(false);
            datas.add(modeSwitchData);
        }

        // Night and the four brightness presets appear only in white mode; in RGB mode the list
        // ends after power and the mode switch. mSlayout is hidden on both paths.
        if (mCCtrlImpl != null && mColorPicker.getCurrentIdx() == LightPanelView.IDX_WHITE) {
            mSlayout.setVisibility(View.GONE);

            // 夜灯模式
            Light60CtrlData nightLightData = getCtrlDataFromList(3);
            nightLightData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            datas.add(nightLightData);

            // Each preset's third flag is false only when the stored value equals that preset. A
            // value of 50 clears only the 50% flag, while 60 leaves all four true.
            byte tmp = mCCtrlImpl.getLightValue();
            // 25%
            Light60CtrlData layer1Data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_25);
            layer1Data.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_25));
            layer1Data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                    TYPE_LIGHT_25 != tmp);
            datas.add(layer1Data);

            // 50%
            Light60CtrlData layer2Data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_50);
            layer2Data.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_50));
            layer2Data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                    TYPE_LIGHT_50 != tmp);
            datas.add(layer2Data);

            // 75%
            Light60CtrlData layer3Data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_75);
            layer3Data.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_75));
            layer3Data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                    TYPE_LIGHT_75 != tmp);
            datas.add(layer3Data);

            // 100%
            Light60CtrlData layer4Data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_100);
            layer4Data.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_100));
            layer4Data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                    TYPE_LIGHT_100 != tmp);
            // Only the last preset gets the extra right margin.
            layer4Data.mMarginRight = ThemeManager.getDimens(R.dimen.dp_11);
            datas.add(layer4Data);
        } else {
            mSlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onValueChange(int idx, int value, boolean isFromUser) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace())
                && !isFromUser) {
            return;
        }
        // 色板数据改变
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mRgbCtrlImpl.setRgb(value);
        } else {
            mCCtrlImpl.setLightValue((byte) value);
        }
        // 回调控制事件
        onCmdHappened();
        // 刷新UI
        refreshPageUi();
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        int ctrlOri = (Integer) data.mOriData;

        // 委派给外层做声音播放
        handleSoundPlay(ctrlOri);

        // Codes 4096 and above stop after the sound handling, with no local change and no
        // mCmdHandler call.
        if (ctrlOri >= 4096) {
            return;
        }
        // 改变本地数据
        changeLocalDataAndRefreshUi(ctrlOri, data.extraObj);
        // 回调控制事件
        mCmdHandler.onHappened(ctrlOri, data.extraObj);
    }

    /**
     * Codes 8 to 11 write 25, 50, 75 or 100 as the white value. Unmatched codes change nothing
     * here, though onItemClick still reports them to mCmdHandler.
     */
    private void changeLocalDataAndRefreshUi(int ctrlOri, Object extraObj) {
        switch (ctrlOri) {
            case 1:   // 开关
                ctrlPower();
                break;

            case 3:   // 夜灯
                // 夜灯设置
                mCCtrlImpl.setNightMode();
                // 回调控制事件
                onCmdHappened();
                // 刷新UI
                refreshPageUi();
                break;

            case 4: // 切换模式
                switchPanelStyle();
                break;

            case SF_CTRL_TYPE_LIGHT_25:
                mCCtrlImpl.setLightValue(TYPE_LIGHT_25);
                // 回调控制事件
                onCmdHappened();
                // 刷新UI
                refreshPageUi();
                break;

            case SF_CTRL_TYPE_LIGHT_50:
                mCCtrlImpl.setLightValue(TYPE_LIGHT_50);
                // 回调控制事件
                onCmdHappened();
                // 刷新UI
                refreshPageUi();
                break;

            case SF_CTRL_TYPE_LIGHT_75:
                mCCtrlImpl.setLightValue(TYPE_LIGHT_75);
                // 回调控制事件
                onCmdHappened();
                // 刷新UI
                refreshPageUi();
                break;

            case SF_CTRL_TYPE_LIGHT_100:
                mCCtrlImpl.setLightValue(TYPE_LIGHT_100);
                // 回调控制事件
                onCmdHappened();
                // 刷新UI
                refreshPageUi();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(ColorfulProgressView progress, int value, boolean isFromUser) {
        // 委托给上层做声音播报
        handleSoundPlay(2);

        // Sound code 2 plays before this early return, so it sounds even when the change is
        // dropped.
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace())
                && !isFromUser) {
            return;
        }
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mRgbCtrlImpl.setRgbLight((byte) value);
        } else {
            // The white brightness is the same value the picker shows, so the picker is moved to
            // match the bar; the RGB branch only sets RGB brightness.
            mCCtrlImpl.setLightValue((byte) value);
            mColorPicker.setCurrentValue(value);
        }
        // 回调控制事件
        onCmdHappened();
        // 刷新UI
        refreshPageUi();
    }

    /**
     * Returns the label for the four preset codes and null for any other code; it is called here
     * only with those four.
     */
    private String getCtrlDataDesc(int ctrlOri) {
        String desc = null;
        switch (ctrlOri) {
            case SF_CTRL_TYPE_LIGHT_25: // 25%
                desc = "25%";
                break;

            case SF_CTRL_TYPE_LIGHT_50: // 50%
                desc = "50%";
                break;

            case SF_CTRL_TYPE_LIGHT_75: // 75%
                desc = "75%";
                break;

            case SF_CTRL_TYPE_LIGHT_100: // 100%
                desc = "100%";
                break;

            default:
                break;
        }
        return desc;
    }
}
