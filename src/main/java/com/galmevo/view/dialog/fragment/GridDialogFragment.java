/*
 * Shows a button-less grid of icon-and-name cells, three per row. newInstance stores the title,
 * icons and texts as arguments, and initArguments restores them. getContentView builds the rows
 * through createCell and pads the last row. Clicking a cell dismisses the dialog and then passes
 * the cell's text and index to the listener.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;

/**
 * 网格对话框：每格为图标 + 名字，每行 3 格，没有按钮；点击一格回调其文字和位置并关闭。
 */
public class GridDialogFragment extends BaseDialogFragment {
    protected static final String KEY_TITLE = "key.gdf.title";
    protected static final String KEY_ICONS = "key.gdf.icons";
    protected static final String KEY_TEXTS = "key.gdf.texts";
    /** 每行格数 */
    protected static final int COLUMNS = 3;

    /**
     * 格子点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(String text, int position);
    }

    protected int[] mIcons;
    protected String[] mTexts;
    /**
     * A value of 0 means the icons are left untinted.
     */
    @ColorInt
    protected int mIconColor = 0;
    protected OnItemClickListener mItemClickListener;

    /**
     * Stores the title only if it is non-empty; null arrays are left out, which makes
     * initArguments fail when there are no texts.
     */
    static GridDialogFragment newInstance(String title, @DrawableRes int[] icons, String[] texts) {
        GridDialogFragment f = new GridDialogFragment();
        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            b.putString(KEY_TITLE, title);
        }
        if (icons != null) {
            b.putIntArray(KEY_ICONS, icons);
        }
        if (texts != null) {
            b.putStringArray(KEY_TEXTS, texts);
        }
        f.setArguments(b);
        return f;
    }

    public GridDialogFragment() {
        super();
    }

    /** 图标着色, 0 不着色 */
    public void setIconColor(@ColorInt int color) {
        mIconColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        String title = arguments.getString(KEY_TITLE);
        // A title already set through setTitle wins over the one in the arguments.
        if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        mIcons = arguments.getIntArray(KEY_ICONS);
        mTexts = arguments.getStringArray(KEY_TEXTS);
        // Only texts are required, since they decide the number of cells.
        return mTexts != null;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < mTexts.length; i++) {
            // A new horizontal row starts at every index divisible by COLUMNS.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(inflater.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row);
            }
            // Width 0 with weight 1 splits each row evenly.
            row.addView(createCell(inflater, row, i), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // 末行补空位, 保持格宽一致
        int rest = mTexts.length % COLUMNS;
        // For example, 7 texts give rest 1, so two blank views 1px high fill the last row; a count
        // divisible by 3 adds nothing.
        if (row != null && rest != 0) {
            for (int i = rest; i < COLUMNS; i++) {
                row.addView(new View(inflater.getContext()), new LinearLayout.LayoutParams(0, 1, 1f));
            }
        }
        return root;
    }

    private View createCell(LayoutInflater inflater, ViewGroup parent, final int position) {
        // Inflated with the row as parent to get its layout params, but not attached; the caller
        // adds it with its own weighted params.
        View cell = inflater.inflate(R.layout.bsvw_dialog_grid_item, parent, false);
        ImageView icon = (ImageView) cell.findViewById(R.id.bsvw_imgv_grid_item_icon);
        TextView text = (TextView) cell.findViewById(R.id.bsvw_txt_grid_item_text);
        // Shows the icon only when an entry exists at this index and is non-zero. The tint, SRC_IN
        // over the icon's opaque pixels, is applied only to shown icons.
        if (mIcons != null && position < mIcons.length && mIcons[position] != 0) {
            icon.setImageResource(mIcons[position]);
            if (mIconColor != 0) {
                icon.setColorFilter(mIconColor, PorterDuff.Mode.SRC_IN);
            }
        } else {
            icon.setVisibility(View.GONE);
        }
        text.setText(mTexts[position]);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls the listener.
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mTexts[position], position);
                }
            }
        });
        return cell;
    }
}
