/*
 * Builds a rating prompt on top of the message dialog. The title, message and both button labels
 * come from theme strings. The positive button opens the store page for the running app through a
 * market: URI. The negative button only gets a label here.
 */
package com.galmevo.view.dialog.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 好评对话框："去好评"打开应用市场中本应用的页面，"以后再说"关闭。
 */
public class PraiseDialogFragment extends MsgDialogFragment {

    static PraiseDialogFragment newInstance() {
        final PraiseDialogFragment f = new PraiseDialogFragment();
        f.setTitle(ThemeManager.getString(R.string.bsvw_praise_title));
        f.setMsgContent(ThemeManager.getString(R.string.bsvw_praise_content));
        f.setNegativeMsg(R.string.bsvw_praise_later);
        f.setPositiveMsg(R.string.bsvw_praise_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(v.getContext());
            }
        });
        return f;
    }

    private static void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // The context comes from the clicked view, so the activity is started with NEW_TASK.
        // Android needs this flag when a non-Activity context starts an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no installed app handles market: URIs, the exception is caught and the click does
            // nothing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有应用市场时不处理
        }
    }
}
