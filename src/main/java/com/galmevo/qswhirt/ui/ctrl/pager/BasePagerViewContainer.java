/*
 * Shared base for remote-control pages that inflate a layout into a container, turn button taps
 * into infrared commands through native QswIrtInfo calls, and switch between three modes.
 * setActionNormal, setActionMatch and setActionLearnKey pick the mode and store the device id,
 * pattern id or highlighted key that mode needs. attachTo inflates the layout once, calls
 * initView, then applies the match or learn view for the current mode; the match and learn setters
 * reapply it directly if the layout already exists. Taps arrive through onIndexClick and are split
 * into plain clicks and long presses. They are then handed to a KeyClickListener, tried against a
 * pattern, or sent to the device whose handle came from updateIrtDev.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.qswhirt.ui.view.OvalButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.qswhirt.ui.view.drawable.MarkAnimDrawable;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.smartconfig.TimeCounter;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * 类描述：基础的远程控制View，所有需要展示的view请继承此类
 * <br>控制相关抽象方法:
 * <li> ：初始化 Page 布局的ID {@link #getLayoutId()}
 * <li>：Page布局加载后，调用此方法，请先查找控件，后初始化控件 {@link #initView()}
 * <li>：设置匹配状态Page布局 {@link #setViewToMatchStat()}
 * <br>控制相关虚方法:请根据实际情况重写
 * <li>：开始匹配/学习 触发的动画{@link #startMatchAnim(byte)}
 * <li>：调用此方法设置学习状态下，Page布局 {@link #setViewToLearnStat()}
 * <li>：是否支持《学习键值》 {@link #isSupportLearnKey()}
 * <li>：是否支持补码 {@link #isSupportReplace()}
 * <li>：是否支持扩展键值 {@link #isSupportExtKey()}
 * <p>
 * <br>额外Hold数据的虚方法
 * <li>：是否展示“扩展控制键”，默认都不需要显示 {@link #hasExtKey()}
 * <li>：刷新“扩展控制键”要显示的状态 {@link #buildExtHoldDatas(List, com.galmevo.qswhirt.data.ClibQswIrt)}
 * <li>：刷新“扩展控制键”单个键值的状态，即刷新指定的viewholder数据 {@link #refreshExtKeyUiData(BaseHolderData)}
 * <p>
 * <br>控制点击回掉：
 * <li>：扩展控制点击回掉 {@link #onLocalExtKeyClick(BaseHolderData)}
 * <li>：基本控制点击回掉 {@link #onLocalIndexClick(IndexButton, int)}
 * <li>：长按点击回掉（主要用于起停红外需要） {@link #onLocalIndexLongPressed(IndexButton, int, boolean)}
 * <p>
 * <br>界面持久化：
 * <li>：保存界面持久化数据{@link #onSavePageStatus()}
 * <li>：恢复界面持久化数据{@link #onRestorePageStatus()}
 * <p>
 * <br>KEY值描述相关：
 * <li>：返回对类型描述 {@link #getCategoryName()}
 * <li>：返回对类型设备设备Cid {@link #getCategoryId()}
 * <li>：获取学习状态下，KeyId对应的描述信息 {@link #getLearnKeyName(byte)}
 * <p>
 * <br>数码管相关：
 * <li>：设置数码管显示/隐藏 {@link #setNumViewVisible(boolean)}
 */
public abstract class BasePagerViewContainer implements IndexButtonListener {

    /** 两次指令发送的最小间隔, 单位毫秒 */
    static final int DEF_MIN_SEND_SPACE = 200;
    /** 触发操作的默认间隔 */
    private static final int DEF_LONG_DURATION = 1000;


    /**
     * 点击KEY键值监听回调,主要用在需要自定义点击事件中需要
     */
    public interface KeyClickListener {
        /**
         * 按键点击回调
         */
        @SuppressWarnings("unused")
        boolean onKeyClick(BasePagerViewContainer who, byte keyId);
    }

    /**
     * Device id used for normal sends; in learn mode it holds the IR index passed to
     * setActionLearnKey.
     */
    protected byte mDid;
    /**
     * Key id to highlight in match mode, compared with every button's bound values in
     * setIndexButton.
     */
    protected byte mLearnKey;
    /**
     * Pattern id tried with jniQswTryCommIr in match mode.
     */
    protected int mIrd;
    /**
     * Set only by setActionMatch; setIndexButton uses it when the lit button is one of three known
     * view types.
     */
    protected MarkAnimDrawable mMarkAnimDrawable;
    /** 当前需要操作的设备对应的句柄 */
    protected int mHandle;
    /** 点击KEY键值监听回调,主要用在需要自定义点击事件中需要 */
    protected KeyClickListener mClickListener;

