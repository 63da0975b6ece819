/*
 * Draws a thermostat face in onDraw from the state held in its fields: a gradient disc in the
 * chosen color group, and a 270-degree track with a white arc showing where the set temperature
 * lies between min and max. Centered text lines sit on the disc. Each setter only stores a value
 * and invalidates. A NaN temperature or power off shows a placeholder instead of a value.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 温控面板：渐变色圆盘，外圈弧线标出设定温度在温度范围内的位置，圆盘中间显示设定温度、
 * 状态文字，下方可显示室温和定时信息。颜色组由 {@link #setColors(int[][])} 给出，
 * 每组为 {上方颜色, 下方颜色}，按状态下标选用。
 */
public class TmcPanelView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * Starts with one gray group, so onDraw always has a group to pick.
     */
    private int[][] mColors = {{0xFF9E9E9E, 0xFF616161}};
    private int mColorIdx = 0;
    private boolean mPower = false;
    private float mMinTemp = 16f;
    private float mMaxTemp = 30f;
    /**
     * NaN means there is no value yet; the temperature text and arc, or the room line, stay hidden
     * until a number arrives.
     */
    private float mTemp = Float.NaN;
    private float mRoomTemp = Float.NaN;
    private String mStatText = "";
    private String mModeText = "";
    private String mTimeText = "";
    private boolean mRoomContentVisible = true;
    private boolean mTimeContentVisible = false;
    private boolean mTimeOn = false;

    public TmcPanelView(Context context) {
        this(context, null);
    }

    public TmcPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
    }

    /** 颜色组, 每组 {上方颜色, 下方颜色} */
    public void setColors(int[][] colors) {
        // A null or empty array is ignored, so at least one group stays in place.
        if (colors != null && colors.length > 0) {
            mColors = colors;
        }
        invalidate();
    }

    /** 没有模式文字时显示的状态文字 */
    public void setDefStatText(String text) {
        mStatText = text == null ? "" : text;
        invalidate();
    }

    public void setRoomHumContentVisible(boolean visible) {
        mRoomContentVisible = visible;
        invalidate();
    }

    public void setTempRang(float min, float max) {
        // Bounds given in either order are sorted; for example, (30, 16) becomes 16 to 30.
        mMinTemp = Math.min(min, max);
        mMaxTemp = Math.max(min, max);
        invalidate();
    }

    /**
     * @param power    是否开机
     * @param colorIdx 颜色组下标
     */
    public void setPanelStat(boolean power, int colorIdx) {
        mPower = power;
        mColorIdx = colorIdx;
        invalidate();
    }

    /**
     * @param anim     是否只刷新变化的部分(本控件总是整体重画)
     * @param colorIdx 颜色组下标
     * @param modeText 模式文字, 空则显示默认状态文字
     */
    public void setPanelMode(boolean anim, int colorIdx, String modeText) {
        mColorIdx = colorIdx;
        mModeText = modeText == null ? "" : modeText;
        invalidate();
    }

    public void setTempValue(float temp) {
        mTemp = temp;
        invalidate();
    }

    public void setRoomTemp(float roomTemp) {
        mRoomTemp = roomTemp;
        invalidate();
    }

    public void setTimeContentVisible(boolean visible) {
        mTimeContentVisible = visible;
        invalidate();
    }

    /**
     * @param on   定时开机(true)还是定时关机
     * @param text 剩余时间文字
     */
    public void setTimeImgAndText(boolean on, String text) {
        mTimeOn = on;
        mTimeText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float cx = w / 2;
        float cy = h / 2;
        // All geometry scales with the shorter side. For size 300, the stroke is 10, the arc
        // radius 130 and the disc radius 110, so the stroke fits inside the view.
        float stroke = size / 30f;
        float r = size / 2 - stroke * 2;
        // An out-of-range color index is clamped to the first or last group.
        int[] colors = mColors[Math.max(0, Math.min(mColorIdx, mColors.length - 1))];
        int top = colors[0];
        int bottom = colors.length > 1 ? colors[1] : colors[0];
        mPaint.setShader(new LinearGradient(0, cy - r, 0, cy + r, top, bottom, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r - stroke * 2, mPaint);
        mPaint.setShader(null);

        // 外圈: 温度范围 270 度, 已到达部分为白色
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(0x55FFFFFF);
        // The track starts at 135 degrees (lower left) and sweeps 270 degrees clockwise over the
        // top to the lower right, leaving the bottom open.
        canvas.drawArc(mRect, 135, 270, false, mArcPaint);
        if (mPower && !Float.isNaN(mTemp) && mMaxTemp > mMinTemp) {
            // The progress is clamped to 0..1; range 16-30 with temperature 23 gives 0.5 and a
            // 135-degree white arc. It is drawn only when powered on with a non-empty range.
            float ratio = Math.max(0, Math.min(1, (mTemp - mMinTemp) / (mMaxTemp - mMinTemp)));
            mArcPaint.setColor(Color.WHITE);
            canvas.drawArc(mRect, 135, 270 * ratio, false, mArcPaint);
        }

        mTextPaint.setTextSize(size / 5f);
        // While the panel is off or the temperature is unknown, the large text reads "--".
        String tempText = mPower && !Float.isNaN(mTemp) ? formatTemp(mTemp) + "\u00B0" : "--";
        canvas.drawText(tempText, cx, cy + size / 20f, mTextPaint);
        mTextPaint.setTextSize(size / 16f);
        String stat = TextUtils.isEmpty(mModeText) ? mStatText : mModeText;
        canvas.drawText(stat, cx, cy - size / 7f, mTextPaint);
        float lineY = cy + size / 6f;
        // The lower lines stack downward from one sixth of the size below center, so the time line
        // moves up when the room line is hidden.
        if (mRoomContentVisible && !Float.isNaN(mRoomTemp)) {
            canvas.drawText(formatTemp(mRoomTemp) + "\u00B0", cx, lineY, mTextPaint);
            lineY += size / 14f;
        }
        if (mTimeContentVisible && !TextUtils.isEmpty(mTimeText)) {
            canvas.drawText((mTimeOn ? "\u23F0 " : "\u23FB ") + mTimeText, cx, lineY, mTextPaint);
        }
    }

    private static String formatTemp(float t) {
        // Whole values print without decimals, and other values round to one decimal; for example,
        // 24.0 gives 24 and 23.46 gives 23.5.
        return t == (int) t ? String.valueOf((int) t) : String.valueOf(Math.round(t * 10) / 10f);
    }
}
