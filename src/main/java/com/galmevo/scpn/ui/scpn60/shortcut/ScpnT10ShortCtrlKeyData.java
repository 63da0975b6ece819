/*
 * Describes one shortcut key cell in a RecyclerView grid, drawn as a text button, and binds it
 * through the nested holder. The stored key count and list reference set the cell's pixel size at
 * bind time and the span that getItemSpanSize reports. setUseSpanSize switches that span between
 * this table and the superclass default. Binding also wraps long descriptions, picks a font size
 * and line count from the key count, and applies the theme shadow color.
 */
package com.galmevo.scpn.ui.scpn60.shortcut;

import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

public class ScpnT10ShortCtrlKeyData extends BaseHolderData {

    public static class ScpnT10ShortCtrlKeyHolder extends BaseHolder<ScpnT10ShortCtrlKeyData> {

        private ShadowLayout mShadow;
        private Button mBtn;

        public ScpnT10ShortCtrlKeyHolder(View itemView) {
            super(itemView);
            mShadow = (ShadowLayout) findViewById(R.id.shadow_short_ctrl);
            mBtn = (Button) findViewById(R.id.btn_short_ctrl);
        }

        /**
         * Uses the same sizing table as the Scpn60KeyData holder, reading the list's width and
         * height when the item is bound.
         */
        @Override
        public void onBindView(final ScpnT10ShortCtrlKeyData data, int position) {
            super.onBindView(data, position);
            LinearLayout.LayoutParams lp;
            if (data.mRecycleView != null) {
                if (!data.mUseSpanSize) {
                    if (data.mKeyCount == 1) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    } else if (data.mKeyCount == 2) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 2);
                    } else if (data.mKeyCount == 3) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 3);
                    } else if (data.mKeyCount == 4) {
                        lp = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 2);
                    } else if (data.mKeyCount <= 6) {
                        lp = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 3);
                    } else if (data.mKeyCount <= 8) {
                        lp = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 4);
                    } else if (data.mKeyCount == 9) {
                        lp = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 3, data.mRecycleView.getHeight() / 3);
                    } else {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                } else {
                    // With span sizes, only the height is set. Four to eight keys get half the list
                    // height, nine or more a third; fewer keys fill it.
                    if (data.mKeyCount >= 4 && data.mKeyCount < 9) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 2);
                    } else if (data.mKeyCount >= 9) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 3);
                    } else {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                }
                itemView.setLayoutParams(lp);
            }

            // Stroking the glyph outlines with a 0.75 pixel line on top of the fill makes the
            // label look heavier. The button's paint keeps this setting after the bind.
            TextPaint tp = mBtn.getPaint();
            tp.setStrokeWidth(0.75f);
            tp.setStyle(Paint.Style.FILL_AND_STROKE);

            // 多键时描述超过 4 个字则换行显示
            String desc = data.mDesc;
            // For example, "ABCDEFG" becomes "ABCD\nEFG". Only one break is inserted, so any text
            // past eight characters stays on the second line.
            if (!SysUtils.Text.isEmpty(desc) && desc.length() > 4 && data.mKeyCount != 1) {
                desc = desc.substring(0, 4) + "\n" + desc.substring(4, desc.length());
            }

            // A single key gets one line and any other count gets two, matching the single break
            // added above.
            if (data.mKeyCount == 1) {
                mBtn.setLines(1);
            } else {
                mBtn.setLines(2);
            }
            // Font size in sp depends on the key count: 24 for one key, 20 for two or four, 18 for
            // three, six or nine, 14 for five and 12 for seven or eight. Other counts keep 14.
            int size = 14;
            switch (data.mKeyCount){
                case 1:
                    size = 24;
                    break;
                case 2:
                case 4:
                    size = 20;
                    break;
                case 3:
                case 6:
                case 9:
                    size = 18;
                    break;
                case 5:
                    size = 14;
                    break;
                case 7:
                    size = 12;
                    break;
                case 8:
                    size = 12;
                    break;
            }
            // If the description is null, it shows as the text "null".
            mBtn.setText(String.valueOf(desc));
            // TextView.setTextSize with a single argument takes the size in sp units.
            mBtn.setTextSize(size);
            mShadow.setShadowColor(ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor()));
        }
    }

    /*
     * 当前 item 占位大小类型
     */
    private boolean mUseSpanSize = true;

    /**
     * These fields are set only through setTxtShowRid. mTxtColor holds a resolved color, while
     * mDescColor and mTxtBgRid hold resource ids.
     */
    @ColorInt
    private int mTxtColor;
    @ColorRes
    private int mDescColor;
    @DrawableRes
    private int mTxtBgRid;

    /**
     * RecycleView
     */
    private RecyclerView mRecycleView;
    /**
     * This is the total key count in the list, and it sets cell size, font size, line count and
     * span.
     */
    private int mKeyCount;
    public byte mKeyId;
    public String mDesc;
    public int mBindRuleType;
    public String mRealKeyName;
    public ArrayList<Integer> mBindRuleIds;

    /**
     * size is the total key count, not a size in pixels. recycleView may be null, which skips cell
     * sizing.
     */
    public ScpnT10ShortCtrlKeyData(byte keyId, int size, RecyclerView recycleView) {
        mKeyId = keyId;
        mKeyCount = size;
        mRecycleView = recycleView;
    }

    /**
     * Stores the text color as a resolved color int, and the description color and background as
     * resource ids, as the annotations require.
     */
    public void setTxtShowRid(@ColorInt int txtColor, @ColorRes int descColor, @DrawableRes int txtBgRid) {
        mTxtColor = txtColor;
        mDescColor = descColor;
        mTxtBgRid = txtBgRid;
    }

    /**
     * Passing false makes getItemSpanSize return the superclass value, and makes the holder size
     * cells from the fixed fraction table. It needs to be set before the item is bound or its span
     * is queried.
     */
    public void setUseSpanSize(boolean useSpanSize) {
        mUseSpanSize = useSpanSize;
    }

    /**
     * Uses the same span table as Scpn60KeyData. For example, with seven keys, ids up to 4 take 4
     * spans and the rest take 3, and counts outside 1 to 9 use the superclass value.
     */
    @Override
    public int getItemSpanSize(int position) {
        if (!mUseSpanSize) {
            return super.getItemSpanSize(position);
        }
        switch (mKeyCount) {
            case 1:
            case 2:
            case 3:
                return 1;
            case 4:
            case 8:
                return 3;
            case 5:
                return mKeyId <= 3 ? 3 : 2;
            case 6:
                return 2;
            case 7:
                return mKeyId <= 4 ? 4 : 3;
            case 9:
                return 1;
            default:
                return super.getItemSpanSize(position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scpn_60_item_shortcut;
    }

}
