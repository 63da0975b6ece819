/*
 * Controls a single-channel colour-temperature light that has three selectable layers, using the
 * LightLayerInterface taken from the LightControlHelper. Input arrives three ways: the warm colour
 * picker calls onValueChange to write the cold value, the progress bar calls onProgress to write
 * the cold brightness, and onItemClick dispatches item codes to power, layer, night and mode
 * changes. Each change is written to mLayerImpl first, then reported through onCmdHappened or
 * mCmdHandler, and refreshPageUi reads the stored values back into the picker and bar.
 * initOrRefreshCtrlItems builds the item list from the same state and flags the preset mode that
 * matches it.
 */
package com.galmevo.comm.light.ui.ui60;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightLayerInterface;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * 通用灯光手机面板6.0界面
 * <p>只能操作单一通道色温灯</p>
 */

public class LightLayer60Fragment extends CommLightBase60Fragment {
    /**
     * Assigned only when initLightData finds the capability; the methods below use it without a
     * null check.
     */
    private LightLayerInterface mLayerImpl;

    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        // Returns true only when the helper provides LightLayerInterface; on null the field keeps
        // whatever it held before.
        LightLayerInterface layerImpl = helper.getLightImpl(LightLayerInterface.class);
        if (layerImpl != null) {
            mLayerImpl = layerImpl;
        }
        return layerImpl != null;
    }

    /** 切换层次 */
    private void switchPanelLayerStyle() {
        // 切换层次, 超出第3层后回到第1层
        byte newLayer = (byte) (mLayerImpl.getCurrentLayer() + 1);
        // The next layer is the current one plus one, and anything outside 1..3 restarts at 1: 1
        // becomes 2, 3 becomes 4 and then 1, and a current 0 becomes 1.
        if (newLayer != 1
                && newLayer != 2
                && newLayer != 3){
            newLayer = 1;
        }
        // The reminder gets the new layer before it is stored; the command is then reported and
        // the page redrawn from the stored value.
        showLayerSwapRemind(newLayer);
        mLayerImpl.setCurrentLayer(newLayer);
        // 回调控制事件
        onCmdHappened();
        // 刷新UI
        refreshPageUi();
    }

    @Override
    protected void initView() {
        super.initView();
        // The page uses only the warm index: it is made current, drawn as a vertical picker and
        // wired to this fragment's onValueChange.
        mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
        mColorPicker.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        mColorPicker.onValueChangeListener(LightPanelView.IDX_WARM, this);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mColorPicker.setCurrentValue(mLayerImpl.getCold());
        mProgress.setProgress(mLayerImpl.getColdLight());
    }

    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> datas) {
        // 电源控制项
        datas.add(getCtrlDataFromList(1));
        // 层次控制项
        Light60CtrlData layData = getCtrlDataFromList(9);
        layData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
        layData.setIc(getLayerDrawableRes(mLayerImpl.getCurrentLayer()));
        datas.add(layData);

        byte cold = mLayerImpl.getCold();
        // True only at full cold brightness with cold 0, 50 or 100. For example, brightness 100
        // with cold 50 gives true, while brightness 80 gives false whatever the cold value.
        boolean isPresetCold = mLayerImpl.getColdLight() == 100
                && (cold == 0 || cold == 50 || cold == 100);
        // 场景/模式控制项

        // 夜灯
        Light60CtrlData nightLightData = getCtrlDataFromList(3);
        nightLightData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
        datas.add(nightLightData);

        // 日光
        Light60CtrlData daylightData = getCtrlDataFromList(5);
        // The third flag is false only when isPresetCold holds and the mode id is 11, which is the
        // id this item writes; the two items below do the same with 9 and 10.
        daylightData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                !isPresetCold || mLayerImpl.getModeId() != 11);
        datas.add(daylightData);

        // 幻彩
        Light60CtrlData flashData = getCtrlDataFromList(6);
        flashData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                !isPresetCold || mLayerImpl.getModeId() != 9);
        datas.add(flashData);

        // 国漫
        Light60CtrlData clrRyhmeData = getCtrlDataFromList(7);
        clrRyhmeData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                !isPresetCold || mLayerImpl.getModeId() != 10);
        datas.add(clrRyhmeData);
    }

    @Override
    public void onValueChange(int idx, int value, boolean isFromUser) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);
        // Returns early only when spaceInTime(getCmdSpace()) is true and the change did not come
        // from the user, so user changes always go through.
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace())
                && !isFromUser) {
            return;
        }
        // The int is narrowed to byte, so values above 127 wrap; for example, 200 becomes -56.
        mLayerImpl.setCold((byte) value);
        onCmdHappened();
        refreshPageUi();
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        // mOriData must hold an Integer; a null or any other type throws on this unboxing cast.
        int ctrlOri = (Integer) data.mOriData;

        // 委派给外层做声音播放
        handleSoundPlay(ctrlOri);

        // Codes 4096 and above get only the sound handling above, with no local change and no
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
     * Unmatched codes change nothing here, but onItemClick still passes them to mCmdHandler.
     */
    private void changeLocalDataAndRefreshUi(int ctrlOri, Object extraObj) {
        switch (ctrlOri) {
            case 1:   // 开关
                ctrlPower();
                break;

            case 9: // 层次
                switchPanelLayerStyle();
                break;

            case 3: // 夜灯
                mLayerImpl.setNightMode();
                // 回调控制事件
                onCmdHappened();
                // 刷新UI
                refreshPageUi();
                break;

            case 5: // 日光
                mLayerImpl.setModeId((byte) 11);
                // 回调控制事件
                onCmdHappened();
                // 刷新UI
                refreshPageUi();
                break;

            case 6: // 幻彩
                mLayerImpl.setModeId((byte) 9);
                // 回调控制事件
                onCmdHappened();
                // 刷新UI
                refreshPageUi();
                break;

            case 7: // 国漫
                mLayerImpl.setModeId((byte) 10);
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
        mLayerImpl.setColdLight((byte) value);
        // 回调控制事件
        onCmdHappened();
        // 刷新UI
        refreshPageUi();
    }
}
