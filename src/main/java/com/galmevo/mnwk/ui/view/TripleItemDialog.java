/*
 * Builds a dialog in code: an optional message above three centred text items. Callers create it
 * with buildItemDialog, then set the message, item texts and listener before the view is built,
 * because getContentView reads those fields only when it creates the content. A tap on an item
 * hands the dialog and the item's index to the listener. With no listener, the tap just dismisses
 * the dialog.
 */
package com.galmevo.mnwk.ui.view;

import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mnwk.R;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;

/**
 * 带一段说明和三个竖排选项的对话框；点击选项回调其序号 0..2
 */
public class TripleItemDialog extends BaseDialogFragment {
    public interface TripleItemClickListener {
        void itemClickListener(TripleItemDialog dialog, int index);
    }

    private String mMsg;
    /**
     * The length is fixed at 3, so the content loop always creates three rows, even if setItemText
     * was never called.
     */
    private final String[] mItems = new String[3];
    private TripleItemClickListener mListener;

    public static TripleItemDialog buildItemDialog() {
        return new TripleItemDialog();
    }

    public void setMsg(@StringRes int msgRid) {
        // The string is resolved through ThemeManager when this method runs, not when the dialog
        // is shown.
        mMsg = ThemeManager.getString(msgRid);
    }

    public void setItemText(@StringRes int first, @StringRes int second, @StringRes int third) {
        // The order of the arguments becomes the index sent to the listener: first is 0, second is
        // 1, third is 2.
        mItems[0] = ThemeManager.getString(first);
        mItems[1] = ThemeManager.getString(second);
        mItems[2] = ThemeManager.getString(third);
    }

    public void setItemClickListener(TripleItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels. The same padding is used for the message and for every item.
        int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
        // The message row is left out entirely when setMsg was never called.
        if (mMsg != null) {
            TextView msg = new TextView(inflater.getContext());
            msg.setText(mMsg);
            msg.setPadding(pad, pad, pad, pad);
            msg.setTextColor(ThemeManager.getColor(R.color.bsvw_dialog_msg));
            content.addView(msg);
        }
        for (int i = 0; i < mItems.length; i++) {
            // Copies the index into a final local, so each click handler keeps its own index: 0, 1
            // or 2.
            final int index = i;
            TextView item = new TextView(inflater.getContext());
            item.setText(mItems[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setTextColor(ThemeManager.getColor(R.color.bsvw_dialog_btn_text));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog does not dismiss itself; closing it is
                    // the listener's job.
                    if (mListener != null) {
                        mListener.itemClickListener(TripleItemDialog.this, index);
                    } else {
                        dismiss();
                    }
                }
            });
            content.addView(item);
        }
        return content;
    }
}
