/*
 * Shows the current history record as a results table: a timestamp, one text row per measured
 * value, and for seven values a low or high icon when the value lies outside a fixed range. The
 * base class decides when to draw: showDiffentView fills the table and makes it visible, and
 * showNoCurData swaps in the empty view. onResume reloads the record and asks the base class to
 * refresh. The flicker rows switch to dashes when the record reports a flicker error or when
 * LightEnvDataHelper.isHuomianFlicker accepts the flicker rate.
 */
package com.galmevo.mcblightenv.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbLightEnvResultFragment extends McbLightEnvBaseFragment {

    private TextView mTxtTime;

    private TextView mTxtZd;
    private TextView mTxtSw;
    private TextView mTxtXz;
    private TextView mTxtUvi;
    private TextView mTxtPsDj;
    private TextView mTxtPsSd;
    private TextView mTxtPsPl;
    private TextView mTxtPsZs;
    private TextView mTxtWd;
    private TextView mTxtSd;
    private TextView mTxtZy;

    private ImageView mImgZd;
    private ImageView mImgSw;
    private ImageView mImgXz;
    private ImageView mImgUvi;
    private ImageView mImgPsDj;
    private ImageView mImgPsSd;
    private ImageView mImgPsPl;
    private ImageView mImgPsZs;
    private ImageView mImgWd;
    private ImageView mImgSd;
    private ImageView mImgZy;

    /**
     * Container of the value rows; it is swapped with mViewEmpty so that only one of the two is
     * visible.
     */
    private View mViewResult;
    private View mViewEmpty;

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_result_new);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so returning to the page can show the newest record; the redraw
        // still happens only if the record index changed.
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    protected void initView() {
        // Every view must be bound here before showNoCurData or showDiffentView run, because both
        // use these fields directly.
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtZd = (TextView) findViewById(R.id.txt_result_desc_zd);
        mTxtSw = (TextView) findViewById(R.id.txt_result_desc_sw);
        mTxtXz = (TextView) findViewById(R.id.txt_result_desc_xz);
        mTxtUvi = (TextView) findViewById(R.id.txt_result_desc_uvi);
        mTxtPsDj = (TextView) findViewById(R.id.txt_result_desc_psdj);
        mTxtPsSd = (TextView) findViewById(R.id.txt_result_desc_pssd);
        mTxtPsPl = (TextView) findViewById(R.id.txt_result_desc_pspl);
        mTxtPsZs = (TextView) findViewById(R.id.txt_result_desc_pszs);
        mTxtWd = (TextView) findViewById(R.id.txt_result_desc_wd);
        mTxtSd = (TextView) findViewById(R.id.txt_result_desc_sd);
        mTxtZy = (TextView) findViewById(R.id.txt_result_desc_zy);

        mImgZd = (ImageView) findViewById(R.id.img_result_zd);
        mImgSw = (ImageView) findViewById(R.id.img_result_sw);
        mImgXz = (ImageView) findViewById(R.id.img_result_xz);
        mImgUvi = (ImageView) findViewById(R.id.img_result_uvi);
        mImgPsDj = (ImageView) findViewById(R.id.img_result_psdj);
        mImgPsSd = (ImageView) findViewById(R.id.img_result_pssd);
        mImgPsPl = (ImageView) findViewById(R.id.img_result_pspl);
        mImgPsZs = (ImageView) findViewById(R.id.img_result_pszs);
        mImgWd = (ImageView) findViewById(R.id.img_result_wd);
        mImgSd = (ImageView) findViewById(R.id.img_result_sd);
        mImgZy = (ImageView) findViewById(R.id.img_result_zy);

        mViewResult = findViewById(R.id.lin_result);
        mViewEmpty = findViewById(R.id.rel_empty);
    }

    @Override
    protected void showNoCurData() {
        super.showNoCurData();
        mViewResult.setVisibility(View.GONE);
        mViewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showDiffentView() {
        super.showDiffentView();
        mViewResult.setVisibility(View.VISIBLE);
        mViewEmpty.setVisibility(View.GONE);

        // Formats getTime() to the second.
        mTxtTime.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.getTime()));
        //解决浮点数问题
        if ((mCurStatHisItem.getIlluminance() - (int) mCurStatHisItem.getIlluminance() == 0)
                || mCurStatHisItem.getIlluminance() > 9999.0) {
            // Whole values and any value above 9999.0 are shown as integers, all others in full.
            // For example, 350.0 shows "350", 123.5 shows "123.5", and 12345.6 shows "12345"
            // because the cast drops the fraction.
            mTxtZd.setText(String.valueOf((int) mCurStatHisItem.getIlluminance()));
        } else {
            mTxtZd.setText(String.valueOf(mCurStatHisItem.getIlluminance()));
        }
        // The remaining values go through String.valueOf unchanged, so their decimals depend on
        // what each getter returns.
        mTxtSw.setText(String.valueOf(mCurStatHisItem.getColorTemp()));
        mTxtXz.setText(String.valueOf(mCurStatHisItem.getCri()));
        mTxtUvi.setText(String.valueOf(mCurStatHisItem.getUv()));
        mTxtWd.setText(String.valueOf(mCurStatHisItem.getTemp()));
        mTxtSd.setText(String.valueOf(mCurStatHisItem.getHumi()));
        mTxtZy.setText(String.valueOf(mCurStatHisItem.getNoise()));
        // Depth, rate and index are filled first and may be overwritten with dashes just below.
        mTxtPsSd.setText(String.valueOf(mCurStatHisItem.getFlickerDeep()));
        mTxtPsPl.setText(String.valueOf(mCurStatHisItem.getFlickerRate()));
        mTxtPsZs.setText(String.valueOf(mCurStatHisItem.getFlickerIndex()));
        // A flicker error takes priority. The grade row gets a description built from getLightErr
        // and getFlickerGrade, and all three numeric flicker rows show dashes.
        if (mCurStatHisItem.isFlickErr()) {
            mTxtPsDj.setText(LightEnvDataHelper.getFlickerErrDesc(mCurStatHisItem.getLightErr(), mCurStatHisItem.getFlickerGrade()));
            mTxtPsSd.setText("—");
            mTxtPsPl.setText("—");
            mTxtPsZs.setText("—");
        } else {
            // 判断是否为霍棉频闪
            if (LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate())) {
                // In the isHuomianFlicker case, depth and index are dashed, but the rate set above
                // stays visible.
                mTxtPsDj.setText(ThemeManager.getString(R.string.lightenv_strobe_huomian));
                mTxtPsSd.setText("—");
                mTxtPsZs.setText("—");
            } else {
                // Normal case: the grade text comes from the grade alone, and the numeric flicker
                // rows keep their values.
                mTxtPsDj.setText(LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade()));
            }
        }
        // Only seven rows get a reference icon. Each setter reads mCurStatHisItem, which is
        // non-null here because refreshPageUi calls showDiffentView only in that case.
        setZdImg(mImgZd);
        setSWImg(mImgSw);
        setXzImg(mImgXz);
        setUviImg(mImgUvi);
        setWdImg(mImgWd);
        setSdImg(mImgSd);
        setZyImg(mImgZy);
    }

    /**
     * ========================设置高低值参考图标========================
     */

    private void setZdImg(ImageView img) {
        // Rule shared by all seven setters: below the lower bound shows lightenv_low, above the
        // upper bound shows lightenv_hi, and otherwise the icon is INVISIBLE, which hides it but
        // keeps its space. Both bounds count as in range: 300 and 500 give no icon, while 299
        // gives the low icon.
        if (mCurStatHisItem.getIlluminance() < 300) {
            img.setImageResource(R.drawable.lightenv_low);
            img.setVisibility(View.VISIBLE);
        } else if (mCurStatHisItem.getIlluminance() > 500) {
            img.setImageResource(R.drawable.lightenv_hi);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setSWImg(ImageView img) {
        // In range from 3300 to 5500 inclusive; 3299 gets the low icon and 5501 the high icon.
        if (mCurStatHisItem.getColorTemp() < 3300) {
            img.setImageResource(R.drawable.lightenv_low);
            img.setVisibility(View.VISIBLE);
        } else if (mCurStatHisItem.getColorTemp() > 5500) {
            img.setImageResource(R.drawable.lightenv_hi);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setXzImg(ImageView img) {
        // In range from 80 to 100; 79 gets the low icon, and only values above 100 get the high
        // icon.
        if (mCurStatHisItem.getCri() < 80) {
            img.setImageResource(R.drawable.lightenv_low);
            img.setVisibility(View.VISIBLE);
        } else if (mCurStatHisItem.getCri() > 100) {
            img.setImageResource(R.drawable.lightenv_hi);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setUviImg(ImageView img) {
        // Only negative values get the low icon; values above 2 get the high icon, so 2 shows
        // nothing and 3 shows high.
        if (mCurStatHisItem.getUv() < 0) {
            img.setImageResource(R.drawable.lightenv_low);
            img.setVisibility(View.VISIBLE);
        } else if (mCurStatHisItem.getUv() > 2) {
            img.setImageResource(R.drawable.lightenv_hi);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setWdImg(ImageView img) {
        // In range from 14.0 to 24.0 inclusive; 13.9 gets the low icon and 24.5 the high icon.
        if (mCurStatHisItem.getTemp() < 14.0) {
            img.setImageResource(R.drawable.lightenv_low);
            img.setVisibility(View.VISIBLE);
        } else if (mCurStatHisItem.getTemp() > 24.0) {
            img.setImageResource(R.drawable.lightenv_hi);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setSdImg(ImageView img) {
        // In range from 30.0 to 80.0 inclusive; 29.9 gets the low icon and 80.1 the high icon.
        if (mCurStatHisItem.getHumi() < 30.0) {
            img.setImageResource(R.drawable.lightenv_low);
            img.setVisibility(View.VISIBLE);
        } else if (mCurStatHisItem.getHumi() > 80.0) {
            img.setImageResource(R.drawable.lightenv_hi);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setZyImg(ImageView img) {
        // Only negative values get the low icon; 50.0 shows nothing and 50.1 shows the high icon.
        if (mCurStatHisItem.getNoise() < 0.0) {
            img.setImageResource(R.drawable.lightenv_low);
            img.setVisibility(View.VISIBLE);
        } else if (mCurStatHisItem.getNoise() > 50.0) {
            img.setImageResource(R.drawable.lightenv_hi);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }
}
