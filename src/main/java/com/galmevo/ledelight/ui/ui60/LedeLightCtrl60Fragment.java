/*
 * Runs the colour-panel tab for a light that may offer RGB control, white (cold/warm) control, or
 * both, each through an implementation looked up in LightControlHelper. The colour picker's
 * current index (RGB or WARM) decides which implementation the panel, the brightness bar and the
 * shortcut items write to. Each local change is followed by onCmdHappened and refreshPageUi. The
 * item list is rebuilt from the same state: a power item, plus either a panel switch and three
 * white presets, or three RGB brightness presets when no white control exists. Item clicks update
 * local state first and then pass the item id to mCmdHandler.
 */
package com.galmevo.ledelight.ui.ui60;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.comm.light.ui.ui60.CommLightBase60Fragment;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

public class LedeLightCtrl60Fragment extends CommLightBase60Fragment {

    /** 20%亮度枚举 */
    private static final byte TYPE_LIGHT_20 = 20;
    /** 50%亮度枚举 */
    private static final byte TYPE_LIGHT_50 = 50;
    /** 100%亮度枚举 */
    private static final byte TYPE_LIGHT_100 = 100;

    /**
     * Each stays null when the helper has no such implementation, and initLightData reports false
     * only when both are missing.
     */
    protected LightRgbInterface mRgbCtrlImpl;
    protected LightWcInterface mWcCtrlImpl;

    /**
     * Item ids for the RGB-only brightness presets, kept apart from ids 1 and 4–7 used by the
     * white-light items.
     */
    private static final int SF_CTRL_TYPE_LIGHT_20 = 0x08;
    private static final int SF_CTRL_TYPE_LIGHT_50 = 0x09;
    private static final int SF_CTRL_TYPE_LIGHT_100 = 0x0A;

    @Override
    protected boolean initLightData(@NonNull LightControlHelper alctrlHelper) {
        LightRgbInterface rgbCtrlImpl = alctrlHelper.getLightImpl(LightRgbInterface.class);
        LightWcInterface wcCtrlImpl = alctrlHelper.getLightImpl(LightWcInterface.class);
        // Only non-null implementations are stored, so a missing one never clears a value set
        // before.
        if (wcCtrlImpl != null) {
            mWcCtrlImpl = wcCtrlImpl;
        }
        if (rgbCtrlImpl != null) {
            mRgbCtrlImpl = rgbCtrlImpl;
        }
        return rgbCtrlImpl != null || wcCtrlImpl != null;
    }

