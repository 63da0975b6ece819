/*
 * Builds the set-top box remote page: four icon-and-label buttons, a two-button volume group, a
 * five-position remote panel and a ten-key number pad. Each index is bound to a hard key that the
 * base class sends. Long click is enabled on the volume group during setup, and both the match and
 * learn views disable it. Match mode hides the number pad and lights one of the remaining
 * controls. getLearnKeyName reads key names from a string array indexed by key id minus one.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.graphics.Color;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.qswhirt.ui.view.NumButtonGroupView;
import com.galmevo.qswhirt.ui.view.OvalHorizontalButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.wukit.tools.Log;

/**
 * 类描述：机顶盒Panel View
 */
public class BoxPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {

    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcHome;
    private IcTxvViewGroupHelper mGcMenu;
    private IcTxvViewGroupHelper mGcBack;

    private NumButtonGroupView mNbGpView;
    private RemotePanelView mRmtView;

    /** 音量View, 减, 加 */
    private OvalHorizontalButtonGroupView mVoiceGpView;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_box;
    }

    @Override
    void initView() {
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_box_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);
        // Each button binds index 0 to the key sent on a tap, as in the other controls below.
        mGcPower.bindValue(0, 1);

        mGcHome = new IcTxvViewGroupHelper(findViewById(R.id.wfir_box_home))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_home)
                .setTvStr(getString(R.string.wfir_home));
        mGcHome.bindValue(0, 11);

        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_box_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 10);

        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_box_back))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 9);

        mVoiceGpView = (OvalHorizontalButtonGroupView) findViewById(R.id.wfir_box_sound);
        mVoiceGpView.setCenterText(getString(R.string.wfir_sound));
        mVoiceGpView.setIcon(0, R.drawable.wfir_ic_sub);
        mVoiceGpView.setIcon(1, R.drawable.wfir_ic_add);
        mVoiceGpView.setIndexClickListener(this);
        // Index 0 carries the minus icon and sends key 8; index 1 carries the plus icon and sends
        // key 7.
        mVoiceGpView.bindValue(0, 8);
        mVoiceGpView.bindValue(1, 7);
        mVoiceGpView.setLongClickenable(true);

        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        // The five panel positions map to keys 6, 2, 5, 3 and 4; setIndexButton asks the panel for
        // the centre of the lit position.
        mRmtView.bindValue(0, 6);
        mRmtView.bindValue(1, 2);
        mRmtView.bindValue(2, 5);
        mRmtView.bindValue(3, 3);
        mRmtView.bindValue(4, 4);

        mNbGpView = (NumButtonGroupView) findViewById(R.id.wfir_nbgv_num);
        mNbGpView.setIndexClickListener(this);
        // Pad indexes 0 to 9 map to the consecutive keys 12 to 21.
        mNbGpView.bindValue(0, 12);
        mNbGpView.bindValue(1, 13);
        mNbGpView.bindValue(2, 14);
        mNbGpView.bindValue(3, 15);
        mNbGpView.bindValue(4, 16);
        mNbGpView.bindValue(5, 17);
        mNbGpView.bindValue(6, 18);
        mNbGpView.bindValue(7, 19);
        mNbGpView.bindValue(8, 20);
        mNbGpView.bindValue(9, 21);

        initLongPressViewEnable(true);
    }

    /**
     * 初始化长按View是否可点击样式
     */
    private void initLongPressViewEnable(boolean enable) {
        mVoiceGpView.setLongClickenable(enable);
    }

    @Override
    void setViewToMatchStat() {
        initLongPressViewEnable(false);
        // INVISIBLE keeps the pad's space in the layout. The pad is also left out of
        // setIndexButton, so keys 12 to 21 are never lit.
        mNbGpView.setVisibility(View.INVISIBLE);

        // If two controls shared a key, the first one in this order would be lit.
        setIndexButton(mVoiceGpView, mGcPower, mGcBack, mGcHome, mGcMenu, mRmtView);
    }

    @Override
    protected void setViewToLearnStat() {
        super.setViewToLearnStat();
        // The learn view only turns off volume long click; everything else stays as set up.
        initLongPressViewEnable(false);
    }

    @Override
    public String getLearnKeyName(byte keyId) {
        String[] keyArr = ThemeManager.getStringArray(R.array.wfir_keys_box);
        // Key ids start at 1, so key 1 reads entry 0 of the array. Key 0, negative bytes and ids
        // past the end of the array give an empty string.
        int index = keyId - 1;
        Log.Tools.d("key to idx = %d", index);
        if (index < 0 || index >= keyArr.length) {
            return "";
        }
        return keyArr[index];
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_box);
    }

    @Override
    public void setNumViewVisible(boolean visible) {
        super.setNumViewVisible(visible);
        // Only the number pad reacts; the base implementation does nothing.
        if (visible) {
            mNbGpView.showNumPanel();
        } else {
            mNbGpView.dismissNumPanel();
        }
    }

    @Override
    public byte getCategoryId() {
        // Category passed to jniQswTryCommIr in match mode; the air purifier page uses 13.
        return 4;
    }
}
