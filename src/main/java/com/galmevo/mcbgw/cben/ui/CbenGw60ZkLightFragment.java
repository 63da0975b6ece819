/*
 * Provides a lamp control screen for one zone of a gateway device, opened through showThisPage
 * with a device handle and a zone id. Each command the screen sends goes through sendCb2Cmd, which
 * first re-runs initDatas to find the zone in the device's current info and only then passes a
 * command id, the selected group tab, the zone id and up to three byte parameters to CbenHelper.
 * Two panels share the screen, warm/cold sliders and an RGB colour picker, and the local mRgbModel
 * flag picks which one is visible. The same flag keeps the slider and picker listeners from
 * sending while the other panel is shown. initField must run before initView because it allocates
 * the tab arrays that initGroupViews fills.
 */
package com.galmevo.mcbgw.cben.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.view.CountDownDialog;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * Holds the selected zone, group tab and display mode as fields that the click handlers, slider
 * listeners and refreshPageUi all read.
 */
public class CbenGw60ZkLightFragment extends BaseFragment {
    /**
     * Bounds given to both sliders through setLimit; toLight255 relies on progress staying inside
     * this 0 to 100 range.
     */
    private final static int LIGHT_MIN_VALUE = 0;
    private final static int LIGHT_MAX_VALUE = 100;

    /**
     * Floor used by both slider listeners: when a slider at or below 15 reports a lower value it
     * is pushed back to 15, so the lowest brightness they send after that correction is
     * toLight255(15) = 38.
     */
    private final static int PROCESS_BOTH_MIN = 15;

    /**
     * Passed to BsLogicUtils.IntervalTime.spaceInTime to decide whether a slider change that did
     * not come from the user is dropped.
     */
    private final static int SEND_CTRL_SIGN_SPACE_WLANDEV = 1000;

    private ColorfulProgressView mCpvWcProgWarn;
    private ColorfulProgressView mCpvWcProgCold;

    private ShadowLayout mShawWcOpen;
    private ShadowLayout mShawWcClose;
    private ShadowLayout mShawWcRgb;
    private ShadowLayout mShawWcNight;
    private ShadowLayout mShawWcWarn;
    private ShadowLayout mShawWcCold;
    private ShadowLayout mShawWcProgWarn;
    private ShadowLayout mShawWcProgCold;

    private ImageView mImgVRgbClose;
    private ImageView mImgVWcClose;
    private LinearLayout mLlLightRgb;
    private LinearLayout mLlLightWc;
    private ShadowLayout mShawRgbOpen;
    private ShadowLayout mShawRgbClose;
    private ShadowLayout mShawRgbWc;
    private LightPanelView mLpvRgbColor;

    // tab 选中相关
    private TextView[] mTxtGroups;
    /**
     * Indexed 0 to 3 for groups a to d and 4 for the all-groups tab, the order setClickTab relies
     * on when it highlights by index.
     */
    private LinearLayout[] mLlGroups;
    private View[] mViewGroups;

    private McbGwS0CbenDev mS0CbenDev;
    private CbenGwDev mCbGwDev;
    /**
     * Filled by initDatas from whichever device type the handle resolves to; refreshPageUi uses it
     * with mZkId to look up the page title.
     */
    private long mDevSn;

    /**
     * The zone entry whose mId equals mZkId; a non-null value is the only thing that lets
     * sendCb2Cmd send.
     */
    private ClibScmCb2Dev mCbZk;

    private byte mZkId;
    /**
     * Group id sent with every command; it starts at 0, the first tab, and setClickTab stores -1
     * for the all-groups tab.
     */
    private byte mTagId = 0;

    // true：rgb 灯带模式
    private boolean mRgbModel = false;

    /**
     * Created on first use by showPromptDialog and reused on later calls.
     */
    private CountDownDialog mPrompDialog;