    /**
     * 切换面板的样式
     */
    private void switchPanelStyle() {
        // Toggles the panel and writes the target mode's current values back through its setter
        // before onCmdHappened. Both implementations are used here, and item 4, which leads here,
        // is only added when both exist.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            mWcCtrlImpl.setColdAndLight(mWcCtrlImpl.getCold(), mWcCtrlImpl.getColdLight());
        } else {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }
        onCmdHappened();
        refreshPageUi();
    }

    @Override
    protected void initView() {
        super.initView();

        // Listeners are registered only for panels whose implementation exists.
        if (mRgbCtrlImpl != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_RGB, this);
            mColorPicker.setCircleColorPick(true);
            mColorPicker.setCirclIndictEnable(true);
        }

        if (mWcCtrlImpl != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_WARM, this);
            mColorPicker.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        }
    }

    @Override
    protected void refreshPageUi(boolean isDragging) {
        // While dragging, the panel follows the mode the device shows: RGB if the RGB
        // implementation reports it showing, otherwise WARM when white control exists.
        if (isDragging) {
            if (mRgbCtrlImpl != null && mRgbCtrlImpl.isRgbModeShowing()) {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            } else if (mWcCtrlImpl != null) {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            }
        }
        super.refreshPageUi(isDragging);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Loads picker value and bar brightness from the implementation matching the panel. If
        // that implementation is missing, neither is updated.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB && mRgbCtrlImpl != null) {
            mColorPicker.setCurrentValue(mRgbCtrlImpl.getRgb());
            mProgress.setProgress(mRgbCtrlImpl.getRgbLight());
        } else if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM && mWcCtrlImpl != null) {
            mColorPicker.setCurrentValue(mWcCtrlImpl.getCold());
            mProgress.setProgress(mWcCtrlImpl.getColdLight());
        }
    }

    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> datas) {
        Light60CtrlData ctrlItemData;
        // Item 1 always comes first; a click on it goes to ctrlPower.
        datas.add(getCtrlDataFromList(1));
        // 白光
        if (mWcCtrlImpl != null) {
            // rgb
            if (mRgbCtrlImpl != null) {
                ctrlItemData = getCtrlDataFromList(4);
                // The item's icon depends on power and on whether the panel is not RGB.
                ctrlItemData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
                ctrlItemData.setIc(CommonLightProvider.getProvider().getModeIcRid(mPowerCtrlImpl.getPower(),
                        mColorPicker.getCurrentIdx() != LightPanelView.IDX_RGB));
                ctrlItemData.setIsTint(false);
                datas.add(ctrlItemData);
            }
            // The three white presets are listed only while the WARM panel is showing.
            if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM) {
                byte wcLi = mWcCtrlImpl.getColdLight();

                ctrlItemData = getCtrlDataFromList(5);
                // The third argument is false only when the light already matches this preset. For
                // example, cold 50 at brightness 100 makes it false for item 6 and true for items
                // 5 and 7.
                ctrlItemData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                        wcLi != 100 || mWcCtrlImpl.getCold() != 0);
                datas.add(ctrlItemData);

                ctrlItemData = getCtrlDataFromList(6);
                ctrlItemData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                        wcLi != 100 || mWcCtrlImpl.getCold() != 50);
                datas.add(ctrlItemData);

                ctrlItemData = getCtrlDataFromList(7);
                ctrlItemData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                        !(wcLi == 100 && mWcCtrlImpl.getCold() == 100));
                // Only the last preset gets the extra right margin.
                ctrlItemData.mMarginRight = ThemeManager.getDimens(R.dimen.dp_11);
                datas.add(ctrlItemData);
            }
        } else {
            // Reached only when there is no white control, so the RGB implementation is the one
            // initLightData found.
            byte li = mRgbCtrlImpl.getRgbLight();

            ctrlItemData = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_20);
            ctrlItemData.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_20));
            // For example, an RGB brightness of 50 makes this flag false only for the 50% item.
            ctrlItemData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), TYPE_LIGHT_20 != li);
            datas.add(ctrlItemData);

            ctrlItemData = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_50);
            ctrlItemData.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_50));
            ctrlItemData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), TYPE_LIGHT_50 != li);
            datas.add(ctrlItemData);

            ctrlItemData = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_100);
            ctrlItemData.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_100));
            ctrlItemData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), TYPE_LIGHT_100 != li);
            datas.add(ctrlItemData);
        }
    }

    /**
     * Maps a preset id to its label; any other id gives null.
     */
    private String getCtrlDataDesc(int sfCtrlTypeLight100) {
        String desc = null;
        switch (sfCtrlTypeLight100) {
            case SF_CTRL_TYPE_LIGHT_20:
                desc = "20%";
                break;
            case SF_CTRL_TYPE_LIGHT_50:
                desc = "50%";
                break;
            case SF_CTRL_TYPE_LIGHT_100:
                desc = "100%";
                break;
            default:
                break;
        }
        return desc;
    }

    @Override
    public void onValueChange(int idx, int value, boolean isFromUser) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);
        // Same sending rule as onProgress: user changes always apply, and other changes apply only
        // when spaceInTime(getCmdSpace()) returns false.
        if (!BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) || isFromUser) {
            if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
                mRgbCtrlImpl.setRgb(value);
            } else {
                // In WARM mode the picker value is stored as the cold level, cast to byte.
                mWcCtrlImpl.setCold((byte) value);
            }
            onCmdHappened();
            refreshPageUi();
        }
    }

    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        // mOriData carries the item id as an Integer.
        int dataId = (int) holderData.mOriData;

        // The sound plays before the check below, so ids of 4096 and above still play it but
        // change nothing here.
        handleSoundPlay(dataId);

        if (dataId >= 4096) {
            return;
        }

        // Local state is updated and redrawn first; the command handler then gets the same id and
        // extra.
        changeLocalDataAndRefreshUi(dataId, holderData.extraObj);
        mCmdHandler.onHappened(dataId, holderData.extraObj);
    }

    /**
     * 更新本地数据，刷新界面
     */
    private void changeLocalDataAndRefreshUi(int dataId, Object extra) {

        switch (dataId) {
            case 1:
                ctrlPower();
                return;

            case 4:
                switchPanelStyle();
                break;

            case 5:
                // The three white presets differ only in cold level (0, 50, 100), all at full
                // brightness, matching the checks in initOrRefreshCtrlItems.
                mWcCtrlImpl.setColdAndLight((byte) 0, TYPE_LIGHT_100);
                onCmdHappened();
                refreshPageUi();
                break;

            case 6:
                mWcCtrlImpl.setColdAndLight((byte) 50, TYPE_LIGHT_100);
                onCmdHappened();
                refreshPageUi();
                break;

            case 7:
                mWcCtrlImpl.setColdAndLight((byte) 100, TYPE_LIGHT_100);
                onCmdHappened();
                refreshPageUi();
                break;

            case SF_CTRL_TYPE_LIGHT_20:
                mRgbCtrlImpl.setRgbLight(TYPE_LIGHT_20);
                onCmdHappened();
                refreshPageUi();
                break;

            case SF_CTRL_TYPE_LIGHT_50:
                mRgbCtrlImpl.setRgbLight(TYPE_LIGHT_50);
                onCmdHappened();
                refreshPageUi();
                break;

            case SF_CTRL_TYPE_LIGHT_100:
                mRgbCtrlImpl.setRgbLight(TYPE_LIGHT_100);
                onCmdHappened();
                refreshPageUi();
                break;

            default:
                break;

        }
    }

    @Override
    public void onProgress(ColorfulProgressView view, int percent, boolean isFromUser) {
        // Sound id 2 plays on every bar callback, including ones the check below skips.
        handleSoundPlay(2);
        if (!BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) || isFromUser) {
            if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
                // percent is cast to byte, which keeps values up to 127 unchanged.
                mRgbCtrlImpl.setRgbLight((byte) percent);
            } else {
                mWcCtrlImpl.setColdLight((byte) percent);
            }
            onCmdHappened();
            refreshPageUi();
        }
    }
}
