/*
 * Draws a button that starts as one rounded bar of text and, when animated, splits into up to four
 * separate pill-shaped segments, each with its own label; an opposite animation merges them back.
 * onSizeChanged builds both animator sets from the view height, so start and resetByAnim work only
 * after layout. The animators write shared fields (corner radius, segment inset, text alpha) that
 * onDraw reads to place the rectangles and pick the label set. onTouchEvent hit-tests the same
 * rectangles to report which segment was tapped. An optional countdown triggers the merge on its
 * own after a set number of seconds.
 */
package com.galmevo.view.button;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.wukit.tools.common.CountDownTimer;
import com.galmevo.wukit.tools.system.SysUtils;

public class AnimationButton extends View {

    /**
     * animationFinish fires when the split ends, onRecovered when the merge ends, and
     * onClickListener when a touch is lifted over the same segment it went down on while no
     * animation runs.
     */
    public interface AnimationButtonListener {
        void onClickListener(boolean isSplited, String text);

        void onRecovered();

        void animationFinish();
    }

    private AnimationButtonListener animationButtonListener;

    private AnimatorSet animatorSet;
    private ValueAnimator animator_rect_to_angle;
    private ValueAnimator animator_rect_to_square;
    private ValueAnimator animator_text_show;
    private AnimatorSet animatorBackSet;
    private ValueAnimator animator_rect_to_angle_back;
    private ValueAnimator animator_rect_to_square_back;
    private ValueAnimator animator_text_show_back;

    /**
     * -1 means no segment; 0 to 3 index both the segment rectangles and afterString.
     */
    private static final int ITEM_DEFAULTE = -1;
    private static final int ITEM_POS_1 = 0;
    private static final int ITEM_POS_2 = 1;
    private static final int ITEM_POS_3 = 2;
    private static final int ITEM_POS_4 = 3;

    /***
     * 动画按钮的宽高
     */
    private int width, height;

    /***
     * 圆形的角度
     */
    private int circleAngle = 5;

    /***
     * 分裂模式前、后圆形之间的距离
     */
    private int two_circle_distance;
    /**
     * Full inset each segment gets once split, equal to height / afterNum; for a height of 80 and
     * four segments this is 20.
     */
    private int default_two_circle_distance;

    /***
     * 前的背景颜色值 后的背景颜色值
     */
    private int bg_color = 0xffbc7d53;
    /**
     * Fill used while the segments touch; the touch handler swaps it to pressedColor while a
     * finger is down.
     */
    private int __bg_color = bg_color;

    /***
     * 分裂后的底色
     */
    private int splitedBgColor = 0xffffffff;

    /***
     * 文本颜色
     */
    private int text_color = 0xffffffff;

    /**
     * 按下的颜色
     */
    private int pressedColor = Color.GRAY;

    private String beforString = "确认完成";
    private String[] afterString = new String[]{"测试1", "测试2", "测试3", "测试4"};

    /***
     * 是否已经分裂
     */
    private boolean isSpliteShow = false;


    /***
     * 文本画笔 背景画笔
     */
    private Paint textPaint, paint;

    /***
     * 动画持续时间
     */
    private int duration = 500;

    /**
     * draw_oval_to_circle and findTouchItem handle at most four segments, so entries past the
     * fourth are never drawn or hit.
     */
    private int afterNum = 4; // 分裂后的个数

    /**
     * Both the starting corner radius and the overlap between neighbouring rectangles, so that
     * before splitting they merge into one bar.
     */
    private int padding = 5; // 圆角最大角度padding值

    private Rect textRect = new Rect(); // 矩形 用来显示文字的
    private RectF rectfAll = new RectF();
    private RectF rectf1 = new RectF();
    private RectF rectf2 = new RectF();
    private RectF rectf3 = new RectF();
    private RectF rectf4 = new RectF();

    /**
     * Applied to textPaint at the start of every drawText, so it overrides the size set in
     * initPaint.
     */
    private int textSize = SysUtils.Dimen.dp2px(8);

    private CountDownTimer downTimer;
    /**
     * 当前按下的位置
     */
    private int curPos = ITEM_DEFAULTE;

    // 是否自动复位
    private boolean isAutoBack = false;
    // 自动复位时间间隔
    private int backDurtion = 3;

