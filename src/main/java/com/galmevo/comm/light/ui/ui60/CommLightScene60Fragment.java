/*
 * Scene-selection page for a light. initDatas takes a scene implementation from the
 * LightControlHelper, or wraps an RGB-only implementation in LightSceneCompatImpl, and loads the
 * preset scene list once through SceneUiInterface. refreshPageUi syncs the brightness bar and
 * rebuilds the horizontal list of Light60SceneData, highlighting the entry whose mode id matches
 * the device's current mode. Item clicks and brightness drags go through mCmdHandler: doAction
 * sets the mode, and doRefresh reruns initDatas and refreshPageUi, which device events of code 4
 * also trigger.
 */
package com.galmevo.comm.light.ui.ui60;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;
import com.galmevo.comm.light.ui.data60.Light60SceneData;
import com.galmevo.comm.light.ui.impl.LightSceneCompatImpl;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.view.custom.light.LightDrawRingView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.List;

public class CommLightScene60Fragment extends BaseListFragment
        implements KitEventHandler, IItemClickListener<BaseHolderData> {

    private TextView mTxtScene;
    private LightDrawRingView mRing;
    private ColorfulProgressView mProgress;
    private ShadowLayout mSlayout;

    /** 灯光器件控制逻辑助手 */
    private LightControlHelper mCtrlHelper;
    private LightSceneInterface mSceneImpl;
    /** 情景数据源 */
    private List<SceneData> mDataSource;
    //当前模式是否存在于模式列表
    private boolean isSceneExct = false;
    /**
     * Reused list, cleared and refilled on every refreshSceneList.
     */
    private List<Light60SceneData> mScenelist;

    @Override
    protected void initField() {
        mScenelist = new ArrayList<>();
        mCtrlHelper = (LightControlHelper) mExtra
                .getSerializable("key.light.ctrl.helper");

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmlt_fragment_scene_60);
    }

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null) {
            return false;
        }
        mCtrlHelper.createData();
        LightSceneInterface sceneImpl =
                mCtrlHelper.getLightImpl(LightSceneInterface.class);
        if (sceneImpl != null) {
            mSceneImpl = sceneImpl;
        } else {
            // 兼容只支持rgb接口的设备
            LightRgbInterface rgbImpl =
                    mCtrlHelper.getLightImpl(LightRgbInterface.class);
            if (rgbImpl != null) {
                mSceneImpl = new LightSceneCompatImpl(rgbImpl);
            }
        }
        // 尝试获取预置情景数据
        if ((mSceneImpl != null) && (mDataSource == null)) {
            SceneUiInterface uiImpl = mCtrlHelper.getLightImpl(SceneUiInterface.class);
            if (uiImpl != null) {
                mDataSource = uiImpl.getSceneListData(mSceneImpl);
            }
        }
        // Both a scene implementation and a preset list are required; either one alone fails.
        return (mDataSource != null) &&
                (mSceneImpl != null);
    }

    @Override
    protected void initView() {
        super.initView();
        mTxtScene = (TextView) findViewById(R.id.cmlt_txt_scene);
        mRing = (LightDrawRingView)findViewById(R.id.cmlt_ring_scene);
        mSlayout = (ShadowLayout)findViewById(R.id.cmlt_shadow_scene_progress);
        mProgress = (ColorfulProgressView)findViewById(R.id.cpv_progress);

        mRing.startAnim();
        mProgress.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low
                , R.drawable.bsvw_colorful_short_light_high);
        mProgress.setIconTintColor(
                ThemeManager.getColor(R.color.short_progress_icon_tint_blue),
                ThemeManager.getColor(R.color.short_progress_icon_tint_white));
        mProgress.setNormalBackgroundColor(UiShareData.sThemeManager.getColor
                (R.styleable.CustomTheme_color_text_set, Color.WHITE));
        mProgress.setLimit(1, 100);
        // 滑动监听
        mProgress.setOnProgressListener(mProgressListener);
        mProgress.setShaderColors(BsvwThemeProvider.getProvider().getMainProgressColors());
        mProgress.setUnableColor(BsvwThemeProvider.getProvider().getDisableProgressColors());
        // The brightness card appears only for devices that support the new scene model, matching
        // the early return in refreshSeekBar.
        mSlayout.setVisibility(mSceneImpl.isSupportNewScene() ? View.VISIBLE : View.GONE);

        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mHandle != 0) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 取消事件注册
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        refreshSeekBar();
        refreshSceneList();
    }

    private void refreshSeekBar() {
        if (!mSceneImpl.isSupportNewScene()) {return;}
        byte sceneLight = mSceneImpl.getSceneLight();
        // A reported 0 is shown as 1 because the bar's range is 1 to 100.
        sceneLight = sceneLight == 0 ? 1 : sceneLight;
        mProgress.setProgress((int) sceneLight);
    }

    private void refreshSceneList() {
        if (mDataSource == null) {return;}
        mScenelist.clear();
        isSceneExct = false;
        // The mode is read once per rebuild and compared with each preset's mModeId.
        byte modeId = mSceneImpl.getModeId();
        for (int i = 0; i < mDataSource.size(); i++) {
            Light60SceneData scenrData = new Light60SceneData();
            scenrData.mModeId = mDataSource.get(i).mModeId;
            scenrData.bottomColors = mDataSource.get(i).bottomColors;
            scenrData.title = mDataSource.get(i).title;
            scenrData.mItemClickListener = this;
            // 按钮高亮显示
            scenrData.isSelect = mDataSource.get(i).mModeId == modeId;
            // When several presets share the mode id, each is selected and the ring takes the
            // colours of the last one.
            if (scenrData.isSelect) {
                mRing.setRingColor(scenrData.bottomColors);
                isSceneExct = true;
            }

            // Only the outermost items get the dp_10 margins, so the list is padded at both ends.
            if (i == 0) {
                scenrData.mMarginLeft = ThemeManager.getDimens(R.dimen.dp_10);
            }
            if (i == mDataSource.size() - 1) {
                scenrData.mMarginRight = ThemeManager.getDimens(R.dimen.dp_10);
            }
            mScenelist.add(scenrData);
        }
        updateListDatas(mScenelist);
        // With no matching preset the ring is hidden and the text view is shown instead.
        if (isSceneExct) {
            mRing.setVisibility(View.VISIBLE);
            mTxtScene.setVisibility(View.GONE);
        } else {
            mRing.setVisibility(View.GONE);
            mTxtScene.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKitEventReceived(int code, int arg1, int arg2) {
        UiUtils.Dev.logKitEvent(this, code, arg1, arg2);
        if (code == 4) {
            mCmdHandler.doCmdRefresh();
        }
    }

    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int key, boolean fromUser, Object value) {
            // The slider path passes a null value, so it changes no mode and only leads to
            // refreshes.
            if (value != null) {
                Light60SceneData listData = (Light60SceneData) value;
                int ret = mSceneImpl.setModeId(listData.mModeId);
                // The list is rebuilt only on return code 0, but the click sound plays whatever
                // the result.
                if (ret == 0) {
                    refreshSceneList();
                }
                Log.Tools.d("control scene ret=" + ret);
                CommSoundHelper.getInstance()
                        .playSound(7);
            }
        }

        @Override
        public void doRefresh() {
            if (initDatas()) {
                refreshPageUi();
            }
        }
    };

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        Light60SceneData listData = (Light60SceneData) data;
        // The key is the preset's mode id and the value is the clicked item, which doAction casts
        // back.
        mCmdHandler.onHappened(listData.mModeId, data);
    }

    /** 进度条拖动时 实时更新亮度 */
    ColorfulProgressView.OnProgressListener mProgressListener = new ColorfulProgressView.OnProgressListener() {
        @Override
        public void onProgress(ColorfulProgressView view, int progress, boolean byTouch) {
            // Only touch-driven changes send a command, so setProgress from refreshSeekBar does
            // not send brightness back to the device.
            if (byTouch && mSceneImpl != null) {
                // Progress stays within 1..100, so the byte cast keeps its value.
                mSceneImpl.setSceneLight((byte) progress);
                mCmdHandler.onHappened(0, null);
            }
        }
    };
}
