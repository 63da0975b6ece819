/*
 * Builds the fan remote page from seven icon-and-label buttons, a two-sided speed group and a
 * direction panel. A key value is bound to each control, and this class, as an
 * IndexButtonListener, receives the presses. Long press is allowed on the speed group in normal
 * use and switched off on entering match or learn state. Learn names come from a string array
 * indexed by key value minus one.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.graphics.Color;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.qswhirt.ui.view.OvalHorizontalButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.wukit.tools.Log;

public class FanPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {

    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcHome;
    private IcTxvViewGroupHelper mGcMenu;
    private IcTxvViewGroupHelper mGcBack;
    private IcTxvViewGroupHelper mGcShake;
    private IcTxvViewGroupHelper mGcSize;
    private IcTxvViewGroupHelper mGcType;

    private OvalHorizontalButtonGroupView mFanGpView;

    private RemotePanelView mRmtView;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_fan;
    }

    @Override
    void initView() {
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);
        // Slot 0 of each helper carries its key value; power is 1, which getLearnKeyName maps to
        // the first array entry.
        mGcPower.bindValue(0, 1);

        mGcHome = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_home))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_home)
                .setTvStr(getString(R.string.wfir_home));
        mGcHome.bindValue(0, 13);

        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 14);

        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_back))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 12);

        // The swing, speed and mode buttons are text-only: setStyle(true) and no icon resource.
        mGcShake = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_shake))
                .setOnclickListener(this)
                .setStyle(true)
                .setTvStr(getString(R.string.wfir_fan_swing));
        mGcShake.bindValue(0, 9);

        mGcSize = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_size))
                .setOnclickListener(this)
                .setStyle(true)
                .setTvStr(getString(R.string.wfir_fan_power));
        mGcSize.bindValue(0, 10);

        mGcType = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_type))
                .setOnclickListener(this)
                .setStyle(true)
                .setTvStr(getString(R.string.wfir_fan_mode));
        mGcType.bindValue(0, 11);

        mFanGpView = (OvalHorizontalButtonGroupView) findViewById(R.id.wfir_fan_fan);
        mFanGpView.setCenterText(getString(R.string.wfir_fan));
        mFanGpView.setIcon(0, R.drawable.wfir_ic_sub);
        mFanGpView.setIcon(1, R.drawable.wfir_ic_add);

        mFanGpView.setIndexClickListener(this);

        // The minus side (index 0) sends key 8, and the plus side (index 1) sends key 7.
        mFanGpView.bindValue(0, 8);
        mFanGpView.bindValue(1, 7);

        mFanGpView.setLongClickenable(true);

        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);

        mRmtView.bindValue(0, 6);
        mRmtView.bindValue(1, 2);
        mRmtView.bindValue(2, 5);
        mRmtView.bindValue(3, 3);
        mRmtView.bindValue(4, 4);

        initLongPressViewEnable(true);
    }

    /** 初始化长按按键使能 */
    private void initLongPressViewEnable(boolean enable) {
        mFanGpView.setLongClickenable(enable);
    }

    @Override
    void setViewToMatchStat() {
        // Long press is switched off before the buttons are handed to setIndexButton for matching.
        initLongPressViewEnable(false);

        setIndexButton(mFanGpView, mGcPower, mGcBack, mGcHome, mGcMenu, mGcShake, mGcSize, mGcType, mRmtView);
    }

    @Override
    protected void setViewToLearnStat() {
        // Learn state keeps the base class setup, then also disables long press on the speed
        // group.
        super.setViewToLearnStat();

        initLongPressViewEnable(false);
    }

    @Override
    public byte getCategoryId() {
        return 7;
    }

    @Override
    public String getLearnKeyName(byte keyId) {
        String[] keyArray = ThemeManager.getStringArray(R.array.wfir_keys_fan);
        // Key ids start at 1 and array positions at 0, so key 1 reads keyArray[0]. A key id of 0
        // or less, or one past the array's end, returns "".
        int idx = keyId - 1;
        Log.Tools.d("key to idx = %d", idx);
        return (idx >= 0 && idx < keyArray.length) ? keyArray[idx] : "";
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_fan);
    }
}
