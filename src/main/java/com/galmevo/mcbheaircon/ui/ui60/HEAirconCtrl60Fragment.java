/*
 * Drives an air-conditioner control page built as a list of holder data: a panel item, a
 * temperature progress bar and six control buttons. initDatas fetches the HEAirconSlave for
 * mHandle, and onFirstRefreshPageUi creates the panel and progress objects that refreshPageUi
 * later refills, so the first refresh must run before any later one. Control items are cached in
 * mCtrlDatas so each control type keeps a single instance across refreshes. A click plays a sound,
 * flips the local power state for type 2 and forwards the type to mCmdHandler. Device events are
 * registered only between resume and pause.
 */
package com.galmevo.mcbheaircon.ui.ui60;

import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

public class HEAirconCtrl60Fragment extends TmcCtrl60Fragment {

    /**
     * Set together with mHeCtrlImpl from the same device object, so both refer to one instance.
     */
    private HEAirconSlave mHeDev;
    // 开关控制接口
    private AcCtrlInterface mHeCtrlImpl;

    // 公用的控制面板数据
    private TmcPanel60Data mPanelData;
    // 公用的进度条数据
    private TmcProgress60Data mProgressData;
    // 公用的控制数据
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

    private CommSoundHelper mCommSoundHelper;

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();