    /**
     * Created on the first long press and reused; while a key is held it fires every
     * DEF_LONG_DURATION ms.
     */
    private TimeCounter mTimeCounter = null;
    /** 每个通道发送指令的间隔, 单位毫秒 */
    protected byte mChannelDelay;

    /**
     * 红外View整个都局布局View
     */
    protected View itemRoot;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BasePagerViewContainer() {
    }

    public void updateIrtDev(QswIrtDev irtDev) {
        // A null device is ignored and the previous handle is kept.
        if (irtDev != null) {
            mHandle = irtDev.getHandle();
        }
    }

    /**
     * 获取当前需要控制的did
     */
    public byte getDid() {
        return mDid;
    }

    /**
     * 设置操作类型为普通控制
     *
     * @param did          选择的红外是did
     * @param channelDelay 指令发送时间间隔
     */
    public void setActionNormal(byte did, byte channelDelay) {
        // Unlike the other two mode setters, this one does not touch the view.
        mAction = ACTION_NORMAL;
        mDid = did;
        mChannelDelay = channelDelay;
    }

    /**
     * 设置操作类型为匹配
     *
     * @param ird 需要匹配的pattern
     */
    public void setActionMatch(KeyClickListener listener, MarkAnimDrawable markAnimDrawable, int ird, byte defSelKey) {
        mAction = ACTION_MATCH;
        mClickListener = listener;
        mMarkAnimDrawable = markAnimDrawable;
        mIrd = ird;
        mLearnKey = defSelKey;
        // Before attachTo has inflated the layout there is nothing to update; attachTo applies the
        // match view itself after initView.
        if (null != itemRoot) {
            setViewToMatchStat();
        }
    }

    /**
     * 设置为学习状态
     *
     * @param commIrIndex 学习的红外did
     */
    public void setActionLearnKey(KeyClickListener listener, byte commIrIndex) {
        mAction = ACTION_LEARN;
        mDid = commIrIndex;
        mClickListener = listener;
        // Same rule as in setActionMatch: without a layout, attachTo applies the learn view later.
        if (null != itemRoot) {
            setViewToLearnStat();
        }
    }

    /** 动作的类型 */
    private int mAction = ACTION_NORMAL;
    /**
     * Mode values for mAction. Only MATCH changes what onLocalIndexClick does, while LEARN only
     * selects the view that attachTo applies.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_MATCH = 1;
    private static final int ACTION_LEARN = 2;

    /**
     * 界面持久化
     */
    public void onSavePageStatus() {
    }

    /**
     * 界面持久化
     */
    public void onRestorePageStatus() {
    }

    /**
     * 初始化布局，该方法调用后，才能{@link #setViewToLearnStat()},{@link #setViewToMatchStat()},{@link #startMatchAnim(byte)}
     */
    abstract int getLayoutId();

    /**
     * 初始化界面view
     */
    abstract void initView();

    /**
     * 设置匹配状态View
     */
    abstract void setViewToMatchStat();

    /**
     * 是否支持学习，针对有不显示学习键状态的需要重写，重写{@link #getLearnKeyName(byte)}
     */
    public boolean isSupportLearnKey() {
        return true;
    }

    /**
     * 是否支持补码，针对有不显示补码，重写
     */
    public boolean isSupportReplace() {
        return true;
    }

    /**
     * 是否支持扩展键值
     */
    public boolean isSupportExtKey() {
        return true;
    }

    /**
     * 开启学习状态
     */
    protected void setViewToLearnStat() {
    }

    /**
     * 开启匹配动画
     *
     * @param key 键值
     */
    protected void startMatchAnim(byte key) {

    }

    /**
     * 获取类型名称
     */
    public abstract String getCategoryName();

    /**
     * 获取赋值给设备的cid
     */
    public abstract byte getCategoryId();

    /**
     * 获取解码Key值得附加数据，即该panel有多少的extkey
     * @param holders ExtraButtonData List
     * @param clibIrt c库数据
     */
    public void buildExtHoldDatas(@NonNull List<ExtraButtonData> holders,
                                  @NonNull ClibQswIrt clibIrt) {

    }

    /**
     * 获取当前设备解码key值的附加数据，更新附加数据是否“选择”等UI状态
     * 寻找并更新当前view中匹配的ufdata数据
     */
    public void refreshExtKeyUiData(@NonNull BaseHolderData holderData) {
    }

    /**
     * 根据学习Key的id值，获取学习的描述，如：MP3中的通道下一个，通道上一个等
     *
     * @param keyId 学习键值Id
     * @return 获取描述，由子类实现
     */
    public abstract String getLearnKeyName(byte keyId);

    /**
     * 设置数码管，针对需要控制数码管的子类，重写该方法
     *
     * @param visible true,显示，false隐藏
     */
    public void setNumViewVisible(boolean visible) {

    }

