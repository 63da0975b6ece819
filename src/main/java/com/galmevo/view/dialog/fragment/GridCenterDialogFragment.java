/*
 * Shows a centred grid of text cells, three per row and mPageSize per page. When more than one
 * page exists, a "<" / page / ">" bar is added under the grid. showPage validates the target page,
 * rebuilds the grid's rows for that slice of mTexts and updates the page label. Clicking a cell
 * closes the dialog and reports the cell's text and its position in the full array.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 居中的分页文字网格对话框：每页 pageSize 项(每行 3 项)，底部"上一页/下一页"翻页；
 * 点击一项回调其文字和位置并关闭。
 */
public class GridCenterDialogFragment extends BaseDialogFragment {
    protected static final String KEY_PAGE_SIZE = "key.gcdf.page_size";
    protected static final String KEY_TEXTS = "key.gcdf.texts";
    private static final int COLUMNS = 3;

    /**
     * Always at least 1 once initArguments has run, so pageCount never divides by zero.
     */
    protected int mPageSize;
    protected String[] mTexts;
    /**
     * Zero-based current page, kept in range by the guard in showPage.
     */
    protected int mCurPage = 0;
    protected GridDialogFragment.OnItemClickListener mItemClickListener;
    private LinearLayout mGrid;
    /**
     * Stays null when there is a single page, because the bar is not built; showPage checks it.
     */
    private TextView mTxtPage;

    static GridCenterDialogFragment newInstance(int pageSize, String[] texts) {
        GridCenterDialogFragment f = new GridCenterDialogFragment();
        Bundle b = new Bundle();
        b.putInt(KEY_PAGE_SIZE, pageSize);
        b.putStringArray(KEY_TEXTS, texts);
        f.setArguments(b);
        return f;
    }

    public GridCenterDialogFragment() {
        super();
        setContentGravity(Gravity.CENTER);
    }

    public void setOnItemClickListener(GridDialogFragment.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // Defaults to 9 when absent, and values of 0 or below are clamped to 1.
        mPageSize = Math.max(1, arguments.getInt(KEY_PAGE_SIZE, 9));
        mTexts = arguments.getStringArray(KEY_TEXTS);
        return mTexts != null;
    }

    private int pageCount() {
        // Ceiling division. With 10 texts and a page size of 9, (10+8)/9 = 2 pages; with 0 texts
        // the result is 0, which max raises to 1.
        return Math.max(1, (mTexts.length + mPageSize - 1) / mPageSize);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mGrid = new LinearLayout(inflater.getContext());
        mGrid.setOrientation(LinearLayout.VERTICAL);
        root.addView(mGrid);
        // The paging bar exists only when there are several pages.
        if (pageCount() > 1) {
            LinearLayout bar = new LinearLayout(inflater.getContext());
            bar.setGravity(Gravity.CENTER);
            TextView prev = createText(inflater, "<");
            mTxtPage = createText(inflater, "");
            TextView next = createText(inflater, ">");
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going past either end is ignored by the range check in showPage, so "<" on
                    // the first page does nothing.
                    showPage(mCurPage - 1);
                }
            });
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(mCurPage + 1);
                }
            });
            bar.addView(prev);
            bar.addView(mTxtPage);
            bar.addView(next);
            root.addView(bar);
        }
        // Renders the current page; mCurPage is 0 on first build.
        showPage(mCurPage);
        return root;
    }

    private TextView createText(LayoutInflater inflater, String text) {
        TextView tv = new TextView(inflater.getContext());
        int pad = ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(ThemeManager.getColor(R.color.bsvw_dialog_msg));
        return tv;
    }

    private void showPage(int page) {
        // Out-of-range requests return without changing mCurPage or the grid.
        if (page < 0 || page >= pageCount()) {
            return;
        }
        mCurPage = page;
        // Each page is rebuilt from scratch rather than reusing cells.
        mGrid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mGrid.getContext());
        LinearLayout row = null;
        // For example, page 1 with size 9 and 10 texts gives start 9 and end 10, so the page holds
        // one cell.
        int start = page * mPageSize;
        int end = Math.min(mTexts.length, start + mPageSize);
        for (int i = start; i < end; i++) {
            // A new row starts every COLUMNS cells, counted from the page start rather than from
            // the array start.
            if ((i - start) % COLUMNS == 0) {
                row = new LinearLayout(mGrid.getContext());
                mGrid.addView(row);
            }
            // This is the absolute index into mTexts, not the position within the page.
            final int position = i;
            TextView cell = createText(inflater, mTexts[i]);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then reports the click.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mTexts[position], position);
                    }
                }
            });
            // Width 0 with weight 1 gives every cell in a row the same width.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (row != null) {
            // Pads the last row with weighted blank views. In the example above, the single cell
            // gets two blanks so it keeps one third of the width; a full row gets none.
            for (int i = row.getChildCount(); i < COLUMNS; i++) {
                row.addView(new View(mGrid.getContext()), new LinearLayout.LayoutParams(0, 1, 1f));
            }
        }
        if (mTxtPage != null) {
            // One-based label, for example "2/2".
            mTxtPage.setText((page + 1) + "/" + pageCount());
        }
    }
}
