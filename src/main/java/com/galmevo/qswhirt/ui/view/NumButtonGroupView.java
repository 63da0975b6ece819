/*
 * A frame view that inflates a ten-digit number pad plus a switch toggle. It implements
 * IndexButton so that each digit press reaches an IndexButtonListener as an index. Tapping the
 * switch text opens the panel: the background becomes themed, the digits show, and taps on the
 * frame are swallowed. Tapping the switch icon closes the panel again. Index-to-value bindings
 * live in a SparseIntArray, while enabling always applies to the whole view.
 */
package com.galmevo.qswhirt.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.view.GroupHelper;

public class NumButtonGroupView extends FrameLayout implements View.OnClickListener, IndexButton {

    private ImageView mIvSw;
    private TextView mTvSw;
    private IndexButtonListener mListener;
    private SparseIntArray mSparseBind = new SparseIntArray();
    private GroupHelper mNumGroupHelper;

    /**
     * Setting this no-op listener while the panel is open makes the frame clickable, so taps on
     * the panel background are consumed by it.
     */
    private OnClickListener mEmptyClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public NumButtonGroupView(@NonNull Context context) {
        this(context, null);
    }

    public NumButtonGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumButtonGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.wfir_layout_num, this);
        mIvSw = (ImageView) findViewById(R.id.iv_num_switch);
        mTvSw = (TextView) findViewById(R.id.tv_num_switch);
        mIvSw.setOnClickListener(this);
        mTvSw.setOnClickListener(this);
        mIvSw.setSoundEffectsEnabled(false);
        mTvSw.setSoundEffectsEnabled(false);

        // All ten digits share this view's onClick, which relies on each digit's text being a
        // number.
        findViewById(R.id.tv_num1).setOnClickListener(this);
        findViewById(R.id.tv_num2).setOnClickListener(this);
        findViewById(R.id.tv_num3).setOnClickListener(this);
        findViewById(R.id.tv_num4).setOnClickListener(this);
        findViewById(R.id.tv_num5).setOnClickListener(this);
        findViewById(R.id.tv_num6).setOnClickListener(this);
        findViewById(R.id.tv_num7).setOnClickListener(this);
        findViewById(R.id.tv_num8).setOnClickListener(this);
        findViewById(R.id.tv_num9).setOnClickListener(this);
        findViewById(R.id.tv_num0).setOnClickListener(this);

        Group numGroup = (Group) findViewById(R.id.num_group);
        mNumGroupHelper = new GroupHelper(numGroup);

        // 取消点击音效
        setSoundEffectsEnabled(false);
        // The loop reaches only this frame's direct children, so deeper views keep their own sound
        // setting.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setSoundEffectsEnabled(false);
        }
    }

    public void setIndexClickListener(IndexButtonListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSw || v == mIvSw) {
            doSwitchNum(v);
        } else {
            TextView tv = (TextView) v;
            // The text must be a plain String holding a number, otherwise the cast or the parse
            // throws. For example, text "7" gives index 7.
            int text = Integer.valueOf((String) tv.getText());
            if (mListener != null) {
                mListener.onIndexClick(this, text);
            }
        }
    }

    public void showNumPanel() {
        mTvSw.setVisibility(INVISIBLE);
        mIvSw.setVisibility(VISIBLE);

        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg, ThemeManager.getColor(R.color.comm_main)));

        setOnClickListener(mEmptyClick);

        mNumGroupHelper.setVisible(VISIBLE);
    }

    public void dismissNumPanel() {
        mIvSw.setVisibility(INVISIBLE);
        mTvSw.setVisibility(VISIBLE);
        mNumGroupHelper.setVisible(INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        // setOnClickListener(null) alone would leave the frame clickable, so setClickable(false)
        // follows to let taps pass through the transparent frame again.
        setOnClickListener(null);
        setClickable(false);
    }

    private void doSwitchNum(View v) {
        if (v == mTvSw) {
            showNumPanel();
        } else {
            dismissNumPanel();
        }
    }

    @Override
    public void setEnable(int index, boolean enable) {
        // The index is ignored, and the whole group view is enabled or disabled.
        setEnabled(enable);
    }

    @Override
    public int getBindValue(int index) {
        // An index that was never bound returns 0, SparseIntArray's default.
        return mSparseBind.get(index);
    }

    @Override
    public void bindValue(int index, int value) {
        mSparseBind.put(index, value);
    }

    @Override
    public int getBindValueIndex(byte value) {
        // Every value returns -1, the no-match result, and the bindings are never searched.
        return -1;
    }
}
