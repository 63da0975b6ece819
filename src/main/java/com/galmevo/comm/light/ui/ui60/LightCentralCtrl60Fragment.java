/*
 * Drives a lighting control page for a light that can have a colour (RGB) side, a
 * colour-temperature side, and optionally a layered colour-temperature side with layers 1 to 3.
 * initLightData takes the implementations from the helper, and initView wires the colour picker
 * panels for those present. Every picker drag, brightness move or item click first updates the
 * implementation behind the current panel, then calls onCmdHappened and refreshPageUi so the
 * picker, progress bar and control items redraw from that state. Item clicks are also forwarded to
 * mCmdHandler. When a layer implementation exists, getWcCtrlImpl returns it in place of the plain
 * colour-temperature one, so the warm panel and mode items act on it.
 */
package com.galmevo.comm.light.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightLayerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

public class LightCentralCtrl60Fragment extends CommLightBase60Fragment {
    /**
     * Colour implementation; when it is null, the panel-switch item is replaced by the
     * dynamic-mode item.
     */
    protected LightRgbInterface mRgbCtrlImpl;
    /**
     * Plain colour-temperature implementation; it stays null when a layer implementation exists,
     * so read it through getWcCtrlImpl rather than directly.
     */
    protected LightWcInterface mWcCtrlImpl;
    /**
     * Layered colour-temperature implementation; when set, it wins over mWcCtrlImpl wherever
     * getWcCtrlImpl is used, and it alone enables the layer-switch item.
     */
    private LightLayerInterface mLayerImpl;

    /**
     * Packs the helper into the argument bundle as a Serializable and opens this fragment through
     * SimpleActivity.
     */
    public static void showThisPage(Context context, LightControlHelper helper) {
        Bundle params = new Bundle();
        params.putSerializable("key.light.ctrl.helper", helper);
        SimpleActivity.startFragment(context, LightCentralCtrl60Fragment.class, params);
    }

    /**
     * Keeps the colour implementation if present but stores only one of layer or plain colour
     * temperature, preferring layer; a helper offering both leaves mWcCtrlImpl null. Returns true
     * if any of the three was found.
     */
    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        LightRgbInterface rgbImpl = helper.getLightImpl(LightRgbInterface.class);
        LightWcInterface wcImpl = helper.getLightImpl(LightWcInterface.class);
        LightLayerInterface layerImpl = helper.getLightImpl(LightLayerInterface.class);

        if (rgbImpl != null) {
            mRgbCtrlImpl = rgbImpl;
        }

