/*
 * Builds the TV remote page and maps its buttons to numeric key codes. initView finds the views in
 * the layout from getLayoutId, sets icons and labels, registers this container as the click
 * listener of every group and binds each button index to a key number. setViewToMatchStat,
 * setViewToLearnStat and setNumViewVisible dereference fields that only initView assigns, so
 * initView has to run first. getLearnKeyName maps a key number back to a label from the TV key
 * string array.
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

public class TvPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {
    private OvalButtonGroupView mSoundGpView;
    private RemotePanelView mRmtView;
    /**
     * Number pad with indexes 0 to 9 bound to key numbers 15 to 24; it is hidden in match state
     * and shown or dismissed by setNumViewVisible.
     */
    private NumButtonGroupView mNbGpView;

    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcSilence;
    private IcTxvViewGroupHelper mGcBack;
    private IcTxvViewGroupHelper mGcMainPage;
    private IcTxvViewGroupHelper mGcMenu;
    private IcTxvViewGroupHelper mGcSign;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_tv;
    }

    @Override
    void initView() {
        // Volume group: index 0 (add icon) sends key 8 and index 1 (subtract icon) sends key 9; it
        // is the only view whose long press is toggled.
        mSoundGpView = (OvalButtonGroupView) findViewById(R.id.wfir_tv_sound);
        mSoundGpView.setCenterText(getString(R.string.wfir_sound));
        mSoundGpView.setIcon(0, R.drawable.wfir_ic_add);
        mSoundGpView.setIcon(1, R.drawable.wfir_ic_sub);
        mSoundGpView.setIndexClickListener(this);
        mSoundGpView.bindValue(0, 8);
        mSoundGpView.bindValue(1, 9);
        mSoundGpView.setLongClickenable(true);

        // Each helper starts disabled from its constructor and is enabled by its bindValue call;
        // the red tint is set as a color filter on the icon.
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);
        mGcPower.bindValue(0, 1);
        // The sign button is bound to key 11. Key 11 has no button on the set-top-box page.
        mGcSign = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_sign))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_sign)
                .setTvStr(getString(R.string.wfir_sign));
        mGcSign.bindValue(0, 11);
        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 12);
        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_back))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 10);
        // setStyle(true) before setIcRes makes refreshContent show only the icon. Key 13 goes to
        // this main-page button here, while the set-top-box page gives key 13 to channel up.
        mGcMainPage = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_main))
                .setOnclickListener(this)
                .setStyle(true)
                .setIcRes(R.drawable.wfir_ic_main);
        mGcMainPage.bindValue(0, 13);
        // Same single-visible icon style as the main-page button; it is bound to key 2.
        mGcSilence = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_silence))
                .setOnclickListener(this)
                .setStyle(true)
                .setIcRes(R.drawable.wfir_ic_silence);
        mGcSilence.bindValue(0, 2);

        // Remote panel indexes 0 to 4 are bound to keys 7, 3, 6, 4 and 5, the same as on the
        // set-top-box page.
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
        // Long press on the volume group ends up enabled after setup; match and learn states
        // switch it off again.
        initLongPressViewEnable(true);
    }

    private void initLongPressViewEnable(boolean enable) {
        mSoundGpView.setLongClickenable(enable);
    }

    @Override
    void setViewToMatchStat() {
        // Match state hides the number pad, keeping its layout space, turns off long press and
        // hands every bound group and helper to the base class.
        initLongPressViewEnable(false);
        mNbGpView.setVisibility(View.INVISIBLE);
        setIndexButton(mSoundGpView, mGcPower, mGcBack, mGcMainPage, mGcMenu, mGcSign, mGcSilence, mRmtView);
    }

    @Override
    protected void setViewToLearnStat() {
        // The base learn-state setup runs before long press is disabled.
        super.setViewToLearnStat();
        initLongPressViewEnable(false);
    }

    @Override
    public String getLearnKeyName(byte key) {
        // Key numbers start at 1 and the array at 0, so key 11 reads entry 10; key 0, negative
        // bytes or keys past the array length give an empty string.
        String[] keysArray = ThemeManager.getStringArray(R.array.wfir_keys_tv);
        int keyToIdx = key - 1;
        Log.Tools.d("key to idx = %d", keyToIdx);
        return keyToIdx >= 0 && keyToIdx < keysArray.length ? keysArray[keyToIdx] : "";
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_tv);
    }

    @Override
    public void setNumViewVisible(boolean visible) {
        super.setNumViewVisible(visible);
        // The base class is updated first, then the pad is shown or dismissed to match.
        if(visible){
            mNbGpView.showNumPanel();
        }else {
            mNbGpView.dismissNumPanel();
        }
    }

    @Override
    public byte getCategoryId() {
        // This id is the same value that LocalNameReader maps to the TV asset files.
        return 2;
    }

}
