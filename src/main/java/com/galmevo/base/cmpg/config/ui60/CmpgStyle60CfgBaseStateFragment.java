/*
 * Base fragment for the state screens of a configuration flow, showing a state image, a main and a
 * secondary text, a bottom button bar and a step indicator. initView binds every view and builds
 * the progress ring, so all protected setters depend on it having run first, because until then
 * the fields are null. The image area switches between a static picture (setStateImg) and an
 * animated view with the ring as its background (startRcAnim). Clicks on the bar buttons go to
 * this object as the listener, so a concrete subclass supplies the click handling.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.widget.PageIndicatorView;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.view.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p> 配网阶段的状态页面基类; 具有状态图片、状态描述和底部的按钮栏 </p>
 */
public abstract class CmpgStyle60CfgBaseStateFragment extends BaseFragment
        implements SepLinearView.OnItemClickListener {
    // 最长的一次动画播放持续时间 (秒)
    protected static final int SF_UPDATE_TOTAL_TOTAL = 180;

    /**
     * Animated state view; its foreground must be an AnimationDrawable for the start and stop
     * casts to succeed, and its background holds mPgDrawable while animating.
     */
    private ImageView mIvAnimState;
    private ImageView mIvState;
    private TextView mTvState;
    private TextView mTvStateDesc;
    private SepLinearView mSlvView;
    private ShadowLayout mSlShadow;
    private PageIndicatorView mPivView;
    private ProgressDrawable mPgDrawable;

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_cfg_state);
    }

    @Override
    protected void initView() {
        // 标题栏
        getBarHelper().setTitleBarNewStyle();

        mIvAnimState = (ImageView) findViewById(R.id.sc_iv_anim_state);
        mIvState = (ImageView) findViewById(R.id.sc_iv_state);
        mTvState = (TextView) findViewById(R.id.sc_tv_state);
        mTvStateDesc = (TextView) findViewById(R.id.sc_tv_state_desc);
        mSlvView = (SepLinearView) findViewById(R.id.sc_slv);
        mSlShadow = (ShadowLayout) findViewById(R.id.sc_sl);
        mPivView = (PageIndicatorView) findViewById(R.id.piv_view);

        // 为按钮分别设置点击事件回调
        mSlvView.setOnItemClickListener(this);

        // 动画框
        mPgDrawable = new ProgressDrawable(mIvAnimState);
    }

    // 设置失败图片
    protected void setImgFailed() {
        setStateImg(R.drawable.bsvw_colorful_cfg_no);
    }

    // 设置成功的图片
    protected void setImgSuccess() {
        // 成功图片区分明暗主题
        WuThemeStyle theme = WuThemeManager.getManager().getWuTheme();
        int okRes = R.drawable.bsvw_colorful_cfg_ok_light;
        if (theme == WuThemeStyle.BLACK || theme == WuThemeStyle.DARK) {
            okRes = R.drawable.bsvw_colorful_cfg_ok_dark;
        }
        setStateImg(okRes);
    }

    // 设置状态的主要描述
    protected void setStateText(String stateName) {
        mTvState.setText(stateName != null ? stateName : "");
    }

    // 设置状态的次要描述
    protected void setStateDesc(String description) {
        mTvStateDesc.setText(description != null ? description : "");
    }

    // 设置按钮描述, 为null时隐藏按钮栏
    protected void setLinearButton(String[] strings) {
        // INVISIBLE rather than GONE, so the bar's space stays in the layout when it is hidden.
        if (strings == null) {
            mSlShadow.setVisibility(View.INVISIBLE);
        } else {
            mSlShadow.setVisibility(View.VISIBLE);
            // Arrays.asList returns a fixed-size view over the array, so its contents are copied
            // into an ArrayList before being handed to the bar.
            mSlvView.setChildItems(new ArrayList<>(Arrays.asList(strings)));
        }
    }

    // 设置状态图片
    protected void setStateImg(int resId) {
        // Hides the animated view without stopping its animations; stopRcAnim does that.
        mIvAnimState.setVisibility(View.INVISIBLE);
        mIvState.setVisibility(View.VISIBLE);
        mIvState.setImageResource(resId);
    }

    // 启动遥控器配网动画
    protected void startRcAnim() {
        mIvAnimState.setVisibility(View.VISIBLE);
        mIvState.setVisibility(View.INVISIBLE);
        mIvAnimState.setBackground(mPgDrawable);
        ((AnimationDrawable) mIvAnimState.getDrawable()).start();
        // 180 s becomes 180000 ms, the time for the ring to go from 0 to 360 degrees.
        mPgDrawable.startAnim(SF_UPDATE_TOTAL_TOTAL * 1000L);
    }

    // 停止动画
    protected void stopRcAnim() {
        ((AnimationDrawable) mIvAnimState.getDrawable()).stop();
        mPgDrawable.stopAnim();
    }

    /**
     * 关闭界面，等待1秒
     */
    public void postFinish() {
        // Delays finish() by 1000 ms, so the last state stays visible for one second.
        postDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * 设置整个配网的总步骤数量
     *
     * @param size         步骤数量 (为0时隐藏)
     * @param selectedIndx 当前选择的步骤
     */
    protected void setPageStep(int size, int selectedIndx) {
        // Only exactly 0 hides the indicator; any other size, including a negative one, is passed
        // to it unchanged.
        if (size == 0) {
            mPivView.setVisibility(View.INVISIBLE);
        } else {
            mPivView.setVisibility(View.VISIBLE);
            mPivView.setTotalIndic(size);
            mPivView.setCurrentIndic(selectedIndx);
        }
    }

    /**
     * Ring drawable: a full background circle plus an arc that starts at 12 o'clock and grows
     * clockwise as the animator runs, while the host view fades in.
     */
    private static class ProgressDrawable extends Drawable {
        ValueAnimator mAnim;
        RectF mRectF;
        float mSweepAng = 0;
        private View mView;
        private Paint mProgressPaint;

        int mBgColor;
        int mStrokeColor;
        int mStrokeSize;

        ProgressDrawable(View view) {
            mView = view;
            mBgColor = Colors.getSchemeColor(Colors.UiColorScheme.OtherColor8);
            mStrokeColor = Colors.getSchemeColor(Colors.UiColorScheme.OtherColor1);

            mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mProgressPaint.setStyle(Paint.Style.STROKE);

            mStrokeSize = ThemeManager.getDimens(R.dimen.dp_10);
            mProgressPaint.setStrokeWidth(mStrokeSize);

            mRectF = new RectF();

            mAnim = ValueAnimator.ofFloat(0, 360f);
            mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mSweepAng = (float) animation.getAnimatedValue();
                    // Alpha follows progress but is held at 0.4 or more, for example 90 degrees
                    // gives 0.25 which is raised to 0.4, and 180 gives 0.5. It is applied to the
                    // host view, not to this drawable.
                    float alpha = mSweepAng / 360f;
                    if (alpha < 0.4) {
                        alpha = 0.4f;
                    }
                    mView.setAlpha(alpha);
                    invalidateSelf();
                }
            });
        }

        public void startAnim(long time) {
            // Resets the sweep and cancels any running animation, so each call restarts the ring
            // from 0.
            mSweepAng = 0;
            mAnim.cancel();
            mAnim.start();
            mAnim.setDuration(time);
        }

        public void stopAnim() {
            mSweepAng = 0;
            mAnim.cancel();
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // Insets the arc box by the stroke width on every side, so with 100x100 bounds and a
            // 10 px stroke the box runs from 10 to 90.
            mRectF.set(bounds.left + mStrokeSize, bounds.top + mStrokeSize, bounds.right - mStrokeSize, bounds.bottom - mStrokeSize);
            // Bounds smaller than two stroke widths give a negative box, and then nothing is
            // drawn.
            if (mRectF.width() < 0 || mRectF.height() < 0) {
                return;
            }

            mProgressPaint.setColor(mBgColor);
            // The radius comes from centerX alone, so it matches the arc only when the bounds
            // start at x = 0 and are square.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.centerX() - mStrokeSize, mProgressPaint);

            mProgressPaint.setColor(mStrokeColor);
            canvas.drawArc(mRectF, -90f, mSweepAng, false, mProgressPaint);
        }

        @Override
        public void setAlpha(int i) {
            return;
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            return;
        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
}