        // 双层灯 ，分别设置双层灯与单色温灯实例
        if (layerImpl != null) {
            mLayerImpl = layerImpl;
        } else if (wcImpl != null) {
            mWcCtrlImpl = wcImpl;
        }
        return rgbImpl != null || wcImpl != null || mLayerImpl != null;
    }

    /**
     * Returns the layer implementation when present, else the plain one, which may be null; since
     * the result is typed as LightWcInterface, the layer implementation also serves as a
     * colour-temperature control.
     */
    private LightWcInterface getWcCtrlImpl() {
       return mLayerImpl == null ? mWcCtrlImpl : mLayerImpl;
    }

    /**
     * Flips between the colour and warm panels and re-applies the target side's stored value and
     * brightness through its combined setter. It is reached only from item 4, which is listed only
     * when both a colour and a colour-temperature implementation exist.
     */
    private void switchPanelStyle() {
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // 切换
            mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            LightWcInterface wcCtrlImpl = getWcCtrlImpl();
            wcCtrlImpl.setColdAndLight(wcCtrlImpl.getCold(),
                    wcCtrlImpl.getColdLight());
        } else {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }
        onCmdHappened();
        refreshPageUi();
    }

    /**
     * Cycles the layer, for example: current 1 gives 2, current 3 gives 4 which is reset to 1, and
     * current 0 gives 1.
     */
    private void switchPanelLayerStyle() {
        byte layer = (byte) (mLayerImpl.getCurrentLayer() + 1);
        // 图层只有 1~3，超出后回到第 1 层
        if (layer != 1 && layer != 2
                && layer != 3) {
            layer = 1;
        }
        // 显示 双层灯 切换图层 提示
        showLayerSwapRemind(layer);
        mLayerImpl.setCurrentLayer(layer);
        onCmdHappened();
        refreshPageUi();
    }

    /**
     * Registers this fragment as value listener, and sets the picker styles, only for panels whose
     * implementation exists; the warm check goes through getWcCtrlImpl so a layer implementation
     * counts.
     */
    @Override
    protected void initView() {
        super.initView();
        // 校准两个面板的显示样式
        if (mRgbCtrlImpl != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_RGB, this);
            mColorPicker.setCircleColorPick(true);
            mColorPicker.setCirclIndictEnable(true);
        }
        if (getWcCtrlImpl() != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_WARM, this);
            mColorPicker.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        }
    }

    /**
     * On reset, opens the warm panel whenever any colour-temperature implementation exists,
     * otherwise the colour panel, and only then delegates to super.
     */
    @Override
    protected void refreshPageUi(boolean resetIdx) {
        if (resetIdx) {
            if (getWcCtrlImpl() != null) {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            } else {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            }
        }
        super.refreshPageUi(resetIdx);
    }

    /**
     * After super, copies the current panel's value and brightness into the picker and progress
     * bar; if that panel has no implementation, neither is touched.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB && mRgbCtrlImpl != null) {
            mColorPicker.setCurrentValue(mRgbCtrlImpl.getRgb());
            mProgress.setProgress(mRgbCtrlImpl.getRgbLight());
        } else if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM && getWcCtrlImpl() != null) {
            mColorPicker.setCurrentValue(getWcCtrlImpl().getCold());
            mProgress.setProgress(getWcCtrlImpl().getColdLight());
        }
    }

    /**
     * Rebuilds the items in order: power first, then the panel switch when colour exists or
     * dynamic mode when it does not. Only while the warm panel is current does it add the layer
     * item, full white and the three mode presets.
     */
    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> lists) {
        // 关闭
        lists.add(getCtrlDataFromList(1));

        // 模式
        // 有彩灯时添加切换面板项，否则添加动态模式项
        if (mWcCtrlImpl == null && mLayerImpl == null) {
            // A colour-only light gets just the power item, because every later item needs a
            // colour-temperature side.
            return;
        }

        if (mRgbCtrlImpl != null) {
            Light60CtrlData allColorData = getCtrlDataFromList(4);
            allColorData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            allColorData.setIc(CommonLightProvider.getProvider().
                    getModeIcRid(mPowerCtrlImpl.getPower(), mColorPicker.getCurrentIdx() != LightPanelView.IDX_RGB));
            allColorData.setIsTint(false);
            lists.add(allColorData);
        } else {
            Light60CtrlData daData = getCtrlDataFromList(8);
            // Marks the item disabled while dynamic mode is off.
            daData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !getWcCtrlImpl().isDaEnabled());
            lists.add(daData);
        }

        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM) {
            // 双层灯 切换图层
            if (mLayerImpl != null) {
                Light60CtrlData layerData = getCtrlDataFromList(9);
                layerData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
                // The icon follows the current layer, so it changes after each layer switch.
                layerData.setIc(getLayerDrawableRes(mLayerImpl.getCurrentLayer()));
                lists.add(layerData);
            }

            byte cold = getWcCtrlImpl().getCold();
            // colFull holds only at brightness 100 with cold exactly 0, 50 or 100. For example,
            // cold 50 at brightness 100 with mode 9 enables only the mode-9 preset, while cold 60
            // disables all three presets.
            boolean colFull = getWcCtrlImpl().getColdLight() == 100 && (cold == 0
                    || cold == 50 || cold == 100);

            //白全亮
            Light60CtrlData whiteFullData = getCtrlDataFromList(3);
            whiteFullData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            lists.add(whiteFullData);

            //爱眠灯
            Light60CtrlData warmData = getCtrlDataFromList(5);
            // 因为传入 true 是设置disable，所以取反
            warmData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !colFull || getWcCtrlImpl().getModeId() != 11);
            lists.add(warmData);

            //冷白灯
            Light60CtrlData coldData = getCtrlDataFromList(6);
            coldData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !colFull || getWcCtrlImpl().getModeId() != 9);
            lists.add(coldData);

            //带旁路
            Light60CtrlData bypassData = getCtrlDataFromList(7);
            bypassData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !(colFull && getWcCtrlImpl().getModeId() == 10));
            lists.add(bypassData);
        }
    }

    @Override
    public void onValueChange(int idx, int value, boolean fromTouch) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);

        // Programmatic changes inside the command interval are dropped, but touch changes always
        // pass. The target follows the picker's current panel, not idx.
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !fromTouch) {
            return;
        }

        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mRgbCtrlImpl.setRgb(value);
        } else {
            getWcCtrlImpl().setCold((byte) value);
        }

        onCmdHappened();
        refreshPageUi();
    }


    /**
     * Plays the item's sound, and for kinds below 4096 also updates local state before forwarding
     * the same kind and extra object to mCmdHandler; kinds of 4096 and above only play sound.
     */
    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        int kind = (int) holderData.mOriData;
        // 播放声音
        handleSoundPlay(kind);
        if (kind >= 4096)
            return;

        changeLocalDataAndRefreshUi(kind, holderData.extraObj);
        // 发送数据
        mCmdHandler.onHappened(kind, holderData.extraObj);
    }

    /**
     * Kinds match the numbers passed to getCtrlDataFromList when building the items. The branches
     * other than kind 1 call onCmdHappened and refreshPageUi, either directly or inside the switch
     * helpers.
     */
    private void changeLocalDataAndRefreshUi(int kind, Object obj) {
        switch (kind) {
            case 1:
                ctrlPower();
                break;
            case 3 :
                getWcCtrlImpl().setNightMode();
                onCmdHappened();
                refreshPageUi();
                break;
            case 4:
                // 切换彩灯/色温面板
                switchPanelStyle();
                break;
            case 5:
                // 爱眠灯
                getWcCtrlImpl().setModeId((byte) 11);
                onCmdHappened();
                refreshPageUi();
                break;
            case 6:
                // 冷白灯
                getWcCtrlImpl().setModeId((byte) 9);
                onCmdHappened();
                refreshPageUi();
                break;
            case 7:
                // 带旁路
                getWcCtrlImpl().setModeId((byte) 10);
                onCmdHappened();
                refreshPageUi();
                break;
            case 8:
                // 单冷白灯 动态模式
                getWcCtrlImpl().setDaEnable(!getWcCtrlImpl().isDaEnabled());
                onCmdHappened();
                refreshPageUi();
                break;
            case 9:
                // 切换图层
                switchPanelLayerStyle();
                break;
            default:break;
        }
    }

    @Override
    public void onProgress(ColorfulProgressView progressView, int progress, boolean fromTouch) {
        // 播放声音
        handleSoundPlay(2);
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !fromTouch) {
            return;
        }

        // Brightness goes to whichever panel is current, narrowed to a byte.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mRgbCtrlImpl.setRgbLight((byte) progress);
        } else {
            getWcCtrlImpl().setColdLight((byte) progress);
        }

        onCmdHappened();
        refreshPageUi();
    }
}