        // 标题设置设备名称
        setTitle(R.string.heac_device_name);
    }

    @Override
    protected boolean initDatas() {
        // 初始化对象，必须都初始化成功后才继续初始化页面
        HEAirconSlave dev = (HEAirconSlave) UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null) {
            mHeDev = dev;
            mHeCtrlImpl = dev;
        }

        return dev != null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and released on pause, so events reach the page only while it is in
        // the foreground.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> baseHolderDatas = new ArrayList<>();
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        baseHolderDatas.add(mPanelData);

        mProgressData = new TmcProgress60Data();
        refreshProgress();
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView colorfulProgressView, float progress, boolean fromUser) {
                // Only user drags play sound 4 and send control type 7 with the float progress;
                // programmatic updates just mirror the value onto the panel.
                if (fromUser) {
                    // 进度条改变播放消息
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, progress);
                }
                // The panel shows the dragged value at once, but the next refreshPanel resets it
                // to 16.0.
                mPanelData.setCurTemp(progress);
                mPanelData.notifyDataChanged();
            }
        };
        baseHolderDatas.add(mProgressData);

        initOrRefreshCtrlItems(baseHolderDatas);

        updateListDatas(baseHolderDatas);
    }

    @Override
    public void onItemClick(View view, BaseHolderData item) {
        // mOriData holds the control type stored by getCtrlDataFromList, unboxed here from an
        // Integer.
        final int ctrlType = (int) item.mOriData;
        // 播放控制声音
        handleSoundPlay(ctrlType);

        // 自定义按键不发送控制
        if (ctrlType >= 4096) {
            return;
        }

        // 更新本地数据，大多是电源控制
        changeLocalDataAndRefreshUi(ctrlType, item.extraObj);

        // 转发到控制数据发送接口
        mCmdHandler.onHappened(ctrlType, item.extraObj);
    }

    private void changeLocalDataAndRefreshUi(int ctrlType, Object extraObj) {
        // Only the power type changes local state; every other type is just forwarded.
        if (ctrlType == 2) {
            mHeDev.changeNextPower();
            refreshPageUi();
        }
    }

    @Override
    protected void ctrlPower(Object extra) {
        // The local state is already the new one (changeLocalDataAndRefreshUi).
        mHeCtrlImpl.setPower(mHeDev.getPower());
    }

    @Override
    protected void ctrlTemp(Object extra) {
        float temp = (Float) extra;
    }

    @Override
    protected void ctrlCustomKey(int customKey, Object extra) {
        // 无自定义键
    }

    @Override
    public boolean onItemLongClick(View view, BaseHolderData item) {
        // 检查是否能执行操作
        if (!(item.mOriData instanceof Integer)) {
            return false;
        }
        if (isGroupControl()) {
            // 群组控制不支持参数设置
            return false;
        }
        int ctrlType = (int) item.mOriData;

        // 只有自定义按键响应长按
        return ctrlType > 4096;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // 检查设备是否已经离线？是 - 提示用户
        checkDevOffline(mHeDev);

        // A new list is built on each refresh, but the holder objects in it are the cached ones.
        List<BaseHolderData> datas = new ArrayList<>();
        // 控制面板
        refreshPanel();
        datas.add(mPanelData);

        refreshProgress();
        datas.add(mProgressData);

        // 对每个控制的Item数据都需要更新
        initOrRefreshCtrlItems(datas);

        // 更新UI
        updateListDatas(datas);
    }


    private void refreshPanel() {
        mPanelData.setPower(mHeDev.getPower());
        // Only power comes from the device; temperature and mode are fixed at 16.0 and 0.
        mPanelData.setCurTemp(16.0F);
        mPanelData.setAcMode((byte) 0);
        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        // Power comes from the device, with the fixed values 16 and 0 for the other two arguments.
        mProgressData.setAcState(mHeDev.getPower(), (byte) 16, (byte) 0);
        mProgressData.notifyDataChanged();
    }

    private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
        // Six items are appended in fixed order for types 1 to 6, and every one except type 2 has
        // mEnable cleared.
        Tmc60CtrlData ctrlPower = getCtrlDataFromList(1);
        ctrlPower.mEnable = false;
        ctrlPower.setIc(getWkCtrlPanelIc(1));
        datas.add(ctrlPower);

        Tmc60CtrlData ctrlMute = getCtrlDataFromList(2);
        datas.add(ctrlMute);

        Tmc60CtrlData ctrlMode1 = getCtrlDataFromList(3);
        ctrlMode1.mEnable = false;
        datas.add(ctrlMode1);

        Tmc60CtrlData ctrlMode2 = getCtrlDataFromList(4);
        ctrlMode2.mEnable = false;
        datas.add(ctrlMode2);

        Tmc60CtrlData ctrlFan1 = getCtrlDataFromList(5);
        ctrlFan1.mEnable = false;
        datas.add(ctrlFan1);

        Tmc60CtrlData ctrlFan2 = getCtrlDataFromList(6);
        ctrlFan2.mEnable = false;
        datas.add(ctrlFan2);
    }

    /**
     * 刷新或初始化一个可以进行控制操作的数据，返回的数据一般直接用于更新到Item中即可
     *
     * @param ctrlType 控制Id
     * @return 控制数据
     */
    private Tmc60CtrlData getCtrlDataFromList(int ctrlType) {
        // A linear scan of the cache; a hit is refreshed with the current icon and power state
        // rather than recreated.
        for (Tmc60CtrlData data : mCtrlDatas) {
            if ((int) data.mOriData == ctrlType) {
                data.setIc(getWkCtrlPanelIc(ctrlType));
                data.notifyDataChanged();
                data.setAcState(mHeDev.getPower(), true, false, (byte) 0);
                return data;
            }
        }
        // On a miss the new item is wired to this fragment and cached, so later refreshes find it.
        Tmc60CtrlData ctrlData = new Tmc60CtrlData();
        // Types 2 and 3 get the long-click listener; onItemLongClick then decides whether the
        // press is consumed.
        if (ctrlType == 2 || ctrlType == 3) {
            // 长按对应回调
            ctrlData.mItemLongClickListener = this;
        }
        ctrlData.mOriData = ctrlType;
        ctrlData.setIc(getWkCtrlPanelIc(ctrlType));
        ctrlData.mItemClickListener = this;
        ctrlData.setAcState(mHeDev.getPower(), true, false, (byte) 0);
        mCtrlDatas.add(ctrlData);

        return ctrlData;
    }

    /**
     * 获取对应控制类型的资源
     *
     * @param ctrlType 控制类型
     * @return 图标资源
     */
    private int getWkCtrlPanelIc(int ctrlType) {
        // Mode is fixed at 0, so the icon varies only by type and power, and is recomputed on
        // every refresh so a power toggle updates it.
        return super.getAcCtrlPanelIc(ctrlType, mHeDev.getPower(), (byte) 0);
    }

    private void handleSoundPlay(int ctrlType) {
        // Reads power before changeNextPower runs: on plays sound 2, off plays 3. Type 7 is
        // skipped here because the progress listener plays its own sound.
        if (ctrlType == 2) {
            if (mHeDev.getPower()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        } else if (ctrlType != 7) {
            // 播放一次通用的按钮按下声音
            mCommSoundHelper.playSound(4);
        }
    }

}
