/*
 * Runs the control screen for one bath heater device, chosen by a handle, and shows its light,
 * fan, gas and heat state, room and set temperatures, and a three-column grid of function items.
 * initDatas resolves the device and its status object, and refreshPageUi renders from that status.
 * Item clicks and the +/- temperature icons post action ids to mCmdHandler, whose doAction
 * callback sends them to sendCmdAction. sendCmdAction calls the device, mirrors a successful
 * result into the local status, and redraws. Kit events are registered on resume and ask the
 * handler to refresh. On pause the listener is removed and pending handler work is released.
 */
package com.galmevo.mcbbathheater.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbathheater.R;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.mcbbathheater.dev.BathHeaterSlave;
import com.galmevo.mcbbathheater.helper.BathHeaterHelper;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浴霸控制界面
 *
 */
public class BthhControlFragment extends BaseListFragment implements KitEventHandler, IItemClickListener<BthhFuncHolderData> {
    /***********************浴霸控制交互动作**************************/
    private static final int ACTION_LIGHT_CTRL = 0x10;              //灯控
    /**
     * The action ids are handed to mCmdHandler.onHappened and matched again in sendCmdAction, so
     * each value must be distinct from the others.
     */
    private static final int ACTION_WIND_CTRL = 0x11;               //风控
    private static final int ACTION_GAS_CTRL = 0x12;                //抽气控制
    private static final int ACTION_HEAT1_CTRL = 0x13;              //加热1控制
    private static final int ACTION_HEAT2_CTRL = 0x14;              //加热2控制
    private static final int ACTION_SHOWER_CTRL = 0x15;             //淋浴控制
    private static final int ACTION_POWER_CTRL = 0x16;              //电源控制
    private static final int ACTION_ADVHEAT_CTRL = 0x17;            //高级加热控制
    private static final int ACTION_ADDEMP_CTRL = 0x18; 			//设置界面温度增加控制
    private static final int ACTION_DSCEMP_CTRL = 0x19; 			//设置界面温度降低控制
    private ImageView mTop;                                         //最上层的图片
    private ImageView mBottom;                                      //最下层的图片
    private ImageView mIconRoomTmp;                                 //室内温度图标
    private LinearLayout mRoomTempLay;                              //室内温度的布局容器
    private LinearLayout mSetTempLay;                               //设置温度的布局容器
    private ImageView mAdd;                                         //设置温度的 温度增加
    private ImageView mDec;                                         //设置温度的 温度降低
    private TextView mRoomTmp;                                      //室内温度的text
    private TextView mSetTmp;                                       //设置的温度
    private TextView mSetUnit;                                      //设置的温度单位
    /**
     * Loaded once in initView and used as the tint for the room-temperature and +/- icons.
     */
    private int mWhiteColor;                                        //颜色资源，白色

    /***********************************制热温度区间**************************************/
    private static final int TEMP_MIN = 25;
    /**
     * Bounds used only by the +/- click handling; the displayed and sent set temperature is kept
     * within 25..35.
     */
    private static final int TEMP_MAX = 35;

    private boolean isEventRefresh = true;

    /**
     * Both are set by initDatas; refreshPageUi, the click handlers and sendCmdAction dereference
     * them without null checks, so they rely on initDatas having succeeded.
     */
    private BathHeaterSlave mBathHeaterSlave;
    private ClibBathHeaterStat mBathHeaterStat;

    /**
     * Stops startAnim from restarting the pulse on every refresh; it is cleared when the top image
     * is hidden so the next show starts a new animation.
     */
    private boolean hasAnimation = false;

    private List<BthhFuncHolderData> mListData;

