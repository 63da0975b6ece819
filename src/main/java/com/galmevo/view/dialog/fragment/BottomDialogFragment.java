/*
 * Shows a bottom-anchored single-choice list. buildInstance packs the icons, texts and starting
 * index into the argument Bundle, and initArguments reads them back. getContentView inflates one
 * row per text, then refreshSelection marks the row whose index equals mSelectIndex. Clicking a
 * row stores its index, repaints every row and then calls the listener, so getSelectedIndex always
 * returns the last clicked row or the initial index.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 底部单选对话框：每行为图标(可无) + 文字，点击一行即选中该行；确定按钮中用
 * {@link #getSelectedIndex()} 取选中行。
 */
public class BottomDialogFragment extends BaseDialogFragment {
    /**
     * Bundle keys. The icon and text entries are left out when their arrays are null or empty, so
     * initArguments then reads null for them.
     */
    protected static final String KEY_SELECT_INDEX = "key_bdf.select_index";
    protected static final String KEY_ICONS = "key_bdf.icons";
    protected static final String KEY_TEXTS = "key_bdf.text";

    /**
     * 行选中监听
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Parallel to mTexts by index. It may be null or shorter than mTexts, and a 0 entry hides that
     * row's icon.
     */
    protected int[] mIcons;
    protected String[] mTexts;
    /**
     * Not range-checked: an index outside 0..mTexts.length-1 leaves every row unmarked.
     */
    protected int mSelectIndex = 0;
    protected OnItemClickListener mItemClickListener;
    /**
     * Null until getContentView runs, which is why refreshSelection checks it first.
     */
    private LinearLayout mLlRows;

    /**
     * Empty arrays are treated like null. For example, texts {} stores no KEY_TEXTS, so
     * initArguments later returns false.
     */
    static BottomDialogFragment buildInstance(@Nullable int[] icons, @Nullable String[] texts, int selectIndex) {
        BottomDialogFragment fragment = new BottomDialogFragment();
        Bundle data = new Bundle();
        data.putInt(KEY_SELECT_INDEX, selectIndex);
        if (icons != null && icons.length > 0) {
            data.putIntArray(KEY_ICONS, icons);
        }
        if (texts != null && texts.length > 0) {
            data.putStringArray(KEY_TEXTS, texts);
        }
        fragment.setArguments(data);
        return fragment;
    }

    public BottomDialogFragment() {
        super();
        setContentGravity(Gravity.BOTTOM);
        setAutoPadding(false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * @return 选中行下标
     */
    public int getSelectedIndex() {
        return mSelectIndex;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // Defaults to row 0 when the key is absent.
        mSelectIndex = arguments.getInt(KEY_SELECT_INDEX, 0);
        mIcons = arguments.getIntArray(KEY_ICONS);
        mTexts = arguments.getStringArray(KEY_TEXTS);
        // Succeeds only when texts exist, because the row count in getContentView comes from
        // mTexts.length.
        return mTexts != null;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        mLlRows = new LinearLayout(inflater.getContext());
        mLlRows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mTexts.length; i++) {
            // Inflated against mLlRows so the row gets that parent's layout params, but not
            // attached; the row is added explicitly after it is wired.
            View row = inflater.inflate(R.layout.bsvw_dialog_bottom_item, mLlRows, false);
            ImageView icon = (ImageView) row.findViewById(R.id.bsvw_imgv_bottom_item_icon);
            TextView text = (TextView) row.findViewById(R.id.bsvw_txt_bottom_item_text);
            // For example, icons {a} with three texts shows an icon only on the first row; the
            // other rows hide theirs with GONE.
            if (mIcons != null && i < mIcons.length && mIcons[i] != 0) {
                icon.setImageResource(mIcons[i]);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            text.setText(mTexts[i]);
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before refreshSelection so the repaint highlights the
                    // new row, and the listener runs only after the repaint.
                    mSelectIndex = index;
                    refreshSelection();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(index);
                    }
                }
            });
            mLlRows.addView(row);
        }
        // Marks the initial selection once all rows exist.
        refreshSelection();
        return mLlRows;
    }

    /**
     * Walks every child row and sets its selected state, its check mark, and its text colour
     * (comm_main when selected, otherwise the normal message colour).
     */
    private void refreshSelection() {
        if (mLlRows == null) {
            return;
        }
        for (int i = 0; i < mLlRows.getChildCount(); i++) {
            View row = mLlRows.getChildAt(i);
            boolean selected = i == mSelectIndex;
            row.setSelected(selected);
            View check = row.findViewById(R.id.bsvw_imgv_bottom_item_check);
            // INVISIBLE rather than GONE keeps the check's space reserved, so rows don't shift
            // width when the selection moves.
            check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            TextView text = (TextView) row.findViewById(R.id.bsvw_txt_bottom_item_text);
            text.setTextColor(ThemeManager.getColor(selected ? R.color.comm_main : R.color.bsvw_dialog_msg));
        }
    }
}
