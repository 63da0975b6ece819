/*
 * Shows a policy text taken from a string resource, parsed as HTML with clickable links inside a
 * scroll view. The dialog has disagree and agree buttons, and outside-touch and back-key
 * cancelling are turned off. buildPolicyConfirmDialog stores the content and theme resources as
 * arguments. onCreate applies the theme, and initArguments requires the content resource before
 * getContentView renders it.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 隐私政策确认对话框：可滚动的政策内容(支持 html 链接) + "不同意"/"同意"按钮，
 * 必须点按钮关闭。
 */
public class PolicyConfirmDialogFragment extends BaseDialogFragment {
    private static final String KEY_CONTENT = "key.pcdf.content";
    private static final String KEY_THEME = "key.pcdf.theme";

    @StringRes
    private int mContentResId;
    @StyleRes
    private int mThemeResId;

    static PolicyConfirmDialogFragment buildPolicyConfirmDialog(@StringRes int contentResId, @StyleRes int themeResId) {
        PolicyConfirmDialogFragment f = new PolicyConfirmDialogFragment();
        Bundle b = new Bundle();
        b.putInt(KEY_CONTENT, contentResId);
        b.putInt(KEY_THEME, themeResId);
        f.setArguments(b);
        f.setTitle(ThemeManager.getString(R.string.bsvw_policy_title));
        f.setNegativeMsg(R.string.bsvw_policy_disagree);
        f.setPositiveMsg(R.string.bsvw_policy_agree, null);
        // With both cancel paths disabled, the buttons are the way to close the dialog.
        f.setTouchCancelEnable(false);
        f.setCancelable(false);
        return f;
    }

    public PolicyConfirmDialogFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments may be absent here, and a theme of 0 keeps the default style. Otherwise the
        // dialog uses STYLE_NO_TITLE with the given theme.
        int theme = args == null ? 0 : args.getInt(KEY_THEME, 0);
        if (theme != 0) {
            setStyle(STYLE_NO_TITLE, theme);
        }
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        mContentResId = arguments.getInt(KEY_CONTENT, 0);
        mThemeResId = arguments.getInt(KEY_THEME, 0);
        // Fails when no content resource was given, so nothing renders without text.
        return mContentResId != 0;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // The scroll view lets long policy text scroll inside the dialog.
        ScrollView scroll = new ScrollView(inflater.getContext());
        TextView content = new TextView(inflater.getContext());
        int pad = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
        content.setPadding(pad, pad, pad, pad);
        content.setTextColor(ThemeManager.getColor(R.color.bsvw_dialog_msg));
        // Html.fromHtml turns the resource string into styled text, and LinkMovementMethod makes
        // its links respond to taps.
        content.setText(Html.fromHtml(ThemeManager.getString(mContentResId)));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        scroll.addView(content);
        return scroll;
    }
}
