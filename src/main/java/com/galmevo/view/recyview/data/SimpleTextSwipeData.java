/*
 * Describes the same text row as the plain text item, but swipeable. The holder builds on the
 * swipe holder and uses the swipe layout while binding the same fields the same way. Unlike the
 * plain item there is no copy constructor.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.ColorRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 简单的 item 数据对象,可以侧滑
 *
 */
public class SimpleTextSwipeData extends BaseHolderData {
    public String title = null;
    public String rightDesc = null;
    // item高度
    public int itemHeightPx = 0;
    // item背景颜色
    @ColorRes public int mBgColorRid = 0;
    // 文本颜色
    @ColorRes public int mTxtColorRid = 0;
    // 文本大小
    public int mTxtSizePx = 0;
    // 文本对齐
    public int mTextGravity = Gravity.CENTER_VERTICAL;
    // 右边文本点击事件
    public View.OnClickListener mRightClickListener = null;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_swipe_item_simple_text;
    }

    public static class SimpleTextSwipeHolder extends BaseSwipeHolder<SimpleTextSwipeData> {
        private TextView txtText = null;
        private TextView txtRightDesc = null;

        public SimpleTextSwipeHolder(View itemView) {
            super(itemView);
            txtText = (TextView) findViewById(R.id.view_recv_item_text);
            txtRightDesc = (TextView) findViewById(R.id.view_recv_item_right_text);
        }

        @Override
        public void onBindView(SimpleTextSwipeData data, int position) {
            super.onBindView(data, position);
            if (SysUtils.Text.isEmpty(data.title)) {
                txtText.setText("");
            } else {
                txtText.setText(data.title);
                txtText.setGravity(data.mTextGravity);
            }

            if (SysUtils.Text.isEmpty(data.rightDesc)) {
                // Null or empty right text hides the view.
                txtRightDesc.setVisibility(View.GONE);
            } else {
                txtRightDesc.setVisibility(View.VISIBLE);
                txtRightDesc.setText(data.rightDesc);
                txtRightDesc.setGravity(data.mTextGravity);
                // Holders are reused, so an earlier row's listener is replaced or cleared here.
                if (data.mRightClickListener != null) {
                    txtRightDesc.setOnClickListener(data.mRightClickListener);
                } else {
                    txtRightDesc.setOnClickListener(null);
                    // Clearing the listener leaves the view clickable, so clickability is turned
                    // off separately.
                    txtRightDesc.setClickable(false);
                }
            }

            // Height override in pixels, written into the item view's existing layout params.
            if (data.itemHeightPx != 0) {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.height = data.itemHeightPx;
                itemView.setLayoutParams(lp);
            }

            // Applied only when set, so with 0 a reused holder keeps the color, size or background
            // left by an earlier row.
            if (data.mTxtColorRid != 0) {
                txtText.setTextColor(ThemeManager.getColor(data.mTxtColorRid));
            }

            if (data.mTxtSizePx != 0) {
                txtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.mTxtSizePx);
            }

            // Resolved through the theme from the resource id at each bind.
            if (data.mBgColorRid != 0) {
                itemView.setBackgroundColor(ThemeManager.getColor(data.mBgColorRid));
            }
        }
    }
}
