/*
 * Lays out a row of equal-width, centred white labels, one per string, with thin dividers between
 * them and a stroked background. Labels come from the slv_item_desc XML attribute or from
 * setChildItems, which rebuilds every child. A shared click listener finds the tapped child's
 * index and passes its text and index to the registered OnItemClickListener.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.text.MediumBoldTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 分隔等分区域控件
 * </p>
 *
 */
public class SepLinearView extends LinearLayout {
    /**
     * Pixel size applied to each new child; setTextSize also restyles existing ones.
     */
    private int mTextSize;
    private OnItemClickListener mListener;
    /**
     * Last list given to setChildItems, compared with equals to avoid rebuilding the same items.
     */
    private List<String> mItemDesc = new ArrayList<>(0);
    private View.OnClickListener mChildListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }
            int cnt = getChildCount();
            for (int i = 0; i < cnt; ++i) {
                // Children are matched by identity; a child's index equals its position in
                // mItemDesc because one view is added per string, in order.
                if (getChildAt(i) == v) {
                    // The cast holds because buildChild attaches this listener only to
                    // MediumBoldTextView children.
                    mListener.onItemClick(SepLinearView.this, ((TextView) v).getText().toString(), i);
                }
            }
        }
    };

    public SepLinearView(Context context) {
        this(context, null);
    }

    public SepLinearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SepLinearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = ThemeManager.getDimens(R.dimen.sp_16);
        setOrientation(HORIZONTAL);
        initDivider();
        setBackground(UiUtils.View.buildShapeStrokeDrawable(0, ThemeManager.getColor(R.color.btn_main), 0, ThemeManager.getDimens(R.dimen.dp_12)));
        // 解析 item desc
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SepLinearView, defStyleAttr, 0);
        CharSequence[] charSequences = ta.getTextArray(R.styleable.SepLinearView_slv_item_desc);
        if (charSequences != null) {
            List<String> items = new ArrayList<>(charSequences.length);
            for (CharSequence cs : charSequences) {
                items.add(String.valueOf(cs));
            }
            setChildItems(items);
        }
        ta.recycle();
    }

    private void initDivider() {
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setShape(GradientDrawable.RECTANGLE);
        // The divider is 1 dp by 12 dp semi-transparent white, shown only between children, with
        // 30 dp divider padding.
        dividerDrawable.setColor(0x66FFFFFF);
        dividerDrawable.setSize(ThemeManager.getDimens(R.dimen.dp_1), ThemeManager.getDimens(R.dimen.dp_12));
        setDividerDrawable(dividerDrawable);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerPadding(ThemeManager.getDimens(R.dimen.dp_30));
    }

    /**
     * 设置子项目描述。描述文本数目不做限制
     * @param subDescList 每个子项目的描述字符串。将会按字符串数目均分空间
     */
    public void setChildItems(List<String> subDescList) {
        // Null clears all labels and resets the stored list, so any later non-empty list rebuilds.
        if (subDescList == null) {
            removeAllViews();
            mItemDesc = new ArrayList<>(0);
            return;
        }
        // A list with equal contents leaves the existing children untouched.
        if (mItemDesc.equals(subDescList)) {
            return;
        }
        mItemDesc = subDescList;
        removeAllViews();
        for (String desc : subDescList) {
            addView(buildChild(desc));
        }
    }

    /**
     * 设置子项目点击回调
     * @param listener 回调逻辑
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置子项目文本大小
     * @param textSize 文本大小
     */
    public void setTextSize(int textSize) {
        // Non-positive sizes are ignored; the stored size applies to children built later.
        if (textSize <= 0) {
            return;
        }
        int cnt = getChildCount();
        for (int i = 0; i < cnt; ++i) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        mTextSize = textSize;
    }

    // 构建一个子项目，面板宽度等分
    private View buildChild(String desc) {
        // Zero width with weight 1 splits the row equally, e.g. three items each get a third of
        // the space left after the dividers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        MediumBoldTextView textView = new MediumBoldTextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setText(desc);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(mChildListener);
        return textView;
    }

    public interface OnItemClickListener {
        /**
         * 某个项目点击回调
         * @param view view
         * @param desc 项目描述
         * @param index 项目位置
         */
        void onItemClick(SepLinearView view, String desc, int index);
    }
}
