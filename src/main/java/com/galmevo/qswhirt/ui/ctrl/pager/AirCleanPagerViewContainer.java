/*
 * Builds the air purifier remote page: it inflates the page layout, wires eight icon-and-label
 * buttons to this container as their click listener, and binds index 0 of each button to a hard
 * key id that the base class sends on a tap. In match mode, setViewToMatchStat passes all eight
 * buttons to setIndexButton, so the button bound to the current learn key is lit. getLearnKeyName
 * maps the same key ids back to the button labels, and getCategoryId supplies the category used
 * when codes are tried.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.graphics.Color;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;

/**
 * 类描述：空气净化器
 */
public class AirCleanPagerViewContainer extends BasePagerViewContainer {

    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcFuLiZi;

    private IcTxvViewGroupHelper mGcMode;

    private IcTxvViewGroupHelper mGcAuto;

    private IcTxvViewGroupHelper mGcTimer;

    private IcTxvViewGroupHelper mGcLight;

    private IcTxvViewGroupHelper mGcSuper;

    private IcTxvViewGroupHelper mGcFan;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_airclean;
    }

    @Override
    void initView() {
        // Power is the only button tinted red. Each helper takes this container as its listener,
        // so its taps reach onIndexClick in the base class.
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);

        mGcFuLiZi = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_ion))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_lizi)
                .setTvStr(getString(R.string.wfir_lizi));

        mGcMode = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_mode))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_mode)
                .setTvStr(getString(R.string.wfir_mode));

        mGcAuto = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_auto))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_air_auto)
                .setTvStr(getString(R.string.wfir_mode_auto));

        mGcFan = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_fan))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_fan)
                .setTvStr(getString(R.string.wfir_fan_power));

        mGcTimer = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_timer))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_time)
                .setTvStr(getString(R.string.wfir_timer));

        mGcLight = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_light))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_light)
                .setTvStr(getString(R.string.wfir_light));

        mGcSuper = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_super))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_super)
                .setTvStr(getString(R.string.wfir_super));

        // Index 0 of each button gets the key id that the base class sends or tries. These ids
        // must stay in step with the cases in getLearnKeyName; for example, a tap on the timer
        // button sends key 12, whose learn name is the timer label.
        mGcPower.bindValue(0, 1);
        mGcFuLiZi.bindValue(0, 6);
        mGcMode.bindValue(0, 11);
        mGcAuto.bindValue(0, 9);
        mGcFan.bindValue(0, 10);
        mGcTimer.bindValue(0, 12);
        mGcLight.bindValue(0, 13);
        mGcSuper.bindValue(0, 14);
    }

    @Override
    void setViewToMatchStat() {
        // The order sets priority: if two buttons were bound to the same key, the first one
        // listed, starting with power, would be lit.
        setIndexButton(mGcPower, mGcFan, mGcFuLiZi, mGcMode, mGcAuto, mGcTimer, mGcLight, mGcSuper);
    }

    @Override
    public String getLearnKeyName(byte keyId) {
        // Only the eight ids bound in initView have names here.
        switch (keyId) {
            case 1:
                return getString(R.string.wfir_power);
            case 9:
                return getString(R.string.wfir_mode_auto);
            case 10:
                return getString(R.string.wfir_fan_power);
            case 11:
                return getString(R.string.wfir_mode);
            case 12:
                return getString(R.string.wfir_timer);
            case 14:
                return getString(R.string.wfir_super);
            case 6:
                return getString(R.string.wfir_lizi);
            case 13:
                return getString(R.string.wfir_light);
            // Any other id, such as 2 through 5, 7 or 8, falls through to the empty string below.
            default:
                break;
        }
        return "";
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_airclean);
    }

    @Override
    public byte getCategoryId() {
        // Passed as the category to jniQswTryCommIr while matching.
        return 13;
    }
}