    /**
     * 是否存在扩展按键Panel
     */
    public boolean hasExtKey() {
        return false;
    }

    /**
     * When isDelay is false, the long press starts: the key is sent once with the channel delay,
     * the timer then calls jniQswIrDuration every 1000 ms, and the phone vibrates. When isDelay is
     * true, the timer stops and jniQswIrStopDuration ends the signal. Long presses always send to
     * mDid, even in match mode, and skip mClickListener. keyId arrives already masked to its low 8
     * bits.
     */
    protected void onLocalIndexLongPressed(IndexButton who, int keyId, boolean isDelay) {
        // Must run before either branch, since both use mTimeCounter.
        initLongPressTimer();
        if (isDelay) {
            mTimeCounter.stop();
            int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrStopDuration(mHandle));
            Log.Fragment.d("doSendCommIr stop duration, ret=%d", ret);
        } else {
            int hardKey = who.getBindValue(keyId);
            int ret = KitRs.clibRsMap(QswIrtInfo.jniQswSendCommIr(mHandle, mDid, (byte) hardKey, false, mChannelDelay));
            Log.Fragment.d("doSendCommIr start duration Delay = %d, did=%d, ret=%d", mChannelDelay, mDid, ret);
            mTimeCounter.start();
            CommSoundHelper.getInstance().playVibrator();
        }
    }

    /**
     * 红外button点击回掉函数
     */
    protected void onLocalIndexClick(IndexButton who, int keyId) {
        // If clickInTime reports a tap inside the 200 ms window, the tap is dropped with a toast
        // and nothing is sent.
        if (BsLogicUtils.IntervalTime.clickInTime(DEF_MIN_SEND_SPACE)) {
            AlertToast.showAlertCenter(ThemeManager.getString(R.string.wfir_click_fast));
            return;
        }
        // Converts the button index to the hard key set with bindValue; for example, index 0 of
        // the air purifier timer button gives 12.
        int hardKey = who.getBindValue(keyId);
        Log.Fragment.d("handle=%d, cid=%d, view:%s, idx=%d, kid=%d", mHandle, getCategoryId(), who.toString(),
                keyId, hardKey);
        if (mClickListener != null) {
            // A listener that returns true consumes the key, so nothing is tried or sent.
            if (mClickListener.onKeyClick(this, (byte) hardKey)) {
                return;
            }
        }

        int ret;
        // Match mode tries the key against pattern mIrd for this page's category; otherwise the
        // key goes to mDid with no channel delay. In both cases the result is only logged.
        if (isActionMatch()) {
            ret = KitRs.clibRsMap(QswIrtInfo.jniQswTryCommIr(mHandle, getCategoryId(), mIrd, (byte) hardKey));
            Log.Fragment.d("doSendTryId rId=%d, ret=%d", mIrd, ret);
        } else {
            ret = KitRs.clibRsMap(QswIrtInfo.jniQswSendCommIr(mHandle, mDid, (byte) hardKey, false, 0));
            Log.Fragment.d("doSendCommIr did=%d, ret=%d", mDid, ret);
        }
    }

    /**
     * 扩展按钮点击回掉函数
     */
    public final void onExtKeyClick(@NonNull BaseHolderData who) {
        onLocalExtKeyClick(who);
    }

    /**
     * Unlike plain clicks, a too-fast tap here is dropped silently, and the send result is shown
     * with showCommCtrlTips. This path passes true where index buttons pass false.
     */
    protected void onLocalExtKeyClick(@NonNull BaseHolderData who) {
        if (BsLogicUtils.IntervalTime.clickInTime(BasePagerViewContainer.DEF_MIN_SEND_SPACE)) {
            return;
        }

        // Holder data whose mOriData is not a ClibQswIrtExtKey is ignored.
        if (who.mOriData instanceof ClibQswIrtExtKey) {
            ClibQswIrtExtKey extKeyInfo = (ClibQswIrtExtKey) who.mOriData;

            int ret = KitRs.clibRsMap(QswIrtInfo.jniQswSendCommIr(mHandle, mDid, extKeyInfo.getKeyId(), true, 0));
            Log.Fragment.d("do send cmd, did=%d, keyid=%d, ret=%d", mDid, extKeyInfo.getKeyId(), ret);

            showCommCtrlTips(ret);
        }
    }

    @Override
    public final void onIndexClick(IndexButton who, int keyId) {
        // 0x100 标记长按，0x300 标记长按结束，低8位为按键索引；长按不震动
        if ((keyId & 0x100) == 0x100) {
            // Example: 0x105 starts a long press on index 5, while 0x305 has both marker bits and
            // ends it with isDelay true. A key with only 0x200 set falls through to the plain
            // click branch unmasked.
            onLocalIndexLongPressed(who, keyId & 0xff,
                    (keyId & 0x300) == 0x300);
        } else {
            CommSoundHelper.getInstance().playVibrator();
            onLocalIndexClick(who, keyId);
        }
    }

    /**
     * 设置指定button点亮
     */
    final void setIndexButton(IndexButton... indexButtons) {
        IndexButton lightButton = null;
        int lightIndex = -1;
        for (IndexButton b : indexButtons) {
            // Every button is cleared with index -1 first, so at most one index stays lit
            // afterwards.
            b.setEnable(-1, false);
            // Only the first button whose bound values contain mLearnKey is kept; later matches
            // are ignored.
            if (lightButton == null) {
                int index = b.getBindValueIndex(mLearnKey);
                if (index != -1) {
                    lightButton = b;
                    lightIndex = index;
                }
            }
        }

        if (lightButton != null) {
            lightButton.setEnable(lightIndex, true);
        }

        // 根据不同的View实例设置动画
        if (lightButton instanceof IcTxvViewGroupHelper) {
            mMarkAnimDrawable.startAnim(((IcTxvViewGroupHelper) lightButton).getIv());
        } else if (lightButton instanceof OvalButtonGroupView) {
            mMarkAnimDrawable.startAnim(((OvalButtonGroupView) lightButton).getRealView(lightIndex));
        } else if (lightButton instanceof RemotePanelView) {
            // The panel reports the centre of the lit position, which places the animation inside
            // the panel view.
            Point point = new Point();
            ((RemotePanelView) lightButton).getClickCenterPoint(lightIndex, point);
            mMarkAnimDrawable.startAnimInViewPosition((View) lightButton, point.x, point.y);
        } else {
            // 没有实例化View或是不支持以上类型，则使用全屏动画
            startMatchAnim(mLearnKey);
        }
    }

    final boolean isActionMatch() {
        return mAction == ACTION_MATCH;
    }

    final boolean isActionLearn() {
        return mAction == ACTION_LEARN;
    }

    /**
     * 获取View的上下文
     */
    final Context getContext() {
        // Falls back to the application context before the layout has been inflated.
        if (itemRoot != null) {
            return itemRoot.getContext();
        } else {
            return ShareData.sAppContext;
        }
    }

    /**
     * 提示控制结果
     */
    final void showCommCtrlTips(int ret) {
        // Zero from KitRs.clibRsMap counts as success; any other value shows the failure tip.
        if (ret == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_ctrl_success_tips));
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_ctrl_failure_tips));
        }
    }

    /**
     * 红外遥控时，长按间隔计时
     */
    private void initLongPressTimer() {
        // At most one timer is ever created per container.
        if (mTimeCounter != null) {
            return;
        }

        mTimeCounter = new TimeCounter();
        mTimeCounter.setTimeInterval(DEF_LONG_DURATION);
        mTimeCounter.setTimeCallBack(new TimeCounter.ITimeCallBack() {
            @Override
            public void timeCallBack(int time) {
                // Each tick extends the held signal by the same 1000 ms used as the tick interval.
                int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrDuration(mHandle, DEF_LONG_DURATION));
                Log.Fragment.d("do send cmd duration, ret=%d", ret);
            }
        });
    }

    /**************************************************************************************
     *                                    常用简化方法
     **************************************************************************************/
    public final <T extends View> T findViewById(@IdRes int resId) {
        // Returns null until attachTo has inflated itemRoot, so subclasses can look up views only
        // in initView or later.
        return itemRoot != null ? itemRoot.<T>findViewById(resId) : null;
    }

    public final String getString(int resId) {
        return ThemeManager.getString(resId);
    }


    /**************************************************************************************
     *                                    容器连接辅助
     **************************************************************************************/
    /**
     * 连接到容器
     */
    public View attachTo(ViewGroup container) {
        // Inflation and initView run only on the first attach; later calls reuse itemRoot and its
        // state. The layout is inflated without attaching, so the check below adds it exactly
        // once.
        if (itemRoot == null) {
            itemRoot = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
            initView();

            if (isActionMatch()) {
                setViewToMatchStat();
            } else if (isActionLearn()) {
                setViewToLearnStat();
            }
        }

        // A root that already has a parent is not added again and is returned as it is.
        if (itemRoot.getParent() == null) {
            container.addView(itemRoot);
        }
        return itemRoot;
    }

    /**
     * 从容器中分离
     */
    public void detachFrom(ViewGroup container) {
        // Removal is skipped before the first attach. itemRoot is kept, so a later attachTo reuses
        // it without inflating again.
        if (itemRoot != null && itemRoot.getParent() != null) {
            container.removeView(itemRoot);
        }
    }
}