    // 动画进行中
    private boolean isAnimating = false;

    /***
     * 有些view在通过代码创建的时候用到
     * <p>
     * context 上下文对象
     */
    public AnimationButton(Context context) {
        this(context, null);
    }

    /***
     * 有些view通过布局文件生成时调用，其中包含了自定义属性的定义 context 上下文对象 attrs 属性的集合
     */
    public AnimationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /***
     * 只有这个view在布局文件中声明了默认风格的时候才会被使用 context 上下文对象 attrs 属性的集合 defStyles
     * 默认的风格，如果不是0 就表示一个在主题中的一个风格的资源ID
     */
    public AnimationButton(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        initPaint();
        // Being clickable makes View.onTouchEvent claim ACTION_DOWN, which is what lets the later
        // ACTION_UP and ACTION_CANCEL events reach this view.
        setClickable(true);
    }

    public void setAnimationButtonListener(AnimationButtonListener animationButtonListener) {
        this.animationButtonListener = animationButtonListener;
    }

    /***
     * 文本颜色
     * <p>
     * color 文本颜色
     */
    public void setTextColor(int color) {
        this.text_color = color;
        // Set on the paint at once, but text alpha is still driven by the animators.
        textPaint.setColor(text_color);
    }

    /***
     * 文本大小
     * <p>
     * size 文本大小
     */
    public void setTextSize(int size) {
        // Only stored; drawText reads it on the next draw.
        this.textSize = size;
    }

    /***
     * 设置动画持续时长
     * <p>
     * time 动画持续时长
     */
    public void setAnimatDurtion(int time) {
        this.duration = time;
    }

    public void setPressedColor(int color) {
        pressedColor = color;
    }

    /***
     * 是否能够自动复位
     * <p>
     * autoBack 是否自动复位
     */
    public void setAutoBack(boolean autoBack) {
        this.isAutoBack = autoBack;
    }

    /***
     * 自动复位的时间间隔
     * <p>
     * time 时间间隔
     */
    public void setAutoBackTime(int time) {
        this.backDurtion = time;
        // The timer is rebuilt so its own length matches the new interval in seconds.
        initCountDownTimer(backDurtion);
    }

    /***
     * 尺寸变化时记录宽高并初始化动画
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.width = w;
        this.height = h;
        // 初始化分开的圆心之间的距离
        default_two_circle_distance = this.height / afterNum;
        // Both sets are rebuilt on every size change because their start and end values come from
        // the height and from default_two_circle_distance.
        initAnimation();
        initBackAnimation();
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        set_rect_to_angle_animation(false);
        set_rect_to_circle_animation(false);
        set_text_show_animation(false);
        animatorSet = null;
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            // Radius and inset animate together, and the label fade-in starts only after the
            // radius ends; from that moment circleAngle equals height / 2 and drawText switches to
            // the split labels.
            animatorSet
                    .play(animator_rect_to_angle)
                    .before(animator_text_show)
                    .with(animator_rect_to_square);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // isSpliteShow is set only when the animation ends, so taps during it still
                    // report the unsplit state, and the touch handler ignores them anyway while
                    // isAnimating is true.
                    isAnimating = false;
                    isSpliteShow = true;
                    if (animationButtonListener != null) {
                        animationButtonListener.animationFinish();
                    }
                    if (isAutoBack) {
                        // With auto-back on, the countdown starts here, backDurtion seconds times
                        // 1000 ms (3 gives 3000), and its onFinish calls resetByAnim.
                        downTimer.start(backDurtion * 1000);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }
    }

    /**
     * 初始化恢复原状的动画
     */
    private void initBackAnimation() {
        set_rect_to_angle_animation(true);
        set_rect_to_circle_animation(true);
        set_text_show_animation(true);
        animatorBackSet = null;
        if (animatorBackSet == null) {
            animatorBackSet = new AnimatorSet();
            // The reverse order: split labels fade out first, then the radius shrinks and the
            // inset closes together, while the square animator brings the single label back in.
            animatorBackSet.play(animator_rect_to_angle_back)
                    .after(animator_text_show_back)
                    .with(animator_rect_to_square_back);
            animatorBackSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isSpliteShow = false;
                    if (animationButtonListener != null) {
                        animationButtonListener.onRecovered();
                    }
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }
    }


