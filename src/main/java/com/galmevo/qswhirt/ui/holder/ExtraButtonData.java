/*
 * Describes a text button row used in several lists. The static builders set mType to a default
 * item, a search result child, a search group title or a fixed add-key entry. getLayoutId maps the
 * search child and search group styles to their own layouts, and every other style shares the
 * plain text layout. The nested holder fills the text, optionally with a smaller grey second line.
 * It also applies the cached background drawable and the selection state, and forwards clicks to
 * the data's listener. Group title rows also report true from drawDecoration.
 */
package com.galmevo.qswhirt.ui.holder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

public class ExtraButtonData extends BaseHolderData {

    /**
     * These style values go into mType. Only STYLE_SEARCH_CHILD and STYLE_SEARCH_GROUP get layouts
     * of their own.
     */
    public static final int STYLE_DEF          = 0;
    public static final int STYLE_SEARCH_CHILD = 1;
    public static final int STYLE_SEARCH_GROUP = 2;
    public static final int STYLE_KEY_ADD      = 3;

    public String          mDesc;
    public String          mOtherDesc;
    public int             mType               = STYLE_DEF;
    public IItemClickListener mItemClick;
    public boolean         mSelected;
    private Drawable       mBgDrawable;
    private int            mSelectedColor;

    /**
     * The rounded background is rebuilt only when the color changes, so repeated calls with the
     * same color reuse one drawable. mSelectedColor starts at 0, so a first call with 0 leaves
     * mBgDrawable null.
     */
    public void setBackgroundColor(int color) {
        if (mSelectedColor != color) {
            mSelectedColor = color;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(ThemeManager.getDimens(R.dimen.wfir_corner_extra_btn));
            mBgDrawable = drawable;
        }
    }

    public static ExtraButtonData buildFixAddKeyData(IItemClickListener listener) {
        ExtraButtonData data = new ExtraButtonData();
        data.mType = STYLE_KEY_ADD;
        data.mDesc = ThemeManager.getString(R.string.wfir_key_create);
        data.mItemClick = listener;
        return data;
    }

    /**
     * Group titles get no listener, so the holder's click handler does nothing for them.
     */
    public static ExtraButtonData buildGroupData(String title) {
        ExtraButtonData data = new ExtraButtonData();
        data.mType = STYLE_SEARCH_GROUP;
        data.mDesc = title;
        return data;
    }

    public static ExtraButtonData buildChildData(String roomName, String devName, IItemClickListener listener) {
        ExtraButtonData data = new ExtraButtonData();
        data.mType = STYLE_SEARCH_CHILD;
        data.mDesc = roomName;
        // A second line is added only when the room name is set and differs from the device name.
        // With a null roomName, mDesc stays null and setDataDesc clears the text.
        if (roomName != null && !roomName.equals(devName)) {
            data.mOtherDesc = devName;
        }
        data.mItemClick = listener;
        return data;
    }

    @Override
    public int getLayoutId() {
        if (mType == STYLE_SEARCH_CHILD) {
            return R.layout.wfir_list_search_child_item;
        } else if (mType == STYLE_SEARCH_GROUP) {
            return R.layout.wfir_list_search_title_item;
        } else {
            return R.layout.wfir_list_txt_item;
        }
    }

    public static class ExtraButtonHolder extends BaseHolder<ExtraButtonData> {

        private TextView                                   mTvDesc;
        private View                                       mBgView;
        /**
         * A single listener is shared across binds and reads the currently bound data at click
         * time, so a recycled holder reports the item it now shows.
         */
        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtraButtonData data = getBindData();
                if (data != null && data.mItemClick != null) {
                    data.mItemClick.onItemClick(v, data);
                }
            }
        };

        public ExtraButtonHolder(View itemView) {
            super(itemView);
            mTvDesc = (TextView) findViewById(R.id.tv);
            mBgView = findViewById(R.id.view);
        }

        @Override
        public void onBindView(ExtraButtonData holderData, int pos) {
            super.onBindView(holderData, pos);
            setDataDesc(holderData);
            // The background is applied only if the inflated layout provided R.id.view.
            if (mBgView != null) {
                // If setBackgroundColor was never called, mBgDrawable is null here, which removes
                // any background left over from a previous bind.
                mBgView.setBackgroundDrawable(holderData.mBgDrawable);
            }
            mTvDesc.setSelected(holderData.mSelected);
            mTvDesc.setOnClickListener(mClickListener);
        }

        @Override
        public boolean drawDecoration(Canvas c, RecyclerView parent, int pos, Paint p) {
            ExtraButtonData data = getBindData();
            return data != null && data.mType == STYLE_SEARCH_GROUP;
        }

        private void setDataDesc(ExtraButtonData data) {
            if (data.mDesc == null) {
                mTvDesc.setText(null);
                return;
            }
            if (SysUtils.Text.isEmpty(data.mOtherDesc)) {
                mTvDesc.setText(data.mDesc);
            } else {
                // The spans cover only the second line. For mDesc "Room" (4 chars) and mOtherDesc
                // "TV" (2 chars), start is 5, just past the newline, and end is 7, the full text
                // length.
                int start = data.mDesc.length() + 1;
                int end = data.mOtherDesc.length() + start;
                SpannableStringBuilder sb = new SpannableStringBuilder(data.mDesc);
                sb.append("\n");
                sb.append(data.mOtherDesc);
                // The second line is drawn in translucent black at the small themed font size, so
                // it reads as secondary to mDesc.
                sb.setSpan(new ForegroundColorSpan(0x99000000), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new AbsoluteSizeSpan(ThemeManager.getDimens(R.dimen.bsvw_font_small)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvDesc.setText(sb);
            }
        }
    }
}
