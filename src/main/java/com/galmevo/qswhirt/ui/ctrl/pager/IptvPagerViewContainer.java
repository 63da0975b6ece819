/*
 * Builds the IPTV remote page: initView finds each key in the page layout, routes its clicks back
 * to this container and gives it a byte key value from 1 to 24. Grouped keys (the icon-and-text
 * helpers, the remote panel and the number pad) receive their values through bindValue, while the
 * five plain image buttons carry theirs as view tags. In match state the container registers
 * itself as an IndexButton for those five buttons, and findTagViewByValue maps a value back to its
 * button. getLearnKeyName names a value from a string array, and getCategoryId returns 5, the id
 * under which the factory builds this page.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.NumButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.wukit.tools.Log;

public class IptvPagerViewContainer extends BasePagerViewContainer implements IndexButton, View.OnClickListener{

    private ImageButton mImgBtnVoiceDown;
    private ImageButton mImgBtnVoiceUp;
    private ImageButton mImgBtnPageDown;
    private ImageButton mImgBtnBack;
    private ImageButton mImgBtnPageUp;
    private RemotePanelView mRmtView;
    private NumButtonGroupView mNbGpView;
    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcSign;
    private IcTxvViewGroupHelper mGcMute;
    private IcTxvViewGroupHelper mGcMenu;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_iptv;
    }

    @Override
    void initView() {
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_iptv_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);
        // Section 0 of the power key gets value 1, which getLearnKeyName maps to index 0 of
        // wfir_keys_iptv.
        mGcPower.bindValue(0, 1);

        mGcSign = new IcTxvViewGroupHelper(findViewById(R.id.wfir_iptv_sign))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_sign)
                .setTvStr(getString(R.string.wfir_sign));
        mGcSign.bindValue(0, 11);

        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_iptv_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 12);

        mGcMute = new IcTxvViewGroupHelper(findViewById(R.id.wfir_iptv_mute))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_silence)
                .setTvStr(getString(R.string.wfir_mute));
        mGcMute.bindValue(0, 2);

        mImgBtnVoiceDown = (ImageButton) findViewById(R.id.wfir_iptv_voice_down);
        // Each tag is a boxed Byte, because onClick unboxes getTag straight to byte; a tag of any
        // other type would throw ClassCastException there.
        mImgBtnVoiceDown.setTag((byte)9);

        mImgBtnVoiceUp = (ImageButton) findViewById(R.id.wfir_iptv_voice_up);
        mImgBtnVoiceUp.setTag((byte)8);

        mImgBtnPageDown = (ImageButton) findViewById(R.id.wfir_iptv_page_down);
        mImgBtnPageDown.setTag((byte)14);

        mImgBtnBack = (ImageButton) findViewById(R.id.wfir_iptv_back);
        mImgBtnBack.setTag((byte)10);

        mImgBtnPageUp = (ImageButton) findViewById(R.id.wfir_iptv_page_up);
        mImgBtnPageUp.setTag((byte)13);

        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        // Panel sections 0 to 4 take values 7, 3, 6, 4 and 5; none of these collides with the
        // tagged button values 8, 9, 10, 13 and 14.
        mRmtView.bindValue(0, 7);
        mRmtView.bindValue(1, 3);
        mRmtView.bindValue(2, 6);
        mRmtView.bindValue(3, 4);
        mRmtView.bindValue(4, 5);

        mNbGpView = (NumButtonGroupView) findViewById(R.id.wfir_nbgv_num);
        mNbGpView.setIndexClickListener(this);
        // The digit keys take values 15 to 24, so digit section n gets value n + 15.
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

        // The five tagged buttons are the only views wired here directly; the grouped views
        // received their listener above.
        onClickListener(mImgBtnVoiceDown, mImgBtnVoiceUp, mImgBtnPageDown,
                mImgBtnBack, mImgBtnPageUp);
    }

    private void onClickListener(ImageButton... ibtn) {
        for (ImageButton each : ibtn) {
            each.setOnClickListener(this);
        }
    }

    @Override
    void setViewToMatchStat() {
        // The number pad stays hidden in match state. Passing this to setIndexButton stands for
        // the five tagged image buttons, which answer through getBindValueIndex and getBindValue.
        mNbGpView.setVisibility(View.INVISIBLE);
        setIndexButton(mGcPower, mGcMenu, mGcSign, mGcMute, mRmtView);
        setIndexButton(this);
    }

    @Override
    protected void setViewToLearnStat() {
        super.setViewToLearnStat();
    }

    @Override
    public String getLearnKeyName(byte value) {
        String[] names = ThemeManager.getStringArray(R.array.wfir_keys_iptv);
        // Value 1 gives idx 0, the first name. Value 0, a negative byte, or any value past the
        // array length falls through to an empty name.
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
        // This must equal the case 5 in PagerViewContainerFactory that builds this page.
        return 5;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_tv);
    }

    @Override
    public void setNumViewVisible(boolean visible) {
        super.setNumViewVisible(visible);

        if (visible) {
            mNbGpView.showNumPanel();
        } else {
            mNbGpView.dismissNumPanel();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported with this container and the tag's byte value, for example 13 for
        // the page-up button.
        onIndexClick(this, (byte)v.getTag());
    }

    @Override
    public void setEnable(int value, boolean enable) {
        // A value of -1 dims and disables all five tagged buttons. The lookup below then finds no
        // view for -1 and changes nothing more. Only the low 8 bits of value are used by the cast,
        // so 265 acts like 9.
        if (value == -1) {
            mImgBtnVoiceDown.setAlpha(enable ? 1.0f : 0.2f);
            mImgBtnVoiceUp.setAlpha(enable ? 1.0f : 0.2f);
            mImgBtnPageDown.setAlpha(enable ? 1.0f : 0.2f);
            mImgBtnBack.setAlpha(enable ? 1.0f : 0.2f);
            mImgBtnPageUp.setAlpha(enable ? 1.0f : 0.2f);
            mImgBtnVoiceDown.setEnabled(enable);
            mImgBtnVoiceUp.setEnabled(enable);
            mImgBtnPageDown.setEnabled(enable);
            mImgBtnBack.setEnabled(enable);
            mImgBtnPageUp.setEnabled(enable);
        }

        View tag = findTagViewByValue((byte)value);
        if (tag != null) {
            tag.setEnabled(enable);
            tag.setAlpha(enable ? 1.0f : 0.2f);
        }
    }

    /**
     * This is the inverse of the tags set in initView. Values that belong to the grouped keys
     * return null.
     */
    private View findTagViewByValue(byte value) {
        if (value == 9) {
            return mImgBtnVoiceDown;
        } else if (value == 8) {
            return mImgBtnVoiceUp;
        } else if (value == 14) {
            return mImgBtnPageDown;
        } else if (value == 10) {
            return mImgBtnBack;
        } else if (value == 13) {
            return mImgBtnPageUp;
        }

        return null;
    }

    @Override
    public int getBindValueIndex(byte value) {
        // The result is the value itself for the five tagged buttons, for example 13 gives 13, and
        // -1 for any other value, such as 7 on the remote panel.
        View tag = findTagViewByValue(value);
        if (tag != null) {
            return value;
        } else {
            return -1;
        }
    }

    @Override
    public void bindValue(int section, int value) {/* ignore */}

    @Override
    public int getBindValue(int section) {
        // The section is returned unchanged, so for this container the section and the value are
        // the same number.
        return section;
    }
}