    /**
     * Packs the handle and zone id into the fragment arguments and opens this fragment inside
     * SimpleActivity; the zone id key is the one initField reads back.
     */
    public static void showThisPage(Context context, int handle, byte zkId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        bundle.putByte("cbgw.k.zk_id", zkId);
        bundle.putInt("bf.k.soft.input", 18);
        SimpleActivity.startFragment(context, CbenGw60ZkLightFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Reads the zone id written under the same key by showThisPage.
        mZkId = mExtra.getByte("cbgw.k.zk_id");
        // Five slots each: four group tabs plus the all-groups tab, matching the fixed loop bound
        // in setClickTab.
        mLlGroups = new LinearLayout[5];
        mTxtGroups = new TextView[5];
        mViewGroups = new View[5];

        // 重新设置标题栏的样式
        mCtrlBarHelper.setBarBackground(Color.TRANSPARENT);
        // 设置更多按钮
        mCtrlBarHelper.addRightButton(R.drawable.bsvw_ic_pop_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new menu with eight entries is built on every tap of the title bar button, so
                // nothing from an earlier menu is kept.
                PopMenu menu = new PopMenu(getActivity());
                menu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_code, getString(R.string.cbgw_ctrl_more_code)));
                menu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_code_clean, getString(R.string.cbgw_ctrl_more_code_clean)));
                menu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_start, getString(R.string.cbgw_ctrl_more_rgb_auto_start)));
                menu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_stop, getString(R.string.cbgw_ctrl_more_rgb_auto_stop)));
                menu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_1open, getString(R.string.cbgw_ctrl_1open)));
                menu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_1close, getString(R.string.cbgw_ctrl_1close)));
                menu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_2open, getString(R.string.cbgw_ctrl_2open)));
                menu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_2close, getString(R.string.cbgw_ctrl_2close)));
                menu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String code) {
                        // Entries are matched by comparing the clicked item's code with the same
                        // localized label strings used to build them, so each label maps to one
                        // command id; only this first entry also opens the countdown dialog.
                        if (getString(R.string.cbgw_ctrl_more_code).equals(code)) {
                            sendSimpleCmd((byte) 0);
                            showPromptDialog();
                        } else if (getString(R.string.cbgw_ctrl_more_code_clean).equals(code)) {
                            sendSimpleCmd((byte) 16);
                        } else if (getString(R.string.cbgw_ctrl_more_rgb_auto_start).equals(code)) {
                            sendSimpleCmd((byte) 9);
                        } else if (getString(R.string.cbgw_ctrl_more_rgb_auto_stop).equals(code)) {
                            sendSimpleCmd((byte) 10);
                        } else if (getString(R.string.cbgw_ctrl_1open).equals(code)) {
                            sendSimpleCmd((byte) 12);
                        } else if (getString(R.string.cbgw_ctrl_1close).equals(code)) {
                            sendSimpleCmd((byte) 13);
                        } else if (getString(R.string.cbgw_ctrl_2open).equals(code)) {
                            sendSimpleCmd((byte) 14);
                        } else if (getString(R.string.cbgw_ctrl_2close).equals(code)) {
                            sendSimpleCmd((byte) 15);
                        }
                    }
                });
                // 显示
                menu.show(view);
            }
        });
    }

    /**
     * Sends a command with all three parameter bytes set to zero, using the current group tab and
     * zone.
     */
    private void sendSimpleCmd(byte cmdId) {
        sendCb2Cmd(cmdId, mHandle, mTagId, mZkId, (byte) 0, (byte) 0, (byte) 0);
    }

    /**
     * Calls initDatas before every send so the zone is checked against the device's latest info;
     * when no zone with mZkId has been found the command is dropped with no message.
     */
    private void sendCb2Cmd(byte cmdId, int handle, byte tagId, byte zkId, byte param1, byte param2, byte param3) {
        if (!initDatas()) {
            return;
        }
        CbenHelper.sendCb2LampSimpleCmd(cmdId, handle, tagId, zkId, param1, param2, param3);
    }

    private void showPromptDialog() {
        // Lazily creates the dialog once and keeps it for the fragment's life.
        if (mPrompDialog == null) {
            mPrompDialog = new CountDownDialog(getContext());
        }
        // Content is set on every call, but show runs only when the dialog is not already visible,
        // so tapping the entry again does not show it twice.
        mPrompDialog.setContentShow(getString(R.string.cbgw_ctrl_code_ing), getString(R.string.cbgw_ctrl_code_ok));
        if (!mPrompDialog.isShowing()) {
            mPrompDialog.show();
        }
    }

    @Override
    protected boolean initDatas() {
        // Looks the device up by handle on each call; a handle that maps to neither device type
        // leaves cb2Info null and mCbZk as it was.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        ClibScmCb2Info cb2Info = null;
        if (dev instanceof McbGwS0CbenDev) {
            mS0CbenDev = (McbGwS0CbenDev) dev;
            if (mS0CbenDev.getMcbGwInfo() != null) {
                cb2Info = mS0CbenDev.getMcbGwInfo().mScmCb2Info;
            }
            mDevSn = mS0CbenDev.getSn();
        }
        if (dev instanceof CbenGwDev) {
            mCbGwDev = (CbenGwDev) dev;
            if (mCbGwDev.getMcbGwInfo() != null) {
                cb2Info = mCbGwDev.getMcbGwInfo().mScmCb2Info;
            }
            mDevSn = mCbGwDev.getSn();
        }

        // Linear search for the first entry whose mId equals mZkId; mCbZk is only ever assigned
        // here, so once a match has been found the method keeps returning true.
        if(cb2Info != null && cb2Info.mDevs != null){
            for(ClibScmCb2Dev zk:cb2Info.mDevs){
                if(zk.mId == mZkId){
                    mCbZk = zk;
                    break;
                }
            }
        }

        // 返回有效状态
        return (mCbZk != null);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cbgw_fragment_light_60);
    }

    @Override
    protected void initView() {
        // initGroupViews writes into the arrays allocated by initField, which therefore has to run
        // first.
        mCtrlBarHelper.setTitleBarNewStyle();
        initGroupViews();

        mLlLightWc = (LinearLayout) findViewById(R.id.ll_light_wc);
        mShawWcOpen        = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_open);
        mShawWcClose       = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_close);
        mShawWcRgb         = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_rgb);
        mShawWcNight       = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_night);
        mShawWcWarn        = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_warn);
        mShawWcCold        = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_cold);
        mShawWcProgWarn    = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_warn_prog);
        mShawWcProgCold    = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_cold_prog);
        mCpvWcProgWarn     = (ColorfulProgressView) findViewById(R.id.cpv_cbgw_wc_warn_prog);
        mCpvWcProgCold     = (ColorfulProgressView) findViewById(R.id.cpv_cbgw_wc_cold_prog);
        mImgVWcClose       = (ImageView) findViewById(R.id.imgv_cbgw_wc_close);
        // Clicks on these views arrive in baseViewOnClickListerCallBack, which dispatches on the
        // view id.
        setOnClickListener(mShawWcOpen, mShawWcClose, mShawWcRgb, mShawWcNight,
                mShawWcWarn, mShawWcCold);
        initWcProgressViews();
        // Both slider containers take their shadow colour from the theme, falling back to
        // mMainColor.
        mShawWcProgWarn.setShadowColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_button_shadow, mMainColor));
        mShawWcProgCold.setShadowColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_button_shadow, mMainColor));
        mImgVWcClose.setColorFilter(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_other_11, Color.WHITE));

        mLlLightRgb = (LinearLayout) findViewById(R.id.ll_light_rgb);
        mLpvRgbColor = (LightPanelView) findViewById(R.id.lpv_rgb_color_picker);
        mShawRgbOpen  = (ShadowLayout) findViewById(R.id.shadow_cbgw_rgb_open);
        mShawRgbClose  = (ShadowLayout) findViewById(R.id.shadow_cbgw_rgb_close);
        mShawRgbWc  = (ShadowLayout) findViewById(R.id.shadow_cbgw_rgb_wc);
        mImgVRgbClose  = (ImageView) findViewById(R.id.imgv_cbgw_rgb_close);
        setOnClickListener(mShawRgbOpen, mShawRgbClose, mShawRgbWc);
        mImgVRgbClose.setColorFilter(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_other_11, Color.WHITE));

        mLpvRgbColor.setCircleColorPick(true);
        mLpvRgbColor.setCirclIndictEnable(true);
        // Only user-driven changes in RGB mode send command 11; each channel of the picked colour
        // int is cast to a byte, so a red of 200 is sent as -56, keeping the 0xC8 bit pattern.
        mLpvRgbColor.onValueChangeListener(LightPanelView.IDX_RGB, new LightPanelView.ValueChangeListener() {
            @Override
            public void onValueChange(int idx, int value, boolean fromUser) {
                // rgb 控制
                if (fromUser && mRgbModel) {
                    sendCb2Cmd((byte) 11, mHandle, mTagId, mZkId,
                            (byte)Color.red(value),
                            (byte)Color.green(value),
                            (byte)Color.blue(value));
                }
            }
        });
    }

    private void initWcProgressViews() {
        mCpvWcProgWarn.setOnProgressListener(new ColorfulProgressView.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, int progress, boolean fromUser) {
                // Example: with the slider at 15 and a reported value of 8, the view is set back
                // to 15 and 15 is what gets sent; a drop from a higher value that does not meet
                // both conditions is sent as reported.
                if (view.getProgress() <= PROCESS_BOTH_MIN && progress < PROCESS_BOTH_MIN) {
                    mCpvWcProgWarn.setProgress(PROCESS_BOTH_MIN);
                    progress = PROCESS_BOTH_MIN;
                }

                // 播放声音
                CommSoundHelper.getInstance().playSound(8);

                // Changes not made by the user are dropped when spaceInTime reports true for the
                // interval; user drags skip this check entirely.
                if (!fromUser && BsLogicUtils.IntervalTime.spaceInTime(
                        SEND_CTRL_SIGN_SPACE_WLANDEV)) {
                    return;
                }

                // In RGB mode the slider change is ignored; otherwise command 8 carries both
                // brightness values, this slider's new value first and the cold slider's current
                // value second, so the device always receives the full pair.
                if (mRgbModel) {
                    return;
                }

                // 发送暖光和冷光亮度，第三个参数传0
                sendCb2Cmd((byte) 8, mHandle, mTagId, mZkId,
                        toLight255(progress), toLight255(mCpvWcProgCold.getProgress()), (byte)0);
            }
        });

        mCpvWcProgWarn.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low,
                R.drawable.bsvw_colorful_short_light_high);
        mCpvWcProgWarn.setShaderColors(BsvwThemeProvider
                .getProvider().getWcColdProgressColors());
        mCpvWcProgWarn.setIconTintColor(Color.WHITE,
                UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_6, 0x33000000));
        mCpvWcProgWarn.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_other_13, Color.WHITE));
        mCpvWcProgWarn.setUnableColor(BsvwThemeProvider.getProvider().getDisableProgressColors());
        mCpvWcProgWarn.setLimit(LIGHT_MIN_VALUE, LIGHT_MAX_VALUE);
        // Starting value 50, which toLight255 turns into 127.
        mCpvWcProgWarn.setProgress(50);


        // Mirrors the warm listener, except the new value goes in the second parameter and the
        // warm slider's current value in the first.
        mCpvWcProgCold.setOnProgressListener(new ColorfulProgressView.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, int progress, boolean fromUser) {
                // Same floor at 15 as the warm slider, applied to this slider only.
                if (view.getProgress() <= PROCESS_BOTH_MIN && progress < PROCESS_BOTH_MIN) {
                    mCpvWcProgCold.setProgress(PROCESS_BOTH_MIN);
                    progress = PROCESS_BOTH_MIN;
                }

                // 播放声音
                CommSoundHelper.getInstance().playSound(8);

                // Same rule as the warm slider: non-user changes are dropped when spaceInTime
                // reports true.
                if (!fromUser && BsLogicUtils.IntervalTime.spaceInTime(
                        SEND_CTRL_SIGN_SPACE_WLANDEV)) {
                    return;
                }

                if (mRgbModel) {
                    return;
                }

                // 发送暖光和冷光亮度，第三个参数传0
                sendCb2Cmd((byte) 8, mHandle, mTagId, mZkId,
                        toLight255(mCpvWcProgWarn.getProgress()),
                        toLight255(progress), (byte)0);
            }
        });

        mCpvWcProgCold.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low,
                R.drawable.bsvw_colorful_short_light_high);
        mCpvWcProgCold.setShaderColors(BsvwThemeProvider
                .getProvider().getMainProgressColors());
        mCpvWcProgCold.setIconTintColor(Color.WHITE,
                UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_6, 0x33000000));
        mCpvWcProgCold.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_other_13, Color.WHITE));
        mCpvWcProgCold.setUnableColor(BsvwThemeProvider.getProvider().getDisableProgressColors());
        mCpvWcProgCold.setLimit(LIGHT_MIN_VALUE, LIGHT_MAX_VALUE);
        mCpvWcProgCold.setProgress(50);
    }

    private void initGroupViews() {
        // Array index follows tab order: groups a to d at 0 to 3, the all-groups tab at 4.
        mLlGroups[0] = (LinearLayout) findViewById(R.id.ll_tab_group_a);
        mLlGroups[1] = (LinearLayout) findViewById(R.id.ll_tab_group_b);
        mLlGroups[2] = (LinearLayout) findViewById(R.id.ll_tab_group_c);
        mLlGroups[3] = (LinearLayout) findViewById(R.id.ll_tab_group_d);
        mLlGroups[4] = (LinearLayout) findViewById(R.id.ll_tab_group_all);

        mTxtGroups[0] = (TextView) findViewById(R.id.txt_tab_group_a);
        mTxtGroups[1] = (TextView) findViewById(R.id.txt_tab_group_b);
        mTxtGroups[2] = (TextView) findViewById(R.id.txt_tab_group_c);
        mTxtGroups[3] = (TextView) findViewById(R.id.txt_tab_group_d);
        mTxtGroups[4] = (TextView) findViewById(R.id.txt_tab_group_all);

        mViewGroups[0] = findViewById(R.id.view_tab_group_a);
        mViewGroups[1] = findViewById(R.id.view_tab_group_b);
        mViewGroups[2] = findViewById(R.id.view_tab_group_c);
        mViewGroups[3] = findViewById(R.id.view_tab_group_d);
        mViewGroups[4] = findViewById(R.id.view_tab_group_all);
        // Tab clicks are routed to baseViewOnClickListerCallBack like the other buttons.
        setOnClickListener(mLlGroups);
    }

    private void setClickTab(byte tabId) {
        // mTagId keeps the raw id, including -1, because commands send it; only the local index is
        // changed to 4 to pick the highlighted tab.
        mTagId = tabId;
        // Theme colours with fallbacks: a lighter text colour for unselected tabs and a darker one
        // for the selected tab.
        int unClickColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_text_4, 0x99000000);
        int clickColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_text_1, 0xD9000000);
        // -1 表示全部分组，对应最后一个 tab
        if (tabId == -1) {
            tabId = 4;
        }
        // Exactly one tab gets the selected colour and a visible indicator; the rest get the other
        // colour and an invisible indicator, which keeps their layout space.
        for (int i = 0; i < 5; i++) {
            if (tabId == i) {
                mTxtGroups[i].setTextColor(clickColor);
                mViewGroups[i].setVisibility(View.VISIBLE);
            } else {
                mTxtGroups[i].setTextColor(unClickColor);
                mViewGroups[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The title depends on mDevSn, which is only set once initDatas has resolved the device.
        setTitle(CbenHelper.getZkName(mDevSn, mZkId));

        // 按当前模式显示 rgb 或冷暖光界面
        if (mRgbModel) {
            // Only one panel is shown at a time; the hidden one is GONE, so it takes no layout
            // space.
            mLlLightRgb.setVisibility(View.VISIBLE);
            mLlLightWc.setVisibility(View.GONE);
        } else {
            mLlLightRgb.setVisibility(View.GONE);
            mLlLightWc.setVisibility(View.VISIBLE);
        }

        // 刷新分组 tab 选中状态
        setClickTab(mTagId);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        // Dispatches on the view id rather than the view object, so matching buttons on the two
        // panels can share one branch.
        int viewId = view.getId();
        if (viewId == R.id.ll_tab_group_a) {
            setClickTab((byte) 0);
        } else if (viewId == R.id.ll_tab_group_b) {
            setClickTab((byte) 1);
        } else if (viewId == R.id.ll_tab_group_c) {
            setClickTab((byte) 2);
        } else if (viewId == R.id.ll_tab_group_d) {
            setClickTab((byte) 3);
        } else if (viewId == R.id.ll_tab_group_all) {
            setClickTab((byte) -1);
        } else if (viewId == R.id.shadow_cbgw_wc_open || viewId == R.id.shadow_cbgw_rgb_open) {
            onClickPower(true);
        } else if (viewId == R.id.shadow_cbgw_wc_close || viewId == R.id.shadow_cbgw_rgb_close) {
            onClickPower(false);
        } else if (viewId == R.id.shadow_cbgw_wc_rgb || viewId == R.id.shadow_cbgw_rgb_wc) {
            onClickSwitchModel();
        } else if (viewId == R.id.shadow_cbgw_wc_night) {
            // 播放声音
            CommSoundHelper.getInstance().playSound(7);
            // Only the night button plays a sound before sending; the two single-command buttons
            // below send without one.
            sendSimpleCmd((byte) 7);
        } else if (viewId == R.id.shadow_cbgw_wc_warn) {
            sendSimpleCmd((byte) 6);
        } else if (viewId == R.id.shadow_cbgw_wc_cold) {
            sendSimpleCmd((byte) 5);
        }
    }

    private void onClickSwitchModel() {
        // 播放声音
        CommSoundHelper.getInstance().playSound(7);
        // Switching mode sends nothing to the device; it only flips the flag that gates the
        // listeners and redraws the panels.
        mRgbModel = !mRgbModel;
        refreshPageUi();
    }

    private void onClickPower(boolean on) {
        // 播放声音
        CommSoundHelper.getInstance().playSound(7);
        // Command 1 for on and 2 for off, both with zero parameters and the current group and
        // zone.
        sendSimpleCmd(on ? (byte) 1 : (byte) 2);
    }

    private byte toLight255(int progress) {
        // Maps 0 to 100 onto 0 to 255 by truncation: 50 gives 127.5, cut to 127; 15 gives 38; 100
        // gives 255, which the byte cast stores as -1 with bit pattern 0xFF.
        float percent = progress / 100.0f;
        return (byte) (percent * 255);
    }
}
