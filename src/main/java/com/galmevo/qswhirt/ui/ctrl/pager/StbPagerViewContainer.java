/*
 * Builds the set-top-box remote page and maps its buttons to numeric key codes. initView looks up
 * the views in the layout from getLayoutId, sets their icons and labels, makes this container the
 * click listener of every group and binds each button index to a key number. setViewToMatchStat,
 * setViewToLearnStat and setNumViewVisible then switch that built page between modes, so initView
 * must run before any of them because they dereference fields it assigns. getLearnKeyName maps a
 * key number back to a label from the set-top-box key string array.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.graphics.Color;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.qswhirt.ui.view.NumButtonGroupView;
import com.galmevo.qswhirt.ui.view.OvalButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.wukit.tools.Log;

public class StbPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {
    /**
     * Number pad with indexes 0 to 9 bound to key numbers 15 to 24 in initView; it is hidden in
     * match state and shown or dismissed by setNumViewVisible.
     */
    private NumButtonGroupView mNbGpView;
    private OvalButtonGroupView mSoundGpView;
    private OvalButtonGroupView mChannelGpView;
    private RemotePanelView mRmtView;

    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcSilence;
    private IcTxvViewGroupHelper mGcBack;
    private IcTxvViewGroupHelper mGcExit;
    private IcTxvViewGroupHelper mGcMenu;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_stb;
    }

    @Override
    void initView() {
        // Channel group: index 0 (up arrow) sends key 13 and index 1 (down arrow) sends key 14,
        // reported to this container through setIndexClickListener.
        mChannelGpView = (OvalButtonGroupView) findViewById(R.id.wfir_stb_channel);
        mChannelGpView.setCenterText(getString(R.string.wfir_change_page));
        mChannelGpView.setIcon(0, R.drawable.wfir_ic_arrow_up);
        mChannelGpView.setIcon(1, R.drawable.wfir_ic_arrow_down);
        mChannelGpView.setIndexClickListener(this);
        mChannelGpView.bindValue(0, 13);
        mChannelGpView.bindValue(1, 14);

        // Volume group: index 0 (add icon) is bound to key 8 and index 1 (subtract icon) to key 9;
        // it is also the only view whose long press is toggled.
        mSoundGpView = (OvalButtonGroupView) findViewById(R.id.wfir_stb_sound);
        mSoundGpView.setCenterText(getString(R.string.wfir_sound));
        mSoundGpView.setIcon(0, R.drawable.wfir_ic_add);
        mSoundGpView.setIcon(1, R.drawable.wfir_ic_sub);
        mSoundGpView.setIndexClickListener(this);
        mSoundGpView.bindValue(0, 8);
        mSoundGpView.bindValue(1, 9);

        // Each helper starts disabled from its constructor and becomes enabled only by its
        // bindValue call below; the red tint is applied as a color filter on the icon.
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);
        mGcPower.bindValue(0, 1);
        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 12);
        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_back))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 10);
        // setStyle(true) must come before setIcRes, because refreshContent acts only in
        // single-visible style; here it leaves the icon shown and the text hidden.
        mGcSilence = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_silence))
                .setOnclickListener(this)
                .setStyle(true)
                .setIcRes(R.drawable.wfir_ic_silence);
        mGcSilence.bindValue(0, 2);
        // setStyle followed by setTvStr shows only the text. Exit gets no bindValue call, so it
        // keeps a zero value and stays disabled at 0.2 alpha.
        mGcExit = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_exit))
                .setOnclickListener(this)
                .setStyle(true)
                .setTvStr(getString(R.string.wfir_exit))
                .setEnable(false);

        // Remote panel indexes 0 to 4 are bound to keys 7, 3, 6, 4 and 5 in that order.
        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        mRmtView.bindValue(0, 7);
        mRmtView.bindValue(1, 3);
        mRmtView.bindValue(2, 6);
        mRmtView.bindValue(3, 4);
        mRmtView.bindValue(4, 5);

        mNbGpView = (NumButtonGroupView) findViewById(R.id.wfir_nbgv_num);
        mNbGpView.setIndexClickListener(this);
        mNbGpView.bindValue(0, 15);
        mNbGpView.bindValue(1, 16);
        mNbGpView.bindValue(2, 17);
        mNbGpView.bindValue(3, 18);
        mNbGpView.bindValue(4, 19);
        mNbGpView.bindValue(5, 20);
        mNbGpView.bindValue(6, 21);
        mNbGpView.bindValue(7, 22);
        mNbGpView.bindValue(8, 23);
        mNbGpView.bindValue(9, 24);
        // Long press on the volume group is turned on at the end of setup; match and learn states
        // turn it back off.
        initLongPressViewEnable(true);
    }

    private void initLongPressViewEnable(boolean enable) {
        mSoundGpView.setLongClickenable(enable);
    }

    @Override
    void setViewToMatchStat() {
        // In match state the number pad is made invisible, keeping its space in the layout, and
        // long press is disabled.
        initLongPressViewEnable(false);
        mNbGpView.setVisibility(View.INVISIBLE);
        // 设置外层的控件
        setIndexButton(mSoundGpView, mChannelGpView, mGcPower, mGcMenu, mGcBack, mGcSilence, mGcExit, mRmtView);
    }

    @Override
    protected void setViewToLearnStat() {
        // The base learn-state setup runs first, then long press is disabled on top of it.
        super.setViewToLearnStat();
        initLongPressViewEnable(false);
    }

    @Override
    public String getLearnKeyName(byte key) {
        // Key numbers start at 1 while the array starts at 0, so key 8 reads entry 7; key 0, any
        // negative byte or a key past the array length returns an empty string.
        String[] keysArray = ThemeManager.getStringArray(R.array.wfir_keys_stb);
        int keyToIdx = key - 1;
        Log.Tools.d("key to idx = %d", keyToIdx);
        return keyToIdx >= 0 && keyToIdx < keysArray.length ? keysArray[keyToIdx] : "";
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_stb);
    }

    @Override
    public void setNumViewVisible(boolean visible) {
        super.setNumViewVisible(visible);
        // The base class is updated first; the pad's own show or dismiss follows the flag.
        if(visible){
            mNbGpView.showNumPanel();
        }else {
            mNbGpView.dismissNumPanel();
        }
    }

    @Override
    public byte getCategoryId() {
        // This id is the same value LocalNameReader maps to spt_stb.txt.
        return 3;
    }

}
