/*
 * Shows the related lights as a grid of cells that the user taps to switch each light on or off,
 * with a title bar of controls and a menu of configuration pages. ZHLightHelper supplies the grid
 * size, which cells have a light, each light's handle and the stored settings. updateMatrix turns
 * that into mStateList, which LightBoardAdapter hands to the board view. Touches change a cell's
 * state and send power or color commands through per-handle McbLightCtrlHelper objects cached in
 * mCtrlHelpers; those can also queue delayed power-off messages on mAutoOffHandler. initField must
 * run before initView, because the adapter and the title buttons read the list and the helper it
 * creates, and onCompatResume rebuilds the grid on every resume.
 */
package com.galmevo.sdlm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.dev.McbGwSdlDev;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.impl.helper.LightDelayValueInterface;
import com.galmevo.mcblight.impl.helper.McbLightCtrlHelper;
import com.galmevo.sdlm.R;
import com.galmevo.sdlm.SdlModule;
import com.galmevo.sdlm.helper.ZHLightAllCtrlHelper;
import com.galmevo.sdlm.helper.ZHLightHelper;
import com.galmevo.sdlm.ui.view.LightBoardView;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.FreeTintImageView;
import com.galmevo.wukit.protocol.channel.CustomMediator;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SdlControlFragment extends BaseFragment
        implements LightDelayValueInterface {
    /**
     * Bundle key under which showThisPage stores the PC-mode flag; initField reads it into
     * mSupportPc, which decides whether the SDL PC button is shown.
     */
    private static final String KEY_PC_MODE = "sdl.key.pc";
    private LinearLayout lilRight;
    private TextView mTvCustomTitle;
    private LightBoardView lbvCtrlView;
    private LightBoardAdapter adapter;
    /**
     * Control helpers keyed by light handle; getSingleLightHelper fills it lazily so each handle
     * gets one helper wired to this fragment's delay value.
     */
    private SparseArray<McbLightCtrlHelper> mCtrlHelpers;
    /**
     * Cell states in row-major order as built by updateMatrix: 0 means no light is related to the
     * cell, 1 a related light that is off, 2 one that is on.
     */
    private List<Integer> mStateList;

    /**
     * Column count (xNum) and row count (yNum), copied from ZHLightHelper in updateMatrix and
     * reported to the board view by the adapter.
     */
    private int xNum;
    private int yNum;
    /**
     * Delay byte returned by getDelayValue; it starts from the stored value and the title toggle
     * sets it to either 0 or POWER_DELAY_VALUE_MID.
     */
    private int delay = 0;
    /**
     * Currently selected color; 0 means none, and then switching a cell on sends a power command
     * instead of a color.
     */
    private int mCtrlColor = 0;
    /**
     * Handler for the current auto-off messages; ctrlAllLight sets it to null so messages queued
     * on the old instance are dropped by the identity check in handleMessage.
     */
    private Handler mAutoOffHandler;
    private ZHLightHelper zhLightHelper;
    private View mViewSdlPcCtrl;
    private View mViewRandomMode;
    private boolean mSupportPc = false;
    /**
     * Value given to delay when the delay toggle is selected.
     */
    private static int POWER_DELAY_VALUE_MID = 0x0C;

    /**
     * Opens this fragment in SimpleActivity with the PC-mode flag in its bundle.
     */
    public static void showThisPage(Context context, boolean sdlPc) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_PC_MODE, sdlPc);
        SimpleActivity.startFragment(context, SdlControlFragment.class, bundle);
    }

    /**
     * Builds a bundle with only the "bf.k.orientation.land" flag set to true; it carries no
     * KEY_PC_MODE entry.
     */
    public static Bundle buildShowPageBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.orientation.land", true);
        return bundle;
    }

    /**
     * Each message carries the light handle in what and the grid position in arg1; handling one
     * powers that light off and marks its cell as off again.
     */
    private Handler buildAutoOffHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops messages that were queued on a handler that ctrlAllLight has since
                // discarded, so an all-on or all-off is not undone by older timers.
                if (mAutoOffHandler == null
                        || mAutoOffHandler != this) {
                    return;
                }
                setSingleLightPower(msg.what, false);
                Log.Fragment.d("delay power off, handle=%d, delay=%d",
                        msg.what, delay);
                resetLightState(msg.arg1);
            }
        };
    }

    @Override
    protected void initField() {
        setTitleVisibility(false);
        mCtrlHelpers = new SparseArray<>();
        mStateList = new ArrayList<>();
        zhLightHelper = ZHLightHelper.getInstance();
        // Restores the persisted delay and color so the title toggles and touches start from the
        // last choice.
        delay = zhLightHelper.getZHLightDelay();
        mCtrlColor = zhLightHelper.getZHLightColor();
        mSupportPc = mExtra.getBoolean(KEY_PC_MODE);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.sdlm_layout_light_board_page);
    }

    /**
     * Puts one cell back to the off state after its auto-off fires.
     */
    private void resetLightState(int position) {
        // The size check is needed because updateMatrix may have rebuilt the list with fewer cells
        // between scheduling the message and delivering it.
        if (mStateList.size() > position) {
            // 重置状态为关
            mStateList.set(position, 1);
        }
        lbvCtrlView.resetPositionState(position);
    }

    /**
     * Binds the board to the adapter and builds the menu and the title bar; the adapter shows an
     * empty grid until onCompatResume fills mStateList.
     */
    @Override
    protected void initView() {
        mTvCustomTitle = (TextView) findViewById(R.id.tv_custom_title);
        lbvCtrlView = (LightBoardView) findViewById(R.id.lbv_ctrl_view);
        lilRight = (LinearLayout) findViewById(R.id.lil_light_right);
        adapter = new LightBoardAdapter();
        lbvCtrlView.setAdapter(adapter);
        adapter.notifyChange();

        initTitleMenu();
        initCustomBar();

        findViewById(R.id.iv_custom_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After 500 ms, creates a control helper for every cell that has a handle, so the first
        // touch does not have to look up the light; a handle of 0 marks an empty cell.
        postDelay(new Runnable() {
            @Override
            public void run() {
                int maxRow = zhLightHelper.getMaxRow();
                int maxCol = zhLightHelper.getMaxCol();
                int handle;
                for (int i = 0; i < maxRow; i++) {
                    for (int s = 0; s < maxCol; s++) {
                        handle = zhLightHelper.getZhLightHandle(i, s);
                        if (handle != 0) {
                            getSingleLightHelper(handle);
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * Rebuilds the popup menu on each click, so the export and all-on items appear only while
     * hasConfigLight finds at least one related light.
     */
    private void initTitleMenu() {
        findViewById(R.id.iv_custom_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopMenuHelper helper = PopMenuHelper.buildInstance(SdlControlFragment.this);
                helper.addMenuItem(R.drawable.sdlm_light_board_relation,
                        getStringSafely(R.string.sdlm_light_relation_light));
                helper.addMenuItem(R.drawable.sdlm_light_board_matrix,
                        getStringSafely(R.string.sdlm_light_row_col));
                helper.addMenuItem(R.drawable.sdlm_light_board_auto_off,
                        getStringSafely(R.string.sdlm_light_auto_light_off));
                helper.addMenuItem(R.drawable.sdlm_light_board_cube,
                        getStringSafely(R.string.sdlm_ctrl_title));
                helper.addMenuItem(R.drawable.sdlm_light_board_scene,
                        getStringSafely(R.string.sdlm_tab_desc));

                if (hasConfigLight()) {
                    helper.addMenuItem(R.drawable.sdlm_light_board_export,
                            getStringSafely(R.string.sdlm_light_export_relation));
                    helper.addMenuItem(R.drawable.sdlm_light_board_on,
                            getStringSafely(R.string.bsvw_swpn_all_open));
                }

                helper.setMenuListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String value) {
                        // Items are told apart by comparing their text with the same string
                        // resources used to add them, so these labels must stay distinct.
                        if (getStringSafely(R.string.sdlm_light_relation_light)
                                .equals(value)) {
                            SdlLightListFragment.showThisPage(getContext());
                        }else if (getStringSafely(R.string.sdlm_light_row_col)
                                .equals(value)) {
                            SdlRowColFragment.showThisPage(getContext());
                        }else if (getStringSafely(R.string.sdlm_light_export_relation)
                                .equals(value)) {
                            exportRelationConfig();
                        }else if (getStringSafely(R.string.bsvw_swpn_all_open)
                                .equals(value)) {
                            ctrlAllLight(true);
                            CommSoundHelper.getInstance().playSound(7);
                        }else if (getStringSafely(R.string.sdlm_light_auto_light_off)
                                .equals(value)) {
                            configAutoLightOff();
                        }else if (getStringSafely(R.string.sdlm_ctrl_title)
                                .equals(value)) {
                            showSdlPointPage();
                        }else if (getStringSafely(R.string.sdlm_tab_desc)
                                .equals(value)) {
                            SimpleActivity.startFragment(getContext(), SdlLightSceneFragment.class, null);
                        }else if (getStringSafely(R.string.sdlm_light_random_light_time)
                                .equals(value)) {
                            configRandomLightTime();
                        }else if (getStringSafely(R.string.sdlm_light_random_light_time_alpha)
                                .equals(value)) {
                            configRandomLightAlpha();
                        }
                    }
                });
                helper.show(v);
            }
        });
    }

    // SDL网关的3D灯光页, 页面类名来自 "gw.genera.sdl.point"
    private void showSdlPointPage() {
        // Walks the gateways in order and, for the first McbGwSdlDev for which the mediator
        // returns data, reads a fragment class name from the parcel and opens it with that
        // gateway's handle; if none qualifies, nothing opens.
        for (McbGwDev gw : SdlModule.getAllGwDev()) {
            Parcel parcel = gw instanceof McbGwSdlDev
                    ? CustomMediator.getMediator().getGeneratedData("gw.genera.sdl.point", null) : null;
            if (parcel != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("bf.k.handle", gw.getHandle());
                SimpleActivity.startFragment(getContext(), parcel.readString(), bundle);
                parcel.recycle();
                return;
            }
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        updateMatrix();
        updateRemindView();
    }

    /**
     * Offers 1 to 5 seconds; onPositionTouched later multiplies the stored value by 1000 for the
     * message delay, so picking 3 gives 3000 ms.
     */
    private void configAutoLightOff() {
        int autoOffTime = zhLightHelper.getZHLightOffSec();
        List<String> data = new ArrayList<>(5);
        for (int i = 0; i < 5; ++i) {
            data.add(String.valueOf(1 + i));
        }
        final WheelDialogFragment.Item item = WheelDialogFragment.buildItem(1)
                .addDataSource(SysUtils.Arrays.toArray(data))
                .currentValue(String.valueOf(autoOffTime))
                .wheelDesc(getStringSafely(R.string.fmwk_timeformat_second));
        final WheelDialogFragment wdf = DialogFactory.buildWheelDialog(
                getStringSafely(R.string.sdlm_light_auto_light_off_title), null);
        wdf.addItems(item);
        wdf.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.valueOf(wdf.getSelectedValue(1));
                if (value == 0) {
                    value = 2;
                }
                zhLightHelper.setZhLightOffSec(value);
                showAlert(getStringSafely(R.string.sdlm_light_auto_light_off_success));
            }
        });
        wdf.show(this);
    }

    /**
     * The wheel lists 10, then 100, 200 and so on up to 2500 (i=25 gives 25*10*10); the value is
     * stored divided by 10 and multiplied back for the current position, so 2500 is stored as 250.
     */
    private void configRandomLightTime() {
        // 随机时间  10-2500ms
        int randomTime = zhLightHelper.getZhLightRandomTime();
        List<String> data = new ArrayList<>(26);
        for (int i = 0; i <= 25; ++i) {
            data.add(String.valueOf(i == 0 ? 10 : (i * 10 * 10)));
        }
        final WheelDialogFragment.Item item = WheelDialogFragment.buildItem(1)
                .addDataSource(SysUtils.Arrays.toArray(data))
                .currentValue(String.valueOf(randomTime * 10))
                .wheelDesc("ms");
        final WheelDialogFragment wdf = DialogFactory.buildWheelDialog(
                getStringSafely(R.string.sdlm_light_random_light_time), null);
        wdf.addItems(item);
        wdf.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.valueOf(wdf.getSelectedValue(1));
                if (value == 0) {
                    value = 50;
                }
                // A read of 0 becomes 50, which is stored as 5.
                zhLightHelper.setZhLightRandomTime(value / 10);
                showAlert(getStringSafely(R.string.sdlm_light_random_light_time_success));
            }
        });
        wdf.show(this);
    }

    /**
     * The wheel lists 0 to 255 in steps of 5 (51*5 = 255), and the chosen value is stored
     * unchanged.
     */
    private void configRandomLightAlpha() {
        // 随机透明度  0-255
        int randomAlpha = zhLightHelper.getZhLightRandomTimeAlpha();
        List<String> data = new ArrayList<>(52);
        for (int i = 0; i <= 51; ++i) {
            data.add(String.valueOf(i == 0 ? 0 : (i * 5)));
        }
        final WheelDialogFragment.Item item = WheelDialogFragment.buildItem(1)
                .addDataSource(SysUtils.Arrays.toArray(data))
                .currentValue(String.valueOf(randomAlpha))
                .wheelDesc("ms");
        final WheelDialogFragment wdf = DialogFactory.buildWheelDialog(
                getStringSafely(R.string.sdlm_light_random_light_time_alpha), null);
        wdf.addItems(item);
        wdf.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.valueOf(wdf.getSelectedValue(1));
                if (value == 0) {
                    value = 0;
                }
                zhLightHelper.setZhLightRandomTimeAlpha(value);
                showAlert(getStringSafely(R.string.sdlm_light_random_light_time_alpha_success));
            }
        });
        wdf.show(this);
    }

    /**
     * Serializes every stored relation with fastjson, writes it to the external storage root under
     * the helper's export file name, and then opens the file; an empty map only shows a toast and
     * writes nothing.
     */
    private void exportRelationConfig() {
        final Map lightConfigs = ZHLightHelper.takeAllLocalConfig();
        if (lightConfigs.isEmpty()) {
            AlertToast.showAlert(this, getStringSafely(R.string.sdlm_light_config_empty));
            return;
        }
        Log.Activity.i("zzzccc export json map : " + lightConfigs);
        final String jsonConfig = JSON.toJSONString(lightConfigs);
        Log.Activity.i("zzzccc export json file : " + jsonConfig);
        BufferedWriter bw = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), zhLightHelper.getExportFileName());
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(jsonConfig);
            bw.flush();
            AlertToast.showAlert(this, getStringSafely(R.string.sdlm_light_export_success));

            startShareFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            AlertToast.showAlert(this, getStringSafely(R.string.sdlm_light_export_failure));
        } finally {
            // Runs on both success and failure, so the writer is always closed.
            SysUtils.Close.closeIO(bw);
        }
    }

    /**
     * Opens the exported file as text/plain with a file URI through ACTION_VIEW; NEW_TASK is set
     * on the intent before it starts.
     */
    private void startShareFile(File file) {
        // 通过系统应用打开导出的文件
        Intent sendIntent = new Intent();
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setAction(Intent.ACTION_VIEW);
        sendIntent.setDataAndType(Uri.fromFile(file), "text/plain");
        startActivity(sendIntent);
    }

    /**
     * 一键控制所灯的开关
     *
     * @param power true开，false关
     */
    private void ctrlAllLight(final boolean power) {
        // 强制清楚延迟关闭
        mAutoOffHandler = null;
        // Sends one group command for all lights with the current color, passing this fragment as
        // the delay provider.
        ZHLightAllCtrlHelper.controlAllZHLightByGroup(power, mCtrlColor, this);
        Log.Fragment.d("ctrl all light power=" + power
                + ",color=" + Integer.toHexString(mCtrlColor) + ",delay=" + delay);
        // Only cells with a related light are updated: 2 for on and 1 for off, while cells in
        // state 0 stay empty.
        final int value = power ? 2 : 1;
        for (int i=0; i < mStateList.size(); ++i) {
            if (mStateList.get(i) == 0) {
                continue;
            }
            mStateList.set(i, value);
        }
        if (adapter != null) {
            adapter.notifyChange();
        }
        // 关闭SDL
        setSdlEnabled();
    }

    /**
     * 关闭SDL
     *
     */
    private void setSdlEnabled() {
        // Sends a fixed media-control code through JNI; both ctrlAllLight and the random-mode
        // button call it after their group commands.
        SdlModule.jniSdlMediaCtrl(0x66, 0, 0);
        Log.Fragment.d("sdl enable off");
    }

    /**
     * With no related light, the title prompts the user to relate lights first and the right bar
     * is hidden; INVISIBLE keeps its space in the layout.
     */
    private void updateRemindView() {
        setCustomTitle(hasConfigLight() ?
                "" : getStringSafely(R.string.sdlm_light_relation_first));
        lilRight.setVisibility(hasConfigLight() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns true as soon as any cell is non-zero; an empty list gives false.
     */
    private boolean hasConfigLight() {
        for (Integer i : mStateList) {
            if (i != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows form the outer loop, so cell (x, y) lands at index y * xNum + x; with 4 columns, (x=1,
     * y=2) is index 9.
     */
    private void updateMatrix() {
        xNum = zhLightHelper.getMaxCol();
        yNum = zhLightHelper.getMaxRow();
        mStateList.clear();
        for (int y = 0; y < yNum; ++y) {
            for (int x = 0; x < xNum; ++x) {
                mStateList.add(getRelationStat(x, y));
            }
        }
        if (adapter != null) {
            adapter.notifyChange();
        }
    }

    /**
     * checkRelation takes the row first, hence the (y, x) order.
     */
    private int getRelationStat(int x, int y) {
        if (zhLightHelper.checkRelation(y, x)) {
            return 1;
        }
        return 0;
    }

    @Override
    public byte getDelayValue(@NonNull LightControlHelper helper) {
        return (byte) delay;
    }

    /**
     * Presents mStateList and the grid size to the board view and turns touches into light
     * commands.
     */
    private class LightBoardAdapter extends LightBoardView.BasePositionAdapter {

        @Override
        public int getXTotalNum() {
            return xNum;
        }

        @Override
        public int getYTotalNum() {
            return yNum;
        }

        @Override
        public void onPositionTouched(int x, int y, boolean isTouch) {
            int postion = axisToPosition(x, y);
            int state = mStateList.get(postion);
            if (state == 0) {
                // 无灯
                return;
            }
            int newState = 2;
            if (isTouch) {
                newState = state == 2 ? 1 : 2;
            }
            // 设置状态
            mStateList.set(postion, newState);
            int handle = zhLightHelper.getZhLightHandle(y, x);
            if (handle == 0) {
                return;
            }
            // Switching on with a color selected sends the color; switching off, or switching on
            // with no color, sends a power command.
            if (newState == 2 && mCtrlColor != 0) {
                setSingleLightColor(handle, mCtrlColor);
                Log.Fragment.d("control h=%d, x=%d, y=%d, color=%s",
                        handle, x, y, Integer.toHexString(mCtrlColor));
            } else {
                Log.Fragment.d("control h=%d, power=%b, delay=%d",
                        handle, newState == 2, delay);
                setSingleLightPower(handle, newState == 2);
            }
            // 自动延迟关闭
            if (zhLightHelper.getZHLightAutoOff()) {
                // Every touch that gets this far queues its own message, so earlier timers for the
                // same light still fire; the delay is the stored seconds times 1000.
                if (mAutoOffHandler == null) {
                    mAutoOffHandler = buildAutoOffHandler();
                }
                Message msg = mAutoOffHandler.obtainMessage();
                msg.what = handle;
                msg.arg1 = postion;
                mAutoOffHandler.sendMessageDelayed(msg,
                        zhLightHelper.getZHLightOffSec() * 1000);
            }
        }

        @Override
        public int getPositionState(int x, int y) {
            return mStateList.get(axisToPosition(x, y));
        }
    }
    
    /**
     * Every control is appended to lilRight in the order built here: SDL PC, random mode, three
     * colors, delay, auto-off and all-off.
     */
    private void initCustomBar() {
        mViewSdlPcCtrl = addCustomTitleBtnRight(R.drawable.sdlm_light_sdl_pc, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the button's selection and sends the new state as the SDL enable
                // command.
                v.setSelected(!v.isSelected());
                boolean pcEvent = v.isSelected();
                ZHLightAllCtrlHelper.controlSdl(pcEvent);
                Log.Fragment.d("ctrl sdl enable=%b", pcEvent);
                CommSoundHelper.getInstance().playSound(7);
            }
        });
        // The SDL PC button is hidden unless the page was opened in PC mode.
        if (!mSupportPc) {
            mViewSdlPcCtrl.setVisibility(View.GONE);
        }
        // 随机模式
        mViewRandomMode = addCustomTitleBtnRight(R.drawable.sdlm_light_board_random, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                ZHLightAllCtrlHelper.controlRandomModeByGroup(v.isSelected(),
                        zhLightHelper.getZhLightRandomTime(),
                        zhLightHelper.getZhLightRandomTimeAlpha());
                Log.Fragment.d("random ctrl enable=%b, time=%d, alpha=%d", v.isSelected(),
                        zhLightHelper.getZhLightRandomTime(),
                        zhLightHelper.getZhLightRandomTimeAlpha());
                // SDL开关
                setSdlEnabled();
                CommSoundHelper.getInstance().playSound(7);
            }
        });
        // The random-mode button is created with its listener but kept hidden.
        mViewRandomMode.setVisibility(View.GONE);

        // 彩灯列表
        addCustomTitleBtnLeft(0, Color.RED, colorListener);
        addCustomTitleBtnLeft(0, Color.GREEN, colorListener);
        addCustomTitleBtnLeft(0, Color.BLUE, colorListener);
        // 延时选择
        View viewDelay = addCustomTitleTextRight(getStringSafely(R.string.sdlm_light_delay_onoff),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on the wrapping LinearLayout from addCustomTitleTextRight,
                // so v is that container and child 0 is the TextView whose selection shows the
                // toggle.
                ViewGroup parent = (ViewGroup) v;
                boolean selected = !parent.getChildAt(0).isSelected();
                parent.getChildAt(0).setSelected(selected);
                delay = selected ? POWER_DELAY_VALUE_MID : 0;
                zhLightHelper.setZHLightDelay(delay);
                CommSoundHelper.getInstance().playSound(7);
            }
        });
        // viewDelay is the returned TextView, so its initial selection matches the listener's
        // child 0.
        viewDelay.setSelected(delay != 0);

        // 自动关闭
        View viewAutoOff = addCustomTitleBtnRight(R.drawable.sdlm_light_board_auto_off, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored auto-off flag and then mirrors the new value on the button;
                // onPositionTouched reads the flag on each touch.
                zhLightHelper.setZHLightAutoOff(!zhLightHelper.getZHLightAutoOff());
                v.setSelected(zhLightHelper.getZHLightAutoOff());
                CommSoundHelper.getInstance().playSound(7);
            }
        });
        viewAutoOff.setSelected(zhLightHelper.getZHLightAutoOff());

        // 全部关
        FreeTintImageView viewAllOn = (FreeTintImageView) addCustomTitleBtnRight(R.drawable.sdlm_light_board_on, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctrlAllLight(false);
                CommSoundHelper.getInstance().playSound(7);
            }
        });
        // The button is built with the on icon and a tint list, then the tint is cleared and the
        // off icon is shown with a red filter.
        viewAllOn.setColorStateList(null);
        viewAllOn.setImageResource(R.drawable.sdlm_light_board_off);
        viewAllOn.setColorFilter(Color.RED);

        initCustomTitleState();
    }

    /**
     * Selects the color button whose tag equals the stored color; with no stored color, all of
     * them stay unselected.
     */
    private void initCustomTitleState() {
        if (mCtrlColor == 0) {
            return;
        }

        int childCount = lilRight.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = lilRight.getChildAt(i);
            // Only the color buttons carry an Integer tag, so the other controls are skipped.
            if (view.getTag() instanceof Integer) {
                view.setSelected(((Integer) view.getTag()) == mCtrlColor);
            }
        }
    }

    /**
     * Both the Left and the Right variant append to lilRight through addCustomTitleBtn; the name
     * does not change where the view goes.
     */
    private View addCustomTitleBtnLeft(final int resId, final int color,
                                       final View.OnClickListener listener) {
        return addCustomTitleBtn(resId, color, listener);
    }

    private View addCustomTitleBtnRight(final int resId, final int color,
                                        final View.OnClickListener listener) {
        return addCustomTitleBtn(resId, color, listener);
    }

    /**
     * Wraps a text label in a full-height container that receives clicks, gives the label half the
     * bar's height, and returns the label rather than the container.
     */
    private View addCustomTitleTextRight(final String txt,
                                        final View.OnClickListener listener) {
        final int barSize = ThemeManager.getDimens(R.dimen.fmwk_control_bar_size);
        final int space = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
        final int padding = barSize / 4;

        // 最外层的容器
        final LinearLayout root = new LinearLayout(getContext());
        root.setGravity(Gravity.CENTER);
        lilRight.addView(root, ViewGroup.LayoutParams.WRAP_CONTENT, barSize);

        final TextView tv = new TextView(getContext());
        tv.setTextColor(buildTextColorStateList());
        tv.setText(txt);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        tv.setPadding(padding, 0, padding, 0);
        tv.setBackgroundDrawable(buildTextShapeDrawable());
        tv.setGravity(Gravity.CENTER);
        root.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, barSize / 2);
        root.setOnClickListener(listener);

        // Every child of lilRight except the first gets a left margin of the spacing dimension.
        if (lilRight.getChildCount() > 1) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.leftMargin = space;
        }

        return tv;
    }

    /**
     * A non-zero color yields a tagged circle drawable, otherwise a tinted icon from resId; the
     * button is square at the bar size with a quarter of it as padding.
     */
    private View addCustomTitleBtn(final int resId, final int color,
                                   final View.OnClickListener listener) {
        final int barSize = ThemeManager.getDimens(R.dimen.fmwk_control_bar_size);
        final int space = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
        final int padding = barSize / 4;

        final ViewGroup parent = lilRight;
        final FreeTintImageView iv = new FreeTintImageView(getContext());
        iv.setPadding(padding, padding, padding, padding);
        iv.setBackgroundResource(R.drawable.fmwk_base_ctrl_bar_item_selector);
        iv.setOnClickListener(listener);
        if (color != 0) {
            iv.setTag(color);
            iv.setImageDrawable(buildShapeDrawable(color));
        } else {
            iv.setColorStateList(buildStateList());
            iv.setImageResource(resId);
        }

        parent.addView(iv, barSize, barSize);
        if (parent.getChildCount() > 1) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
            lp.leftMargin = space;
        }

        return iv;
    }

    /**
     * Tint list for the icon buttons in white.
     */
    private ColorStateList buildStateList() {
        return UiUtils.View.buildColorStateListDrawable(0, 0xffffffff, 0xffffffff, Integer.MAX_VALUE);
    }

    /**
     * Both states are circles with a 4 dp stroke in the given color, one of them at half alpha,
     * combined into a state list.
     */
    private Drawable buildShapeDrawable(int color) {
        final Drawable selected = UiUtils.View.buildShapeStrokeCircleDrawable(0, Colors.alphaColor(0.5f, color), SysUtils.Dimen.dp2px(4));
        final Drawable normal = UiUtils.View.buildShapeStrokeCircleDrawable(0xffffffff, color, SysUtils.Dimen.dp2px(4));
        return UiUtils.View.buildStateListDrawable(
                null, normal, null, selected);
    }

    /**
     * Rounded 12 dp outline with a 2 dp stroke, using the theme's main color in one state and
     * translucent white in the other.
     */
    private Drawable buildTextShapeDrawable() {
        int radius = SysUtils.Dimen.dp2px(12);
        int strokeWidth = SysUtils.Dimen.dp2px(2);
        Drawable selected = UiUtils.View.buildShapeStrokeDrawable(0x66ffffff, 0x00000000, strokeWidth, radius);
        Drawable normal = UiUtils.View.buildShapeStrokeDrawable(0x00000000, mMainColor, strokeWidth, radius);
        return UiUtils.View.buildStateListDrawable(null, normal, null, selected);
    }

    private ColorStateList buildTextColorStateList() {
        return UiUtils.View.buildColorStateListDrawable(0, 0xffffffff, 0xffffffff, 0x66ffffff);
    }

    private void setCustomTitle(String msg) {
        mTvCustomTitle.setText(msg == null ? "" : msg);
    }

    /**
     * RGB-capable lights get the color; a light with only power control is switched on instead,
     * and a handle without a helper is ignored.
     */
    private void setSingleLightColor(int handle, int color) {
        McbLightCtrlHelper helper = getSingleLightHelper(handle);
        if (helper == null) {
            return;
        }
        LightRgbInterface rgbImpl = helper.getLightImpl(LightRgbInterface.class);
        if (rgbImpl != null) {
            rgbImpl.setRgb(color);
        } else {
            LightPowerInterface powerIml = helper.getLightImpl(LightPowerInterface.class);
            if (powerIml != null) {
                // 如果不是彩灯，就打开指定灯
                powerIml.setPower(true);
            }
        }
    }

    /**
     * Does nothing when the handle has no helper or the light has no power control.
     */
    private void setSingleLightPower(int handle, boolean power) {
        McbLightCtrlHelper helper = getSingleLightHelper(handle);
        if (helper == null) {
            return;
        }
        LightPowerInterface powerIml = helper.getLightImpl(LightPowerInterface.class);
        if (powerIml != null) {
            powerIml.setPower(power);
        }
    }

    /**
     * Only successful lookups are cached, so a handle whose light was not found is tried again on
     * the next call.
     */
    private McbLightCtrlHelper getSingleLightHelper(int handle) {
        McbLightCtrlHelper helper = mCtrlHelpers.get(handle);
        if (helper == null) {
            McbLightSlave light = SdlModule.findLightSlaveByHandle(handle);
            if (light != null) {
                helper = new McbLightCtrlHelper(light);
                helper.setLightDelayValueImpl(this);
                mCtrlHelpers.put(handle, helper);
            }
        }
        return helper;
    }
    
    /**
     * Selecting a color clears the other tagged buttons so at most one stays selected; deselecting
     * resets the color to 0, which makes touches use power commands. The choice is persisted
     * either way.
     */
    private View.OnClickListener colorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = ((Integer)v.getTag()).intValue();
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                mCtrlColor = tag;
                ViewGroup parent = (ViewGroup) v.getParent();
                for (int i = 0; i < parent.getChildCount(); ++i) {
                    View view = parent.getChildAt(i);
                    if (view != v && view.getTag() instanceof Integer) {
                        view.setSelected(false);
                    }
                }
            } else {
                mCtrlColor = 0x00000000;
            }

            zhLightHelper.setZHLightColor(mCtrlColor);
            CommSoundHelper.getInstance().playSound(7);
        }
    };

}
