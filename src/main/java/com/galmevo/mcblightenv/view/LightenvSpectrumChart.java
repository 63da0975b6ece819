/*
 * Draws a spectrum-style chart. setData stores an x start value, one sample per x step and a y
 * range given in hundredths. onDraw then draws a dashed grid with labels, joins the samples with
 * gray segments and fills the area between the curve and the zero line with a left-to-right colour
 * gradient. prepareDraw, drawAxisDesps and drawLines share the layout fields mXStartPadding,
 * mChartWidth, mChartHeight and the per-unit spacings, so they must run in the order onDraw calls
 * them. Every margin is a multiple of txtSize, and the plot spans from y = txtSize down to y =
 * txtSize + mChartHeight.
 */
package com.galmevo.mcblightenv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.wukit.tools.system.SysUtils;

public class LightenvSpectrumChart extends View 
{
    /**
     * The y range is held in hundredths; yRealDataMin and yRealDataMax hold the same bounds
     * divided by 100 (-20 becomes -0.2), and setData keeps both pairs in step.
     */
    private int yDataMin = -20;
    private int yDataMax = 100;
    
    private float yRealDataMin = -0.2f;
    private float yRealDataMax = 1.0f;
    
    private int xDataMin = 350;
    
    private int txtSize = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
    
    /**
     * Samples are in real units and are compared against yRealDataMin/Max, not against the
     * hundredths in yDataMin/Max.
     */
    private float[] mData = new float[] {
            -0.1f, -0.05f, 0.02f, 0.4f, 0.3f, 0.6f, 0.78f, -0.12f, 0.1f, 0.6f,
            -0.1f, -0.05f, 0.02f, 0.4f, 0.3f, 0.6f, 0.78f, -0.12f, 0.1f, 0.6f,
            -0.1f, -0.05f, 0.02f, 0.4f, 0.3f, 0.6f, 0.78f, -0.12f, 0.1f, 0.6f,
            -0.1f, -0.05f, 0.02f, 0.4f, 0.3f, 0.6f, 0.78f, -0.12f, 0.1f, 0.6f,
            -0.1f, -0.05f, 0.02f, 0.4f, 0.3f, 0.6f, 0.78f, -0.12f, 0.1f, 0.6f
    };
    
    private String xAxisDesc = ThemeManager.getString(R.string.lightenv_chart_axis_x);
    private String yAxisDesc = ThemeManager.getString(R.string.lightenv_chart_axis_y);
    
    private Paint mPaint;
    private Paint mReferencePaint;
    private Paint mAlpPaint;
    private TextPaint mTxtPaint;
    
    private int mXStartPadding;
    private int mYStartPadding;
    
    private float mChartWidth;
    private float mChartHeight;
    private float xUnitSpace;
    private float yUnitSpace;
    
    private static final int[] SHADOWS_COLORS = new int[] {
        0xff0d0d0f, 0xff0000de, 0xff0000f1, 0xff00fff3, 0xff00ff01, 0xfffeed00, 0xffff3600, 0xffd40000, 0xff9b0000,
                0xff4c0000, 0xff100000
    };

    public LightenvSpectrumChart(Context context)
    {
        super(context);
        init(context);
    }

    public LightenvSpectrumChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public LightenvSpectrumChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    
    private void init(Context context) 
    {
        initPaints();
    }
    
    private void initPaints() 
    {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xff888888);
        mPaint.setStyle(Paint.Style.FILL);
        
        mReferencePaint = new Paint();
        mReferencePaint.setAntiAlias(true);
        mReferencePaint.setStrokeWidth(2);
        mReferencePaint.setColor(ThemeManager.getColor(R.color.comm_black_20));
        mReferencePaint.setPathEffect(new DashPathEffect(new float[]{8,8}, 0));
        
        mAlpPaint = new Paint();
        mAlpPaint.setAntiAlias(true);
        mAlpPaint.setStrokeWidth(ThemeManager.getDimens(R.dimen.fmwk_dimen_3));
        mAlpPaint.setColor(ThemeManager.getColor(R.color.comm_black_40));
        mAlpPaint.setStyle(Paint.Style.FILL);
        
