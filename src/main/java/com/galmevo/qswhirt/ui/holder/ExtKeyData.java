/*
 * Wraps one ClibQswIrtExtKey as list data that spans two grid cells, and the nested holder shows
 * it in a single TextView. Binding checks whether the key has been learnt. Learnt keys show only
 * their name, with a themed selector and color state list. Unlearnt keys show the name plus a
 * second line of hint text in white.
 */
package com.galmevo.qswhirt.ui.holder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class ExtKeyData extends BaseHolderData {
    public ClibQswIrtExtKey mExtKey;

    /**
     * The key must be non-null, because getKeyName and onBindView dereference mExtKey without
     * checks.
     */
    public ExtKeyData(@NonNull ClibQswIrtExtKey key) {
        this.mExtKey = key;
    }

    public String getKeyName() {
        // A null key name becomes an empty string, so an unlearnt key with no name shows a leading
        // line break followed by the hint.
        return mExtKey.mName == null ? "" : mExtKey.mName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wfir_list_ext_key_item;
    }

    @Override
    public int getItemSpanSize(int containerSize) {
        // The span is fixed at 2 whatever containerSize is passed.
        return 2;
    }

    public static class ExtKeyHolder extends BaseHolder<ExtKeyData> {
        private TextView mTextView;

        public ExtKeyHolder(View itemView) {
            super(itemView);
            // The whole item view is used as the TextView, so the layout's root must be a TextView
            // or this cast throws.
            mTextView = (TextView) itemView;
        }

        @Override
        public void onBindView(ExtKeyData holderData, int pos) {
            super.onBindView(holderData, pos);
            if (holderData.mExtKey.isHasLearnt()) {
                mTextView.setBackgroundResource(R.drawable.wfir_selector_ext_key_item);
                mTextView.setTextColor(ThemeManager.getColorStateList(R.color.bsvw_color_state_main_or_white));
                mTextView.setText(holderData.getKeyName());
            } else {
                mTextView.setBackgroundResource(R.drawable.wfir_selector_ext_key_unlearn);
                mTextView.setTextColor(Color.WHITE);
                final String s = holderData.getKeyName() + "\n" + ThemeManager.getString(R.string.wfir_key_learn_noting);
                mTextView.setText(s);
            }
        }
    }
}