    /***
     * 矩形变换为角度的动画
     */
    private void set_rect_to_angle_animation(boolean isBack) {
        if (isBack) {
            // Runs from the pill radius down to the starting radius of padding.
            animator_rect_to_angle_back = ValueAnimator.ofInt(height / 2, padding);
            animator_rect_to_angle_back.setDuration(duration);
            animator_rect_to_angle_back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Clearing curPos means a press that began before the merge cannot match a
                    // segment on release.
                    curPos = ITEM_DEFAULTE;
                    int curr_angle = (int) animation.getAnimatedValue();
                    circleAngle = curr_angle;
                    invalidate();
                }
            });
        } else {
            // A radius of half the height rounds each segment's short ends fully; with height 80
            // it goes from 5 to 40.
            animator_rect_to_angle = ValueAnimator.ofInt(padding, height / 2);
            animator_rect_to_angle.setDuration(duration);
            animator_rect_to_angle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curr_angle = (int) animation.getAnimatedValue();
                    circleAngle = curr_angle;
                    invalidate();
                }
            });
        }
    }

    /***
     * 矩形变成圆的动画
     */
    private void set_rect_to_circle_animation(boolean isBackAnimation) {
        if (isBackAnimation) {
            animator_rect_to_square_back = ValueAnimator.ofInt(default_two_circle_distance, 0);
            animator_rect_to_square_back.setDuration(duration);
            animator_rect_to_square_back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curr_center_distance = (int) animation.getAnimatedValue();
                    two_circle_distance = curr_center_distance;
                    // Text alpha follows the inset inversely; with a full inset of 20 and a
                    // current one of 10, alpha is 255 - 255 * 10 / 20 = 255 - 127 = 128. During
                    // the merge the single label fades in as the gap closes.
                    int alpha = 255 - (255 * two_circle_distance / default_two_circle_distance);
                    textPaint.setAlpha(alpha);
                    invalidate();
                }
            });
        } else {
            animator_rect_to_square = ValueAnimator.ofInt(0, default_two_circle_distance);
            animator_rect_to_square.setDuration(duration);
            animator_rect_to_square.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curr_center_distance = (int) animation.getAnimatedValue();
                    two_circle_distance = curr_center_distance;
                    // Same formula while splitting, so the single label fades from 255 to 0 as the
                    // segments separate, before animator_text_show fades in the split labels.
                    int alpha = 255 - (255 * two_circle_distance / default_two_circle_distance);
                    textPaint.setAlpha(alpha);
                    invalidate();
                }
            });
        }
    }

    /***
     * 之前文本隐藏 之后文本显示的动画
     */
    private void set_text_show_animation(boolean isBackAnimation) {
        if (isBackAnimation) {
            // Fades the split labels out while circleAngle is still height / 2, which is what
            // keeps the split labels on screen during this step.
            animator_text_show_back = ValueAnimator.ofInt(255, 0);
            animator_text_show_back.setDuration(duration);
            animator_text_show_back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curr_alpha = (int) animation.getAnimatedValue();
                    textPaint.setAlpha(curr_alpha);
                    invalidate();
                }
            });
        } else {
            // Starts at 0 because the square animator has already faded the text to 0 by the time
            // this one runs.
            animator_text_show = ValueAnimator.ofInt(0, 255);
            animator_text_show.setDuration(duration);
            animator_text_show.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curr_alpha = (int) animation.getAnimatedValue();
                    textPaint.setAlpha(curr_alpha);
                    invalidate();
                }
            });
        }
    }

    /***
     * 初始化画笔
     */
    private void initPaint() {
        // One paint fills every segment; its color is set again before each rectangle in
        // draw_oval_to_circle.
        paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(__bg_color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(40);
        textPaint.setColor(text_color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        // The timer exists from construction, so the auto-back code can start it before
        // setAutoBackTime is ever called.
        initCountDownTimer(backDurtion);

    }

    private void initCountDownTimer(int duration) {
        // The parameter is in seconds; ticks are ignored and only the finish matters, where it
        // merges the segments back.
        downTimer = new CountDownTimer(duration * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                resetByAnim();
            }
        };
    }

    /***
     * 设置分裂后的文本内容 afterString 数据源
     */
    public void setSplitText(String[] afterString) {
        // afterNum comes from the array length; drawText reads entries 0 and 1 unconditionally and
        // up to index 3, so two to four entries are expected.
        this.afterNum = afterString.length;
        this.afterString = afterString;
        // 初始化分开的圆心之间的距离
        default_two_circle_distance = height / afterNum;
    }

    /**
     * 设置分解前的文字
     */
    public void setBeforText(String beforString) {
        this.beforString = beforString;
    }

    /***
     * 设置背景颜色
     *
     */
    public void setBgColor(int bgColor) {
        this.bg_color = bgColor;
        this.__bg_color = bgColor;
        // bg_color is the split fill, and __bg_color is reset as well so the unsplit fill matches.
        paint.setColor(bg_color);
    }

    /**
     * 设置分解后的背景颜色
     */
    public void setSplitedBgColor(int color) {
        this.splitedBgColor = color;
    }


    /***
     * 绘制 分别绘制背景 和 文本
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // splitedBgColor fills the whole view first and shows through the gaps between separated
        // segments.
        canvas.drawColor(splitedBgColor);
        draw_oval_to_circle(canvas);
        drawText(canvas);
    }


    private void draw_oval_to_circle(Canvas canvas) {
        // Each segment's width comes from the width minus padding. For a width of 405, padding 5
        // and four segments, divierWidth is 100. With zero inset, rectf1 spans 0 to 105 and rectf2
        // spans 95 to 205, overlapping into one bar. With an inset of 20, they span 20 to 85 and
        // 115 to 185, leaving a 30 px gap.
        int divierWidth = (width - padding) / afterNum;
        rectf1.left = 0 + two_circle_distance;
        rectf1.top = 0;
        rectf1.right = divierWidth + padding - two_circle_distance;
        rectf1.bottom = height;

        rectf2.left = divierWidth + two_circle_distance - padding;
        rectf2.top = 0;
        rectf2.right = divierWidth * 2 + padding - two_circle_distance;
        rectf2.bottom = height;

        if (afterNum > 2) {
            rectf3.left = divierWidth * 2 + two_circle_distance - padding;
            rectf3.top = 0;
            rectf3.right = divierWidth * 3 + padding - two_circle_distance;
            rectf3.bottom = height;
        }

        if (afterNum > 3) {
            rectf4.left = divierWidth * 3 + two_circle_distance - padding;
            rectf4.top = 0;
            rectf4.right = divierWidth * 4 + padding - two_circle_distance;
            rectf4.bottom = height;
        }


        // While any inset exists the fill is bg_color, so the pressed color shows only while the
        // segments still touch.
        if (two_circle_distance > 0) {
            paint.setColor(bg_color);
        } else {
            paint.setColor(__bg_color);
        }

        canvas.drawRoundRect(rectf1, circleAngle, circleAngle, paint);

        if (two_circle_distance > 0) {
            paint.setColor(bg_color);
        } else {
            paint.setColor(__bg_color);
        }

        canvas.drawRoundRect(rectf2, circleAngle, circleAngle, paint);

        if (afterNum > 2) {
            if (two_circle_distance > 0) {
                paint.setColor(bg_color);
            } else {
                paint.setColor(__bg_color);
            }
            canvas.drawRoundRect(rectf3, circleAngle, circleAngle, paint);
        }

        if (afterNum > 3) {
            if (two_circle_distance > 0) {
                paint.setColor(bg_color);
            } else {
                paint.setColor(__bg_color);
            }
            canvas.drawRoundRect(rectf4, circleAngle, circleAngle, paint);
        }

    }

    private int findTouchItem(float x, float y) {
        // Rectangles are tested left to right, so a point in an overlap before splitting belongs
        // to the earlier segment.
        if (rectf1.contains(x, y)) {
            return ITEM_POS_1;
        }
        if (rectf2.contains(x, y)) {
            return ITEM_POS_2;
        }
        if (afterNum > 2 && rectf3.contains(x, y)) {
            return ITEM_POS_3;
        }
        if (afterNum > 3 && rectf4.contains(x, y)) {
            return ITEM_POS_4;
        }
        return -1;
    }

    /**
     * 当操作按钮的时候调用
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch while split and auto-back is on starts the countdown again with the full
                // interval.
                if (isAutoBack && isSpliteShow) {
                    downTimer.start(backDurtion * 1000);
                }
                curPos = findTouchItem(event.getX(), event.getY());
                // curPos records the segment under the finger at down so that release can confirm
                // the same segment.
                __bg_color = pressedColor;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                __bg_color = bg_color;
                int itemPos = findTouchItem(event.getX(), event.getY());
                // A click counts only if the finger lifts over the same segment, or outside all of
                // them, as where it went down, and never during an animation.
                if (itemPos == curPos && !isAnimating) {
                    String clickText = "";
                    // The text is picked from afterString even before splitting; the listener
                    // tells the two states apart by isSplited. A release outside every segment
                    // reports an empty string.
                    if (curPos >= 0) {
                        clickText = afterString[itemPos];
                    }
                    if (animationButtonListener != null) {
                        animationButtonListener
                                .onClickListener(isSpliteShow, clickText);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                __bg_color = bg_color;
                invalidate();
                break;
        }
        // Returning the base result keeps the normal click handling that setClickable enabled.
        return super.onTouchEvent(event);
    }


    /***
     * 绘制文本 当分裂的时候绘制每个item的文本内容 没有分裂的时候文本为一个整体
     */
    private void drawText(Canvas canvas) {
        textPaint.setTextSize(textSize);
        // Split labels are drawn only when the radius has reached exactly half the height, which
        // is both the end of the split radius animation and the start of the merge.
        if (circleAngle == height / 2) {
            // 绘制分裂后各项的文字
            textRect.left = (int) rectf1.left;
            textRect.top = 0;
            textRect.right = (int) rectf1.right;
            textRect.bottom = height;
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // This baseline centers the text vertically: for a height of 80 with font top -24 and
            // bottom 6, it is (80 - 6 + 24) / 2 = 49, so the glyphs span 25 to 55 around the
            // middle at 40.
            int baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(afterString[0], textRect.centerX(), baseline, textPaint);

            textRect.left = (int) rectf2.left;
            textRect.top = 0;
            textRect.right = (int) rectf2.right;
            textRect.bottom = height;
            Paint.FontMetricsInt fontMetrics1 = textPaint.getFontMetricsInt();
            int baseline1 = (textRect.bottom + textRect.top - fontMetrics1.bottom - fontMetrics1.top) / 2;
            canvas.drawText(afterString[1], textRect.centerX(), baseline1, textPaint);

            if (afterNum > 2) {
                textRect.left = (int) rectf3.left;
                textRect.top = 0;
                textRect.right = (int) rectf3.right;
                textRect.bottom = height;
                Paint.FontMetricsInt fontMetrics2 = textPaint.getFontMetricsInt();
                int baseline2 = (textRect.bottom + textRect.top - fontMetrics2.bottom - fontMetrics2.top) / 2;
                canvas.drawText(afterString[2], textRect.centerX(), baseline2, textPaint);
            }

            if (afterNum > 3) {
                textRect.left = (int) rectf4.left;
                textRect.top = 0;
                textRect.right = (int) rectf4.right;
                textRect.bottom = height;
                Paint.FontMetricsInt fontMetrics2 = textPaint.getFontMetricsInt();
                int baseline2 = (textRect.bottom + textRect.top - fontMetrics2.bottom - fontMetrics2.top) / 2;
                canvas.drawText(afterString[3], textRect.centerX(), baseline2, textPaint);
            }
        } else {
            textRect.left = 0;
            textRect.top = 0;
            textRect.right = width;
            textRect.bottom = height;
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(beforString, textRect.centerX(), baseline, textPaint);
        }
    }

    /**
     * 开始动画
     */
    public void start() {
        // animatorSet is created in onSizeChanged, so this needs the view to have been laid out.
        animatorSet.start();
    }

    /**
     * 动画恢复
     */
    public void resetByAnim() {
        // Also called by the auto-back countdown when it finishes.
        animatorBackSet.start();
    }

    /**
     * 按钮初始化。
     */
    public void reset() {
        // Puts the shape straight back to the unsplit values with no animation and no listener
        // callback; 5 equals the starting radius padding.
        circleAngle = 5;
        two_circle_distance = 0;
        default_two_circle_distance = height / afterNum;
        textPaint.setAlpha(255);
        invalidate();
    }

}