        mTxtPaint = new TextPaint();
        mTxtPaint.setAntiAlias(true);
        mTxtPaint.setTextSize(txtSize);
        mTxtPaint.setColor(0xff888888);
    }
    
    /**
     * Order matters: prepareDraw sizes the plot, drawAxisDesps computes xUnitSpace, and drawLines
     * reads both.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        prepareDraw(canvas);
        drawAxisDesps(canvas);
        drawLines(canvas);
    }

    
    /**
     * minY and maxY are hundredths, for example -20 and 100 for a range of -0.2 to 1.0. A null
     * array keeps the current samples, while the descriptions are stored as given. Nothing here
     * requests a redraw.
     */
    public void setData(int minX, float[] data, int minY, int maxY, String xaxisDesp, String yaxisDesp) 
    {
        this.xDataMin = minX;
        if (data != null) {
            this.mData = data;
        }
        this.yDataMin = minY;
        this.yDataMax = maxY;
        
        this.yRealDataMin = minY / 100f;
        this.yRealDataMax = maxY / 100f;
        
        this.xAxisDesc = xaxisDesp;
        this.yAxisDesc = yaxisDesp;
    }
    
    private void prepareDraw(Canvas canvas) 
    {
        // Four text heights on the left hold the y labels, and the bottom keeps four for the x
        // labels and title; one more on top is why the plot starts at y = txtSize.
        mXStartPadding = txtSize * 4;
        mYStartPadding = txtSize * 4;
        mChartWidth = getWidth() - mXStartPadding;
        mChartHeight = getHeight() - mYStartPadding - txtSize;
        
        // This is pixels per hundredth; it needs maxY > minY, because equal bounds make the scale
        // infinite.
        yUnitSpace = mChartHeight / (1.0f * (yDataMax - yDataMin));
    }
    
    private void drawShadow(Canvas canvas, Path path) 
    {
        Shader shader = new LinearGradient(mXStartPadding, //x开始位置
                mYStartPadding, //y开始位置
                mXStartPadding + mChartWidth, //x结束位置
                mYStartPadding, //y结束位置
                SHADOWS_COLORS, // 颜色列表
                null, // 渐变点位置，如果为空，默认为平均渐变
                Shader.TileMode.CLAMP); //渲染器平铺模式
        mPaint.setShader(shader);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, mPaint);
        // Clearing the shader lets the axis line and curve segments, which use this same paint,
        // draw plain gray on the next frame.
        mPaint.setShader(null);
    }
    
    private void drawAxisDesps(Canvas canvas) 
    {
        // 先画坐标轴
        canvas.drawLine(mXStartPadding, txtSize + mChartHeight, 
                mXStartPadding + mChartWidth, txtSize + mChartHeight, mPaint);
        
        // 画Y轴标度
        for (int i = yDataMin; i <= yDataMax; i++) {
            if (i % 10 != 0) {
                continue;
            }
            // i = yDataMin maps to the bottom edge and i = yDataMax to the top; the range -20 to
            // 100 gives 13 dashed lines, one every 0.1.
            float y = mChartHeight - yUnitSpace * (i - yDataMin) + txtSize;
            String desp = SysUtils.Format.formatBigDecimal(i/100.0f, 2);
            canvas.drawText(desp, txtSize, y + (txtSize/2), mTxtPaint);
            
            canvas.drawLine(mXStartPadding, y, mXStartPadding + mChartWidth, y, mReferencePaint);
        }
        // 画X轴标度
        xUnitSpace = mChartWidth / (1.0f * mData.length);
        // Each sample gets an equal slot, and the loop runs one slot past the last sample so a
        // tick can land on the right edge. With xDataMin 350 and 50 samples the range covers 350
        // to 400, so only 400 is labelled, at mXStartPadding + mChartWidth.
        for (int i = xDataMin; i <= xDataMin + mData.length; i++) {
            if (i % 100 != 0) {// 每100一个标度
                continue;
            }
            float x = mXStartPadding + xUnitSpace * (i - xDataMin);
            canvas.drawText(String.valueOf(i), x-txtSize, mChartHeight + (txtSize*2.5f), mTxtPaint);
            
            canvas.drawLine(x, txtSize, x, mChartHeight + txtSize, mReferencePaint);
        }
        
        // 各个轴的标题
        canvas.drawText(yAxisDesc, txtSize, txtSize * 3, mTxtPaint);
        canvas.drawText(xAxisDesc, (mChartWidth)/2.0f, mChartHeight + (txtSize * 4), mTxtPaint);
    }
    
    private void drawLines(Canvas canvas) 
    {
        if (mData == null || mData.length == 0) {
            return;
        }
        // 沿着曲线画阴影
        // path 是曲线路径，起点为数组0
        Path path = new Path();
        // The outline starts at the top-left corner of the plot, so after close() the left side of
        // the fill runs from there down to the zero line.
        path.moveTo(mXStartPadding, txtSize);
        for (int i = 0; i < mData.length-1; i++) {
            Point p = new Point();
            Point p2 = new Point();
            
            float tempY = mData[i];
            float tempY2 = mData[i+1];
            p.x = (int) (mXStartPadding + xUnitSpace * i);
            // A sample maps linearly from [yRealDataMin, yRealDataMax] to [bottom, top]; with -0.2
            // to 1.0, the value 0.4 lands at mChartHeight / 2 + txtSize. The int cast truncates to
            // whole pixels.
            p.y = (int) ( mChartHeight - (tempY - yRealDataMin)/(yRealDataMax - yRealDataMin) * mChartHeight + txtSize);
            p2.x = (int) (mXStartPadding + xUnitSpace * (i+1));
            p2.y = (int) ( mChartHeight - (tempY2 - yRealDataMin)/(yRealDataMax - yRealDataMin) * mChartHeight + txtSize);

            path.lineTo(p.x, p.y);
            canvas.drawLine(p.x, p.y, p2.x, p2.y, mPaint);

            // Each pass adds only its start point to the outline, so the last pass must also add
            // its end point or the final sample would be missing from the fill.
            if (i == mData.length - 2) { // 最后一个坐标
                path.lineTo(p2.x, p2.y);
            }
        }
        
        /* 阴影部分数据 */
        float y = mChartHeight - (0 - yRealDataMin)/(yRealDataMax - yRealDataMin) 
                * mChartHeight + txtSize; // 0点在屏幕上的绝对位置
        
        // The last sample sits at mXStartPadding + xUnitSpace * (n - 1), which is this x, so the
        // fill drops straight down to the zero line. With -0.2 to 1.0, that line lies one sixth of
        // the height above the bottom.
        path.lineTo(mXStartPadding + mChartWidth - xUnitSpace, y);
        path.lineTo(mXStartPadding, y);
        
        path.close();// 使这些点构成封闭的多边形
        
        drawShadow(canvas, path);
    }

}
