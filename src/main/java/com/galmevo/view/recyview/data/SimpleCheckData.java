/*
 * Defines a list row with a title, an optional description, optional right-hand text and a
 * checkbox, and the nested holder that binds it. Styling fields set to zero fall back to theme
 * dimensions or leave the layout as it is. A tap on the checkbox or on the row writes the new
 * checked state back into the same data object and then calls checkListener. The data object
 * therefore always holds the state the user last chose.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 简单的 item 数据对象，带勾选框
 */
public class SimpleCheckData extends BaseHolderData {
    public CharSequence title = null;
    public CharSequence desc = null;
    public CharSequence rightDesc = null;
    public boolean checked = false;
    /**
     * Called after checked has been updated; when null, the checkbox gets no click handler and row
     * taps do not toggle it.
     */
    public View.OnClickListener checkListener = null;
    // 背景颜色
    @ColorInt public int bgColor = 0;
    // 标题字体大小
    public int titleSizePx = 0;
    // 描述/内容字体大小
    public int descSizePx = 0;
    // item最小高度
    public int minHeight = 0;

    public SimpleCheckData() {
        super();
    }

    protected SimpleCheckData(SimpleCheckData src) {
        super(src);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_check;
    }

    public static class SimpleCheckHolder extends BaseHolder<SimpleCheckData>
                    implements View.OnClickListener {
        private TextView mTxtTitle = null;
        private TextView mTxtDesc = null;
        private TextView mTxtRightDesc = null;
        protected CheckBox mChbChecked = null;

        public SimpleCheckHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
            mTxtRightDesc = (TextView) findViewById(R.id.txt_recv_item_right_desc);
            mChbChecked = (CheckBox) findViewById(R.id.chb_recv_item_check);
        }

        /**
         * A listener supplied by the parent holder wins; otherwise a tap anywhere on the row acts
         * like a tap on the checkbox.
         */
        @Override
        protected View.OnClickListener getItemClickListener() {
            View.OnClickListener listener = super.getItemClickListener();
            if (listener != null) {
                return listener;
            }

            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleCheckData data = getBindData();
                    // Without a checkListener a row tap does nothing, so such rows can only change
                    // through the data.
                    if (mChbChecked == null || data == null || data.checkListener == null) {
                        return;
                    }

                    // Toggle first, then read isChecked, so data.checked matches the box; the
                    // callback gets the CheckBox, the same kind of view the holder's own onClick
                    // receives.
                    mChbChecked.toggle();
                    data.checked = mChbChecked.isChecked();
                    // 回调点击接口给调用者
                    data.checkListener.onClick(mChbChecked);
                }
            };
        }

        @Override
        public void onBindView(SimpleCheckData data, int position) {
            super.onBindView(data, position);
            // A minHeight of 0 or less falls back to the theme's fmwk_dimen_48 dimension.
            if (data.minHeight > 0) {
                // 有指定最小高度
                itemView.setMinimumHeight(data.minHeight);
            } else {
                // 默认48dp
                itemView.setMinimumHeight(ThemeManager.getDimens(R.dimen.fmwk_dimen_48));
            }

            mTxtTitle.setText(data.title);
            // Sizes are raw pixels; 0 selects the theme's bigger font for the title.
            if (data.titleSizePx != 0) {
                mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.titleSizePx);
            } else {
                mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ThemeManager.getDimens(R.dimen.bsvw_font_bigger));
            }

            // Null or empty text hides the view rather than leaving a blank line.
            if (TextUtils.isEmpty(data.desc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.desc);
                if (data.descSizePx != 0) {
                    mTxtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.descSizePx);
                } else {
                    mTxtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    ThemeManager.getDimens(R.dimen.bsvw_font_default));
                }
            }

            if (TextUtils.isEmpty(data.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                mTxtRightDesc.setText(data.rightDesc);
                // The right-hand text reuses descSizePx, so one override sizes both texts.
                if (data.descSizePx != 0) {
                    mTxtRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.descSizePx);
                } else {
                    mTxtRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    ThemeManager.getDimens(R.dimen.bsvw_font_default));
                }
            }

            mChbChecked.setChecked(data.checked);
            // The holder itself listens to the checkbox and is detached when there is no callback.
            if (data.checkListener != null) {
                mChbChecked.setOnClickListener(this);
            } else {
                mChbChecked.setOnClickListener(null);
            }

            // 0 means keep the layout background, so a fully transparent color cannot be requested
            // through bgColor.
            if (data.bgColor != 0) {
                // 设置背景颜色
                itemView.setBackgroundColor(data.bgColor);
            }
        }

        @Override
        public void onClick(View v) {
            SimpleCheckData data = getBindData();
            if (data == null || data.checkListener == null) {
                return;
            }

            // 设置标识
            data.checked = v instanceof CheckBox && ((CheckBox)v).isChecked();
            // 回调点击接口给调用者
            data.checkListener.onClick(v);
        }

    }

}
