/*
 * Builds the light remote page from eight plain views, each tagged in initView with a distinct
 * byte value from 1 to 8, whose clicks all go through onIndexClick. In match state the container
 * registers only itself as an IndexButton, and findTagViewByValue maps a value back to its view
 * for enabling, bind lookups and the match animation. The page reports category 20, has no
 * learnable key names and no extended keys.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.view.IndexButton;

public class LightPagerViewContainer extends BasePagerViewContainer implements IndexButton, View.OnClickListener{

    private View mMd6;
    private View mPower;
    private View mMd45;
    private View mNight;
    private View mPercent40;
    private View mPercent60;
    private View mTm60;
    private View mTm30;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_light;
    }

    @Override
    void initView() {
        // The pairing of fields to layout ids is fixed here, and findTagViewByValue relies on it
        // together with the tags set below.
        mPower = findViewById(R.id.qsw_iv_power);
        mMd6 = findViewById(R.id.qsw_tv_light1);
        mMd45 = findViewById(R.id.qsw_tv_light3);
        mNight = findViewById(R.id.qsw_tv_light2);
        mPercent60 = findViewById(R.id.qsw_tv_light5);

        mPercent40 = findViewById(R.id.qsw_tv_light7);
        mTm30 = findViewById(R.id.qsw_tv_light4);
        mTm60 = findViewById(R.id.qsw_tv_light6);

        mPower.setOnClickListener(this);
        mMd45.setOnClickListener(this);
        mMd6.setOnClickListener(this);
        mNight.setOnClickListener(this);
        mPercent60.setOnClickListener(this);
        mPercent40.setOnClickListener(this);
        mTm60.setOnClickListener(this);
        mTm30.setOnClickListener(this);

        // Each value from 1 to 8 is used once. onClick unboxes the tag to byte, so these must stay
        // Byte objects.
        mPower.setTag((byte)1);
        mMd45.setTag((byte)3);
        mMd6.setTag((byte)2);
        mNight.setTag((byte)6);
        mPercent60.setTag((byte)4);
        mPercent40.setTag((byte)5);
        mTm60.setTag((byte)8);
        mTm30.setTag((byte)7);
    }

    @Override
    void setViewToMatchStat() {
        // Every key on this page is a tagged view answered by this container, so no other index
        // button is registered.
        setIndexButton(this);
    }

    @Override
    public byte getCategoryId() {
        return 20;
    }

    @Override
    public boolean isSupportExtKey() {
        // Returns false for every call.
        return false;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_light);
    }

    @Override
    public void onClick(View v) {
        onIndexClick(this, (byte)v.getTag());
    }

    @Override
    public String getLearnKeyName(byte value) {
        // nothing to learn
        return "";
    }

    @Override
    public void setEnable(int value, boolean enable) {
        // A value of -1 dims and disables all eight views. The lookup below returns null for -1,
        // so nothing else changes. Any value from 1 to 8 toggles just its own view.
        if (value == -1) {
            mPower.setAlpha(enable ? 1.0f : 0.2f);
            mMd45.setAlpha(enable ? 1.0f : 0.2f);
            mMd6.setAlpha(enable ? 1.0f : 0.2f);
            mPercent60.setAlpha(enable ? 1.0f : 0.2f);
            mPercent40.setAlpha(enable ? 1.0f : 0.2f);
            mNight.setAlpha(enable ? 1.0f : 0.2f);
            mTm60.setAlpha(enable ? 1.0f : 0.2f);
            mTm30.setAlpha(enable ? 1.0f : 0.2f);
            mPower.setEnabled(enable);
            mMd45.setEnabled(enable);
            mMd6.setEnabled(enable);
            mPercent60.setEnabled(enable);
            mPercent40.setEnabled(enable);
            mNight.setEnabled(enable);
            mTm60.setEnabled(enable);
            mTm30.setEnabled(enable);
        }
        View tag = findTagViewByValue((byte)value);
        if (tag != null) {
            tag.setEnabled(enable);
            tag.setAlpha(enable ? 1.0f : 0.2f);
        }
    }

    @Override
    public int getBindValueIndex(byte value) {
        // A known value is returned as its own index, for example 6 for the night view. Any value
        // outside 1 to 8 gives -1.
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
        // The section is returned unchanged, matching the way getBindValueIndex reports values as
        // their own index.
        return section;
    }

    @Override
    protected void startMatchAnim(byte value) {
        View tag = findTagViewByValue(value);
        if (tag != null) {
            mMarkAnimDrawable.startAnim(tag);
        }
    }

    private View findTagViewByValue(byte value) {
        if (value == 1) {
            return mPower;
        } else if (value == 2) {
            return mMd6;
        } else if (value == 3) {
            return mMd45;
        } else if (value == 6) {
            return mNight;
        } else if (value == 5) {
            return mPercent40;
        } else if (value == 4) {
            return mPercent60;
        } else if (value == 7) {
            return mTm30;
        } else if (value == 8) {
            return mTm60;
        }
        return null;
    }
}
