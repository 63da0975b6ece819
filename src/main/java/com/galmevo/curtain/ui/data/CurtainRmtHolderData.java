/*
 * Holds the display data for one row in a list of remotes, and its nested holder draws that data
 * into the row. The row text joins the title, the formatted serial number and the key label, with
 * only the serial part in a dimmer color. mStyleBackgroundWhite picks the row and icon
 * backgrounds. mChecked chooses whether the check mark or the next arrow is shown.
 */
package com.galmevo.curtain.ui.data;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.curtain.R;
import com.galmevo.curtain.theme.CurtainThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class CurtainRmtHolderData extends BaseHolderData {

    public String mFormatSn;
    public String mKeyName;
    /**
     * Starts as the default name from resources; it is public, so callers may replace it before
     * the row is bound.
     */
    public String mTitle = ThemeManager.getString(R.string.mbgw_rmt_def_name);
    public boolean mChecked;
    public boolean mStyleBackgroundWhite;

    public CurtainRmtHolderData(int sn, byte keyId) {
        // The serial is formatted once here, and every bind reuses the stored string.
        mFormatSn = UiUtils.Dev.getFormatNum(sn);
        mKeyName = getKeyName(keyId);
    }

    public static String getKeyName(byte keyId) {
        // A key id of 0 gives "A", and any other byte value, including negative ones, gives "B".
        // The leading space separates the label from the serial when the three parts are joined.
        return " " + ThemeManager.getString(R.string.crtn_rmt_key) + (keyId == 0 ? "A" : "B");
    }

    @Override
    public int getLayoutId() {
        return R.layout.crtn_list_rmt_scan_item;
    }

    private int getTextColor() {
        return ThemeManager.getColor(CurtainThemeProvider.getProvider().getDescTextColor());
    }

    private int getTextAlphaColor() {
        return ThemeManager.getColor(CurtainThemeProvider.getProvider().getDesc60TextColor());
    }

    /**
     * The white-background style takes the black pressed-state selector; the other style takes the
     * white one.
     */
    private int getClickBgRes() {
        return mStyleBackgroundWhite ? R.drawable.crtn_selector_btn_press_black_lighter : R.drawable.mbgw_selector_btn_press_white_lighter;
    }

    private int getIconBgRes() {
        return mStyleBackgroundWhite ? R.drawable.crtn_shape_circle_full_main : R.drawable.mbgw_shape_circle_full_white_20;
    }

    public static class CurtainRmtHolder extends BaseHolder<CurtainRmtHolderData> {

        private ImageView mIcon;
        private TextView mTvMsg;
        private View mCheckView;
        private ImageView mNextView;

        public CurtainRmtHolder(View view) {

            super(view);
            mIcon = (ImageView) findViewById(R.id.icon);
            mTvMsg = (TextView) findViewById(R.id.tv_msg);
            mCheckView = findViewById(R.id.iv_right);
            mNextView = (ImageView) findViewById(R.id.iv_next);
        }

        @Override
        public void onBindView(CurtainRmtHolderData data, int index) {

            super.onBindView(data, index);

            mIcon.setBackgroundResource(data.getIconBgRes());

            itemView.setBackgroundResource(data.getClickBgRes());
            mTvMsg.setTextColor(data.getTextColor());
            mNextView.setColorFilter(data.getTextColor());

            SpannableStringBuilder builder = new SpannableStringBuilder(data.mTitle);
            builder.append(data.mFormatSn);
            builder.append(data.mKeyName);
            // The span covers exactly the serial segment, from the end of the title to the start
            // of the key name. For example, a 6-char title and a 4-char serial give a span over
            // chars 6 to 10. With exclusive bounds, text inserted at either edge does not take the
            // color.
            builder.setSpan(new ForegroundColorSpan(data.getTextAlphaColor()),
                            data.mTitle.length(),
                            data.mTitle.length() + data.mFormatSn.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvMsg.setText(builder);
            // INVISIBLE rather than GONE keeps each view's space, so the row does not reflow when
            // the check state flips.
            mCheckView.setVisibility(data.mChecked ? View.VISIBLE : View.INVISIBLE);
            mNextView.setVisibility(data.mChecked ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