    /**
     * doRefresh reloads the device and status itself, then calls refreshPageUi(false) so the data
     * is not loaded twice; if the device or status is missing, nothing is redrawn.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int actionId, boolean flag, Object value) {
            BthhControlFragment.this.sendCmdAction(actionId, value);
        }

        @Override
        public void doRefresh() {
            if (BthhControlFragment.this.initDatas()) {
                BthhControlFragment.this.refreshPageUi(false);
            }
        }
    };

    /**
     * Opens this fragment single-top in a SimpleActivity, putting the device handle and a boolean
     * flag into the arguments bundle.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle b = new Bundle();
        b.putBoolean("bf.k.st", true);
        b.putInt("bf.k.handle", handle);
        SimpleActivity.startFragmentSingleTop(context, BthhControlFragment.class, b);
    }

    /**
     * 10000 ms means the handler's delayed refresh comes ten seconds after a command, which gives
     * the optimistic local state time before it is replaced.
     */
    @Override
    protected void initField() {
        // 设置命令刷新延时时间
        mCmdHandler.setRefreshDelayMs(10000);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bthh_fragment_control);
    }

    /**
     * 初始化右上角更多菜单
     */
    private void initMoreMenu() {
        // Reads mBathHeaterSlave, so it depends on initDatas having run before initView. HELP is
        // added only when the FAQ url is non-empty, while DETAIL_INFO is always added.
        PopMenuHelper helper = PopMenuHelper.buildInstance(this);

        // 判断该设备是否支持FAQ界面
        String url = mBathHeaterSlave.getFaqUrl();
        if (!SysUtils.Text.isEmpty(url)) {
            helper.addMenuItem(PopMenuHelper.MenuType.HELP);
        }

        // 添加详情按钮
        helper.addMenuItem(PopMenuHelper.MenuType.DETAIL_INFO);

        helper.bindToFragment();
    }

    @Override
    protected boolean initDatas() {
        // 获取参数
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false when the handle resolves to no device or to another device type, and also
        // when the status is null. Callers then skip the redraw.
        if (!(dev instanceof BathHeaterSlave)) {
            return false;
        }

        mBathHeaterSlave = (BathHeaterSlave) dev;

        setTitle(UiUtils.Dev.getDevShowName(mBathHeaterSlave));

        mBathHeaterStat = mBathHeaterSlave.getBathHeaterStat();
        return mBathHeaterStat != null;
    }

    @Override
    protected void initView() {
        super.initView();
        mTop = (ImageView)findViewById(R.id.imgv_bath_heater_top);
        // Function items are laid out three per row.
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        mBottom = (ImageView)findViewById(R.id.imgv_bath_heater_bottom);
        mIconRoomTmp = (ImageView)findViewById(R.id.icon_bath_heater_room_temp);
        mRoomTempLay = (LinearLayout)findViewById(R.id.rl_bath_heater_room_temp);
        mSetTempLay = (LinearLayout)findViewById(R.id.rl_bath_heater_set_temp);
        mAdd = (ImageView)findViewById(R.id.icon_bath_heater_add);
        mDec = (ImageView)findViewById(R.id.icon_bath_heater_dec);
        mRoomTmp = (TextView)findViewById(R.id.tv_bath_heater_room_temp);
        mSetTmp = (TextView)findViewById(R.id.tv_bath_heater_set_temp);
        mSetUnit = (TextView)findViewById(R.id.tv_bath_heater_set_unit);

        mTop.setImageResource(R.drawable.bthh_bath_gas_state);
        mWhiteColor = getResources().getColor(R.color.comm_white);

        mIconRoomTmp.setColorFilter(mWhiteColor);
        mAdd.setColorFilter(mWhiteColor);
        mDec.setColorFilter(mWhiteColor);

        // Routes both icons to baseViewOnClickListerCallBack.
        setOnClickListener(mAdd, mDec);

        initMoreMenu();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Decrement: a stored value in 26..35 drops by one (30 becomes 29), while any other value,
        // including 25, becomes TEMP_MIN. The status and text are updated before the command goes
        // out, so the display changes without waiting for the device.
        if (v.getId() == R.id.icon_bath_heater_dec) {
            byte value;
            int data = mBathHeaterStat.getTemp();
            if (data > TEMP_MAX || data <= TEMP_MIN) {
                value = TEMP_MIN;
            } else {
                value = (byte) (data - 1);
            }
            mBathHeaterStat.setTemp(value);
            mSetTmp.setText(String.valueOf(UiUtils.TempHum.getDisplayTemp(value)));
            // 发送命令
            mCmdHandler.onHappened(ACTION_DSCEMP_CTRL, value);
        } else if (v.getId() == R.id.icon_bath_heater_add) {
            byte value;
            int data = mBathHeaterStat.getTemp();
            // Increment: a stored value in 25..34 rises by one (34 becomes 35), while any other
            // value, including 35, becomes TEMP_MAX.
            if (data >= TEMP_MAX || data < TEMP_MIN) {
                value = TEMP_MAX;
            } else {
                value = (byte) (data + 1);
            }
            mBathHeaterStat.setTemp(value);
            mSetTmp.setText(String.valueOf(UiUtils.TempHum.getDisplayTemp(value)));
            // 发送命令
            mCmdHandler.onHappened(ACTION_ADDEMP_CTRL, value);
        }
    }

    /**
     * 发送控制命令
     */
    private void sendCmdAction(int actionId, Object value) {
        // 控制结果是否成功
        boolean ctrlSucceed = true;
        // For the switch cases, a result of 0 from the device call counts as success. Only then is
        // the matching status flag updated and the page redrawn. On a non-zero result the status
        // is left as it was.
        switch (actionId) {
            case ACTION_LIGHT_CTRL: {
                boolean toOn = (boolean)value;
                // The first argument selects the device function, and each case uses its own code.
                // The second argument is 1 to switch on and 0 to switch off. The cast unboxes the
                // Boolean posted from onItemClick.
                int result = mBathHeaterSlave.ctrlSampleSlave((byte)0, toOn ? 1 : 0);
                if (result == 0) {
                    mBathHeaterStat.setLight(toOn);
                } else {
                    ctrlSucceed = false;
                }
                break;
            }
            case ACTION_WIND_CTRL: {
                boolean toOn = ((boolean)value);
                int result = mBathHeaterSlave.ctrlSampleSlave((byte)1, toOn ? 1 : 0);
                if (result == 0) {
                    mBathHeaterStat.setWind(toOn);
                } else {
                    ctrlSucceed = false;
                }
                break;
            }
            case ACTION_GAS_CTRL: {
                boolean toOn = ((boolean)value);
                int result = mBathHeaterSlave.ctrlSampleSlave((byte)3, toOn ? 1 : 0);
                if (result  == 0) {
                    mBathHeaterStat.setGasEnable(toOn);
                } else {
                    ctrlSucceed = false;
                }
                break;
            }
            case ACTION_HEAT1_CTRL: {
                boolean toOn = (boolean)value;
                // ctrlSlaveHeat takes both heat stages at once, so the stage not being changed is
                // passed with its current value to keep it as it is.
                int result = mBathHeaterSlave.ctrlSlaveHeat(toOn, mBathHeaterStat.isHeat2());
                if (result  == 0) {
                    mBathHeaterStat.setHeat1(toOn);
                } else {
                    ctrlSucceed = false;
                }
                break;
            }
            case ACTION_HEAT2_CTRL: {
                boolean toOn = (boolean)value;
                int result = mBathHeaterSlave.ctrlSlaveHeat(mBathHeaterStat.isHeat1(), toOn);
                if (result  == 0) {
                    mBathHeaterStat.setHeat2(toOn);
                } else {
                    ctrlSucceed = false;
                }
                break;
            }
            case ACTION_SHOWER_CTRL: {
                boolean toOn = ((boolean)value);
                int result = mBathHeaterSlave.ctrlSampleSlave((byte)5, toOn ? 1 : 0);
                if (result  == 0) {
                    mBathHeaterStat.setAutoBath(toOn);
                } else {
                    ctrlSucceed = false;
                }
                break;
            }
            case ACTION_POWER_CTRL: {
                boolean toOn = ((boolean)value);
                // Despite the action name, success is recorded through setSmartWait.
                int result = mBathHeaterSlave.ctrlSampleSlave((byte)4, toOn ? 1 : 0);
                if (result  == 0) {
                    mBathHeaterStat.setSmartWait(toOn);
                } else {
                    ctrlSucceed = false;
                }
                break;
            }
            // The heat dialog sends its own command and redraws on confirm, so no redraw happens
            // here.
            case ACTION_ADVHEAT_CTRL: {
                showChoseHeatDialog();
                ctrlSucceed = false;
                break;
            }
            case ACTION_ADDEMP_CTRL:{
            	// The value is the Byte boxed by the +/- handler. The status was already updated
            	// there, and the result is not checked, so no redraw follows.
            	byte toOn = ((byte)value);
                mBathHeaterSlave.ctrlSampleSlave((byte)6, toOn);
                ctrlSucceed = false;
            	break;
            }
            case ACTION_DSCEMP_CTRL:{
            	byte toOn = ((byte)value);
                mBathHeaterSlave.ctrlSampleSlave((byte)6, toOn);
                ctrlSucceed = false;
            	break;
            }
            default:
                ctrlSucceed = false;
                break;
        }

        // Failed or unknown actions leave the screen as it was until the next handler or event
        // refresh.
        if (ctrlSucceed) {
            refreshPageUi();
        }
    }


    private void showChoseHeatDialog() {
        String[] items = {
                ThemeManager.getString(R.string.bthh_bath_heater_hot_off),
                ThemeManager.getString(R.string.bthh_bath_heater_hot_weak),
                ThemeManager.getString(R.string.bthh_bath_heater_hot_strong)
        };
        // Preselects the current heat level: both stages on gives index 2, one stage gives 1, none
        // gives 0.
        int select = 0;
        if (mBathHeaterStat.mHeat1 && mBathHeaterStat.mHeat2) {
            select = 2;
        } else if (mBathHeaterStat.mHeat1 || mBathHeaterStat.mHeat2) {
            select = 1;
        }

        final BottomDialogFragment dialog = DialogFactory.buildBottomDialog(null, items, select);
        dialog.setTitle(R.string.bthh_bath_heater_hot_setting);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean heat1 = true;
                boolean heat2 = false;
                // Maps the chosen index back to stage flags. Any index outside 0..2 switches both
                // stages on.
                switch (dialog.getSelectedIndex()) {
                    case 0: heat1 = false; heat2 = false; break;
                    case 1: heat1 = true; heat2 = false; break;
                    case 2: heat1 = true; heat2 = true; break;
                    default: heat1 = true; heat2 = true; break;
                }

                // The local status is set before the command and kept whatever ctrlSlaveHeat
                // returns. The redraw therefore shows the chosen level straight away.
                mBathHeaterStat.mHeat1 = heat1;
                mBathHeaterStat.mHeat2 = heat2;

                mBathHeaterSlave.ctrlSlaveHeat(heat1, heat2);
                refreshPageUi();
            }
        });
        dialog.show(this);
    }

    /*************************** 底部条目点击事件 ***************************/
    @Override
    public void onItemClick(View view, BthhFuncHolderData data) {
        // Items are matched by their displayed, localized name, and each click requests the
        // opposite of the item's current isOpen state.
        if (getString(R.string.bthh_bath_heater_light).equals(data.mItemName)) {
            mCmdHandler.onHappened(ACTION_LIGHT_CTRL, !data.isOpen);
        } else if (getString(R.string.bthh_bath_heater_wind).equals(data.mItemName)) {
            // Turning the fan off while heating is active is refused with a toast, and no command
            // is sent.
            if (data.isOpen && BathHeaterHelper.getInstance().isHeat(mBathHeaterStat)) {
                AlertToast.showAlert(getString(R.string.bthh_bath_heater_hot_no_wind));
            } else {
                mCmdHandler.onHappened(ACTION_WIND_CTRL, !data.isOpen);
            }
        } else if (getString(R.string.bthh_bath_heater_hot).equals(data.mItemName)) {
            // All three heat-mode items open the heat-level dialog rather than toggling directly.
            mCmdHandler.onHappened(ACTION_ADVHEAT_CTRL, !data.isOpen);
        } else if (getString(R.string.bthh_bath_heater_hot_q).equals(data.mItemName)) {
            mCmdHandler.onHappened(ACTION_ADVHEAT_CTRL, !data.isOpen);
        } else if (getString(R.string.bthh_bath_heater_hot_r).equals(data.mItemName)) {
            mCmdHandler.onHappened(ACTION_ADVHEAT_CTRL, !data.isOpen);
        } else if (getString(R.string.bthh_bath_heater_hot_pass1).equals(data.mItemName)) {
            mCmdHandler.onHappened(ACTION_HEAT1_CTRL, !data.isOpen);
        } else if (getString(R.string.bthh_bath_heater_hot_pass2).equals(data.mItemName)) {
            mCmdHandler.onHappened(ACTION_HEAT2_CTRL, !data.isOpen);
        } else if (getString(R.string.bthh_bath_heater_gas).equals(data.mItemName)) {
            mCmdHandler.onHappened(ACTION_GAS_CTRL, !data.isOpen);
        } else if (getString(R.string.bthh_bath_heater_auto_shower).equals(data.mItemName)) {
            mCmdHandler.onHappened(ACTION_SHOWER_CTRL, !data.isOpen);
        } else if (getString(R.string.bthh_bath_heater_auto_power).equals(data.mItemName)) {
            mCmdHandler.onHappened(ACTION_POWER_CTRL, !data.isOpen);
        }
    }

    @Override
    protected void refreshPageUi(boolean checkDatas) {
        // With checkDatas the device and status are reloaded first, and the redraw is skipped if
        // they cannot be resolved.
        if (checkDatas && !initDatas()) {
            return;
        }

        super.refreshPageUi(checkDatas);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        mListData = new ArrayList<>();
        // For this one sub-type and ext-type combination the set-temperature controls are hidden.
        if (mBathHeaterSlave.getSubType() == 158 && mBathHeaterSlave.getExtType() == 6) {
            mSetTempLay.setVisibility(View.GONE);
        } else {
            mSetTempLay.setVisibility(View.VISIBLE);
        }
        if (mBathHeaterStat.mLight) {
            mBottom.setImageResource(R.drawable.bthh_bath_light_on);
        } else {
            mBottom.setImageResource(R.drawable.bthh_bath_light_off);
        }

        // The top image shows and pulses while the fan, gas or heating is on. It is tinted with
        // the heat color only when heating.
        if (mBathHeaterStat.mWind || mBathHeaterStat.mGasEnable || BathHeaterHelper.getInstance().isHeat(mBathHeaterStat)) {
            mTop.setVisibility(View.VISIBLE);
            if (BathHeaterHelper.getInstance().isHeat(mBathHeaterStat)) {
                mTop.setColorFilter(getResources().getColor(R.color.bthh_bath_heater_hot));
            } else {
                mTop.clearColorFilter();
            }
            startAnim(mTop);
        } else {
            hasAnimation = false;
            mTop.clearAnimation();
            mTop.setVisibility(View.GONE);
        }

        // 室内温度是否有效
        if (mBathHeaterStat.mSupportRoomTemp && BathHeaterHelper.getInstance().roomTempEffect(mBathHeaterStat.getRoomTemp())) {
            // This branch runs only when the device reports room-temperature support and the
            // helper accepts the reading as valid. Otherwise the whole room-temperature block is
            // hidden.
            mRoomTempLay.setVisibility(View.VISIBLE);
            mRoomTmp.setText(getDisplayIndoorTemp(mBathHeaterStat.mRoomTemp));
        } else {
            mRoomTempLay.setVisibility(View.GONE);
        }
        // 设置温度
        mSetTmp.setText(String.valueOf(UiUtils.TempHum.getDisplayTemp(mBathHeaterStat.mTemp)));
        mSetUnit.setText(UiUtils.TempHum.getTempUnit());


        // The grid items are rebuilt from the current status on each refresh, and this fragment is
        // passed to the helper along with the status.
        mListData = BathHeaterHelper.getInstance().getModeItemFunc(mBathHeaterStat, this);
        updateListDatas(mListData);
    }

    /**
     * Static, so the formatting can be used without a fragment instance.
     */
    public static String getDisplayIndoorTemp(float temp) {
        return UiUtils.TempHum.getCentTempDesc(temp, 1);
    }

    private void startAnim(View view) {
        if (hasAnimation) {
            return;
        }
        // Fades from full to half opacity over 1000 ms and back, reversing about Integer.MAX_VALUE
        // times, which makes the pulse effectively endless until clearAnimation is called.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        //设置动画重复次数
        alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
        view.startAnimation(alphaAnimation);
        hasAnimation = true;
    }


    @Override
    public void onCompatResume() {
        super.onCompatResume();

        //注册事件监听器
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 注销事件监听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // 离开页面后不再执行延时的刷新（页面可能已关闭）
        mCmdHandler.releaseAll();
    }


    @Override
    public void onKitEventReceived(int eventType, int eventID, int errType) {
        // Event types 1 through 4 all ask the handler for a refresh, and any other type is
        // ignored.
        UiUtils.Dev.logKitEvent(this, eventType, eventID, errType);
        switch (eventType) {
            case 1:
            case 2:
            case 3:
                mCmdHandler.doCmdRefresh();
                break;
            case 4:
                mCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }

    }
}
