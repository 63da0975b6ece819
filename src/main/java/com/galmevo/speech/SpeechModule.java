/*
 * Provides the speech entry as a module whose lifecycle callbacks do no work; it exposes two
 * static registration methods instead. One adds PadSpeechFragment as a main-page tab, and the
 * other installs a FloatBall as the shared speech ball manager. FloatBall keeps the one ImageView
 * it last added. show finds the top activity's content frame, removes any earlier ball and adds a
 * new one anchored bottom-right, and tapping that ball opens PadSpeechFragment. hide detaches and
 * forgets the view, so show and hide can be called repeatedly without stacking balls.
 */
package com.galmevo.speech;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.speech.ui.PadSpeechFragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;

import java.util.ArrayList;

/**
 * 语音模块: 语音入口(主页Tab或悬浮球)
 */
public class SpeechModule implements ModuleInterface {
    private static final String NAME = "module_speech";
    /** 语音Tab权重 */
    private static final int WEIGHT_SPEECH = 64;

    @Override
    public int init() {
        // Returns 0 without any setup; this module registers its entry through the static methods
        // below rather than here.
        return 0;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // This module has no JNI data classes, so it returns null rather than an empty list.
        return null;
    }

    @Override
    public void run() {
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public void procCompatible(String fileDir) {
    }

    @Override
    public void release() {
    }

    /**
     * 旧UI: 语音页面作为主页的一个Tab
     */
    public static void registerSpeechPageTab() {
        CmpgMainTabFragment.registerTabItem(new MainTabData(new BaseTabFragment.TabItemData(
                PadSpeechFragment.class, R.drawable.spch_tab_speech, R.string.spch_title))
                .buildWeight(WEIGHT_SPEECH));
    }

    /**
     * 新UI: 主页显示语音悬浮球, 点击打开语音页面
     */
    public static void registerSpeechFloatball() {
        // Replaces whatever manager was shared before; nothing appears until a caller invokes show
        // on it.
        UiShareData.sSpeechBallManager = new FloatBall();
    }

    /**
     * 盖在当前页面右下角的语音悬浮球
     */
    private static class FloatBall implements UiShareData.SpeechBallManager {
        private ImageView mBall;

        @Override
        public void show() {
            Activity activity = ActivityManager.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
            // Removes a ball left by an earlier show, possibly on another activity, before
            // building a new one, so only one ball is tracked at a time.
            hide();
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            mBall = new ImageView(activity);
            mBall.setId(R.id.spch_float_ball);
            mBall.setImageResource(R.drawable.spch_float_ball);
            mBall.setContentDescription(activity.getString(R.string.spch_title));
            mBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PadSpeechFragment.showThisPage(v.getContext());
                }
            });
            int size = activity.getResources().getDimensionPixelSize(R.dimen.spch_float_ball_size);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
            // Margins scale with the ball size: a 100 px ball sits 50 px from the right edge and
            // 200 px above the bottom.
            lp.rightMargin = size / 2;
            lp.bottomMargin = size * 2;
            content.addView(mBall, lp);
        }

        @Override
        public void hide() {
            if (mBall != null && mBall.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBall.getParent()).removeView(mBall);
            }
            // The field is cleared even when the view had no parent, so the next show starts
            // fresh.
            mBall = null;
        }
    }
}
