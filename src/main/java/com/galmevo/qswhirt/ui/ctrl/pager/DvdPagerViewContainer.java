/*
 * Builds the DVD remote page from a direction panel, three icon-and-label buttons and six image
 * buttons for play, pause, seek and volume. Each control carries a key value: panel slots and
 * helpers get it through bindValue, and image buttons through a Byte tag. Clicks pass that value
 * to the base class's onIndexClick. The class also acts as its own IndexButton for the image
 * buttons, where findImageByValue maps a key value back to its view for setEnable,
 * getBindValueIndex and startMatchAnim. setViewToMatchStat hands all groups, including this one,
 * to setIndexButton.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.RemotePanelView;

public class DvdPagerViewContainer extends BasePagerViewContainer implements IndexButton, View.OnClickListener {

    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcOpen;
    private IcTxvViewGroupHelper mGcMenu;

    private ImageView mIvPlay;
    private ImageView mIvPause;
    private ImageView mIvBack;
    private ImageView mIvForward;
    private ImageView mIvVolDown;
    private ImageView mIvVolUp;

    /**
     * These plain views are touched only when setEnable receives -1, which dims them together with
     * the image buttons.
     */
    private View mView1;
    private View mView2;
    private View mView3;

    private RemotePanelView mRmtView;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_dvd;
    }

    @Override
    void initView() {
        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);

        mView1 = findViewById(R.id.v1);
        mView2 = findViewById(R.id.v2);
        mView3 = findViewById(R.id.v3);

        mIvPlay = (ImageView) findViewById(R.id.wfir_dvd_start);
        mIvPause = (ImageView) findViewById(R.id.wfir_dvd_pause);
        mIvBack = (ImageView) findViewById(R.id.wfir_dvd_back);
        mIvForward = (ImageView) findViewById(R.id.wfir_dvd_forward);
        mIvVolDown = (ImageView) findViewById(R.id.wifr_dvd_vol_down);
        mIvVolUp = (ImageView) findViewById(R.id.wfir_dvd_vol_up);

        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_dvd_power))
                .setIcRes(R.drawable.wfir_ic_power)
                .setImageTint(ThemeManager.getColor(R.color.comm_red))
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_power));

        mGcOpen = new IcTxvViewGroupHelper(findViewById(R.id.wfir_dvd_open))
                .setIcRes(R.drawable.wfir_ic_dvd_open)
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_dvd_open));

        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_dvd_menu))
                .setIcRes(R.drawable.wfir_ic_menu)
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_menu));

        mRmtView.setListener(this);

        // Panel slots 0 to 4 carry key values 6, 2, 5, 3 and 4.
        mRmtView.bindValue(0, 6);
        mRmtView.bindValue(1, 2);
        mRmtView.bindValue(2, 5);
        mRmtView.bindValue(3, 3);
        mRmtView.bindValue(4, 4);

        mGcPower.bindValue(0, 1);
        mGcOpen.bindValue(0, 11);
        mGcMenu.bindValue(0, 14);

        // Tags must be Byte objects, because onClick unboxes them with a Byte cast. The values
        // must match findImageByValue for enabling and match animation to find the right view.
        mIvPlay.setTag((byte) 9);
        mIvPause.setTag((byte) 10);
        mIvBack.setTag((byte) 12);
        mIvForward.setTag((byte) 13);
        mIvVolDown.setTag((byte) 8);
        mIvVolUp.setTag((byte) 7);

        mIvPlay.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvForward.setOnClickListener(this);
        mIvVolDown.setOnClickListener(this);
        mIvVolUp.setOnClickListener(this);
    }

    @Override
    void setViewToMatchStat() {
        setIndexButton(mGcPower, mGcOpen, mGcMenu, mRmtView, this);
    }

    @Override
    public byte getCategoryId() {
        return 6;
    }

    @Override
    public String getLearnKeyName(byte keyId) {
        // Only the three helper buttons have learn names; every other key id gets an empty string.
        if (keyId == 1) {
            return getString(R.string.wfir_power);
        } else if (keyId == 11) {
            return getString(R.string.wfir_dvd_open);
        } else if (keyId == 14) {
            return getString(R.string.wfir_menu);
        }
        return "";
    }

    @Override
    public String getCategoryName() {
        return getString(R.string.wfir_type_dvd);
    }

    /**
     * Left empty because the image buttons' values are fixed through their tags in initView.
     */
    @Override
    public void bindValue(int index, int value) {

    }

    @Override
    public int getBindValue(int index) {
        // For this group the index and the key value are the same number, matching
        // getBindValueIndex, which returns the key id itself; index 9 means the play button.
        return index;
    }

    @Override
    public void setEnable(int index, boolean enable) {
        // -1 stands for the whole image group, set to 20% alpha when disabled. Execution then
        // continues: findImageByValue(-1) returns null, so the method ends there.
        if (index == -1) {
            mView1.setAlpha(enable ? 1 : 0.2f);
            mView2.setAlpha(enable ? 1 : 0.2f);
            mView3.setAlpha(enable ? 1 : 0.2f);

            mIvPlay.setAlpha(enable ? 1 : 0.2f);
            mIvPause.setAlpha(enable ? 1 : 0.2f);

            mIvBack.setAlpha(enable ? 1 : 0.2f);
            mIvForward.setAlpha(enable ? 1 : 0.2f);

            mIvVolDown.setAlpha(enable ? 1 : 0.2f);
            mIvVolUp.setAlpha(enable ? 1 : 0.2f);

            mIvPlay.setEnabled(enable);
            mIvPause.setEnabled(enable);
            mIvBack.setEnabled(enable);
            mIvForward.setEnabled(enable);
            mIvVolDown.setEnabled(enable);
            mIvVolUp.setEnabled(enable);
        }

        // Single-button case: setEnable(9, false) disables the play button and dims it to 0.2
        // alpha.
        View v = findImageByValue((byte) index);
        if (v == null) {
            return;
        }

        v.setEnabled(enable);
        v.setAlpha(enable ? 1 : 0.2f);
    }

    /**
     * Covers key values 7 to 10, 12 and 13. Value 11 belongs to the open helper, so it yields null
     * here like any other value.
     */
    private ImageView findImageByValue(int value) {
        if (value == 9) {
            return mIvPlay;
        }

        if (value == 10) {
            return mIvPause;
        }

        if (value == 13) {
            return mIvForward;
        }

        if (value == 12) {
            return mIvBack;
        }

        if (value == 7) {
            return mIvVolUp;
        }

        if (value == 8) {
            return mIvVolDown;
        }

        return null;
    }

    @Override
    public int getBindValueIndex(byte keyId) {
        // A key id owned by one of the six image buttons is its own index; -1 tells the caller
        // this group does not hold the key.
        return findImageByValue(keyId) != null ? keyId : -1;
    }

    @Override
    public void onClick(View v) {
        // Any view that sends a click here needs a Byte tag, or the cast throws.
        byte val = (Byte) v.getTag();
        onIndexClick(this, val);
    }

    @Override
    protected void startMatchAnim(byte value) {
        // Only image buttons are animated here; other key values are ignored.
        ImageView iv = findImageByValue(value);
        if (iv == null)
            return;

        mMarkAnimDrawable.startAnim(iv);
    }
}
