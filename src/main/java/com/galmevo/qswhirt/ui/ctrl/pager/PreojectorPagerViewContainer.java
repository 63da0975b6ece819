/*
 * Builds the projector remote page from icon-and-text helpers, a two-key sound group, the remote
 * panel and a number pad, all reporting clicks to this container as their IndexButtonListener.
 * initView gives each key a value between 1 and 13. Long press is turned on only for the sound
 * keys, and it is switched off again in match and learn states. In match state the number pad is
 * hidden and the eight key groups are registered with setIndexButton. getLearnKeyName names a
 * value from a string array, and getCategoryId returns 8, the id the factory uses for this page.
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

public class PreojectorPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {

    private OvalButtonGroupView mSoundGpView;
    private RemotePanelView mRmtView;
    private NumButtonGroupView mNbGpView;
    private IcTxvViewGroupHelper mGcBack;
    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcHome;
    private IcTxvViewGroupHelper mGcLarge;
    private IcTxvViewGroupHelper mGcMenu;
    private IcTxvViewGroupHelper mGcSmall;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_projector;
    }

    @Override
    void initView() {
        // The sound group's section 0 carries the add icon with value 7, and section 1 carries the
        // subtract icon with value 8.
        mSoundGpView = (OvalButtonGroupView) findViewById(R.id.wfir_projector_sound);
        mSoundGpView.setCenterText(getString(R.string.wfir_sound));
        mSoundGpView.setIcon(0, R.drawable.wfir_ic_add);
        mSoundGpView.setIcon(1, R.drawable.wfir_ic_sub);
        mSoundGpView.setIndexClickListener(this);
        mSoundGpView.bindValue(0, 7);
        mSoundGpView.bindValue(1, 8);
        mSoundGpView.setLongClickenable(true);

        // Every helper shares this container as its click listener and binds its single section 0
        // to one value, for example power to 1.
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);
        mGcPower.bindValue(0, 1);

        mGcHome = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_home))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_main)
                .setTvStr(getString(R.string.wfir_home));
        mGcHome.bindValue(0, 13);

        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 10);

        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_back))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 12);

        // The enlarge and narrow keys (values 9 and 11) are set up with an icon only; no label
        // text is set.
        mGcLarge = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_large))
                .setOnclickListener(this)
                .setStyle(true)
                .setIcRes(R.drawable.wfir_ic_enlarge);
        mGcLarge.bindValue(0, 9);

        mGcSmall = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_small))
                .setOnclickListener(this)
                .setStyle(true)
                .setIcRes(R.drawable.wfir_ic_narrow);
        mGcSmall.bindValue(0, 11);

        // Panel sections 0 to 4 take values 6, 2, 5, 3 and 4, which fills the values between power
        // and the sound keys.
        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        mRmtView.bindValue(0, 6);
        mRmtView.bindValue(1, 2);
        mRmtView.bindValue(2, 5);
        mRmtView.bindValue(3, 3);
        mRmtView.bindValue(4, 4);

        // The number pad gets the listener but no bindValue calls here, and it starts hidden until
        // setNumViewVisible(true).
        mNbGpView = (NumButtonGroupView) findViewById(R.id.wfir_nbgv_num);
        mNbGpView.setIndexClickListener(this);
        mNbGpView.setVisibility(View.INVISIBLE);

        // Long press stays enabled for normal use; setViewToMatchStat and setViewToLearnStat both
        // turn it off.
        initLongPressViewEnable(true);
    }

    private void initLongPressViewEnable(boolean enable) {
        mSoundGpView.setLongClickenable(enable);
    }

    @Override
    void setViewToMatchStat() {
        // Long press is off here, the pad is hidden, and the eight key groups are registered. The
        // container itself is not passed, since it has no tagged views of its own.
        initLongPressViewEnable(false);
        mNbGpView.setVisibility(View.INVISIBLE);
        setIndexButton(mSoundGpView, mGcPower, mGcBack, mGcLarge, mGcMenu, mGcHome, mGcSmall, mRmtView);
    }

    @Override
    protected void setViewToLearnStat() {
        // The base learn state is applied first, and then long press is turned off on the sound
        // keys.
        super.setViewToLearnStat();
        initLongPressViewEnable(false);
    }

    @Override
    public String getLearnKeyName(byte value) {
        String[] names = ThemeManager.getStringArray(R.array.wfir_keys_pro);
        // Value 1 (power) gives idx 0. Value 0, a negative byte, or a value past the end of
        // wfir_keys_pro gives an empty name.
        int idx = value - 1;
        // buttons loop value from 1, so the idx is value - 1
        Log.Tools.d("key to idx = %d", idx);
        if (idx >= 0 && idx < names.length) {
            return names[idx];
        }
        return "";
    }

    @Override
    public byte getCategoryId() {
        // This must equal the case 8 in PagerViewContainerFactory that builds this page.
        return 8;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_pro);
    }

    @Override
    public void setNumViewVisible(boolean visible) {
        // The base class is updated first, and then the pad is shown or dismissed on this page.
        super.setNumViewVisible(visible);

        if (visible) {
            mNbGpView.showNumPanel();
        } else {
            mNbGpView.dismissNumPanel();
        }
    }
}
