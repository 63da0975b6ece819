/*
 * Draws a strobe waveform. setData stores samples in the same units as the y range, plus a time
 * span in milliseconds. onDraw draws a dashed grid, y labels and x labels in ms, then a chain of
 * cubic Bezier segments through the samples that is closed back to the first sample. prepareDraw,
 * drawAxisDesps and drawLines share the layout fields, and drawLines uses the xUnitSpace set in
 * drawAxisDesps, so onDraw's order must be kept. Margins are multiples of txtSize, and the plot
 * spans from y = txtSize to txtSize + mChartHeight.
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
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class LightenvStrobeChart extends View 
{
    /**
     * These bounds are in the samples' own units; drawLines normalises the raw values against them
     * directly, with no division by 100.
     */
    private int yDataMin = 0;
    private int yDataMax = 100;
    
    /**
     * xDataMin and xDataMax are only used to build the millisecond labels; xDataMin also offsets
     * the tick test in drawAxisDesps.
     */
    private int xDataMin = 0;   // 时间
    private float xDataMax = 2000.0f;
    
    private int txtSize = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
    
    /**
     * There are twenty samples here, which matches the four quarter-span labels placed every five
     * samples.
     */
    private float[] mData = new float[] {
            -0.1f, -0.05f, 0.02f, 0.4f, 0.3f, 0.6f, 0.78f, -0.12f, 0.1f, 0.6f,
            -0.1f, -0.05f, 0.02f, 0.4f, 0.3f, 0.6f, 0.78f, -0.12f, 0.1f, 0.6f
    };
    
    private String xAxisDesc = "";
    private String yAxisDesc = "";
    
    private Paint mPaint;
    private Paint mReferencePaint;
    private Paint mLinePaint;
    private TextPaint mTxtPaint;
    
    private int mXStartPadding;
    private int mYStartPadding;
    
    private float mChartWidth;
    private float mChartHeight;
    private float xUnitSpace;
    private float yUnitSpace;
    
    private static final int[] SHADOWS_COLORS = new int[] {
        0xfff66750, 0xffffffff
    };

    public LightenvStrobeChart(Context context)
    {
        super(context);
        init(context);
    }

    public LightenvStrobeChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public LightenvStrobeChart(Context context, AttributeSet attrs, int defStyle)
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
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        mReferencePaint = new Paint();
        mReferencePaint.setAntiAlias(true);
        mReferencePaint.setStrokeWidth(2);
        mReferencePaint.setColor(ThemeManager.getColor(R.color.comm_black_20));
        mReferencePaint.setPathEffect(new DashPathEffect(new float[]{8,8}, 0));
        
        // STROKE style keeps drawPath from filling the region enclosed by each curve segment, so
        // only the line itself is drawn.
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(ThemeManager.getDimens(R.dimen.fmwk_dimen_2));
        mLinePaint.setColor(ThemeManager.getColor(R.color.lightenv_page_bg_end));
        mLinePaint.setStyle(Paint.Style.STROKE);
        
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
     * xDataMin is written from minX and then from xMin, so xMin is the value kept. A null array
     * keeps the current samples, and nothing here requests a redraw.
     */
    public void setData(int minX, float[] data, int minY, int maxY, int xMin, float xMax,
            String xaxisDesp, String yaxisDesp) 
    {
        this.xDataMin = minX;
        if (data != null) {
            this.mData = data;
        }
        this.yDataMin = minY;
        this.yDataMax = maxY;
        
        this.xDataMin = xMin;
        this.xDataMax = xMax;
        
        this.xAxisDesc = xaxisDesp;
        this.yAxisDesc = yaxisDesp;
    }
    
    private void prepareDraw(Canvas canvas) 
    {
        mXStartPadding = txtSize * 5;
        mYStartPadding = txtSize * 4;
        mChartWidth = getWidth() - mXStartPadding;
        mChartHeight = getHeight() - mYStartPadding - txtSize;
        
        // This is pixels per y unit; it needs maxY > minY, because equal bounds make the scale
        // infinite.
        yUnitSpace = mChartHeight / (1.0f * (yDataMax - yDataMin));
    }
    
    private void drawShadow(Canvas canvas, Path path) 
    {
        Shader shader = new LinearGradient(mXStartPadding, //x开始位置
                mYStartPadding, //y开始位置
                mXStartPadding, //x结束位置
                mChartHeight, //y结束位置
                SHADOWS_COLORS, // 颜色列表
                null, // 渐变点位置，如果为空，默认为平均渐变
                Shader.TileMode.CLAMP); //渲染器平铺模式
        mPaint.setShader(shader);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, mPaint);
        mPaint.setShader(null);
    }
    
    private void drawAxisDesps(Canvas canvas) 
    {
        // 先画坐标轴
        canvas.drawLine(mXStartPadding, txtSize + mChartHeight, 
                mXStartPadding + mChartWidth, txtSize + mChartHeight, mPaint);
        
        // 画Y轴标度
        for (int i = yDataMin; i <= yDataMax; i++) {
            // The step aims for about ten ticks, so 0 to 100 gives a step of 10 and ticks at 0,
            // 10, up to 100. A range under 10 falls back to 1 so the modulo never divides by zero.
            // The test uses i itself, not i - yDataMin, so the range 5 to 105 puts ticks on 10, 20
            // and so on rather than on 5.
            int distance = (yDataMax - yDataMin)/10;
            if (distance <= 0)distance = 1;
            if (i % (distance) != 0) {
                continue;
            }
            float y = mChartHeight - yUnitSpace * (i - yDataMin) + txtSize;
            String desp = SysUtils.Format.formatBigDecimal((yDataMax - i), 0);
            canvas.drawText(desp, txtSize, y + (txtSize/2), mTxtPaint);
            
            canvas.drawLine(mXStartPadding, y, mXStartPadding + mChartWidth, y, mReferencePaint);
        }
        
        // 画X轴标度
        xUnitSpace = mChartWidth / (1.0f * mData.length);
        // Ticks fall on every fifth sample index. Each tick's label advances by a quarter of the
        // time span, and the index offset is integer-divided by 5 first. With the defaults of 0 to
        // 2000 ms and 20 samples, i = 10 gives 2 * 500 = "1000.0ms" in the middle and i = 20 gives
        // "2000.0ms" at the right edge.
        for (int i = xDataMin; i <= xDataMin + mData.length; i++) {
            if (i % 5 != 0) {// 每5一个标度
                continue;
            }
            float x = mXStartPadding + xUnitSpace * (i - xDataMin);
            String xDesp = String.valueOf(xDataMin + ((i-xDataMin)/5 *((xDataMax - xDataMin)/4.0f))) + "ms";
            canvas.drawText(xDesp, x-(txtSize*1.5f), mChartHeight + (txtSize*2.5f), mTxtPaint);
            
            canvas.drawLine(x, txtSize, x, mChartHeight + txtSize, mReferencePaint);
        }
        
        // 各个轴的标题
        canvas.drawText(yAxisDesc, txtSize, txtSize * 3, mTxtPaint);
        canvas.drawText(xAxisDesc, (mXStartPadding + mChartWidth)/2f, mChartHeight + (txtSize * 4), mTxtPaint);
    }
    
    private void drawLines(Canvas canvas) 
    {
        // With no samples the early return leaves only the grid and labels.
        if (mData == null || mData.length == 0) {
            return;
        }
        
        ArrayList<Float> strbList = new ArrayList<Float>();
        List<Float> list = SysUtils.Arrays.asList(mData);
        if (!SysUtils.Arrays.isEmpty(mData)) {
            list.add(mData[0]); // 末尾补上首个数据
        }
        
        // path 是曲线路径，起点为数组0
        Path path = new Path();
       
        // Because the first sample was appended, n samples give n segments. The last segment ends
        // back at the starting level at the right edge, since xUnitSpace = mChartWidth / n.
        for (int i = 0; i < list.size()-1; i++) {
            Log.Activity.e("---dev chart data[" + i + "]: " +  list.get(i)+ ", yDataMax: "+yDataMax+
                    ", min: "+yDataMin);
            
            Point p1 = new Point();
            Point p2 = new Point();
            
            // A raw value is normalised to 0..1 over the y range; with 0 to 100, a sample of 50
            // gives 0.5 and a y of mChartHeight / 2 + txtSize. Values outside the range are not
            // clamped and plot outside the grid.
            float tempY = (list.get(i) - yDataMin)/ (1.0f * (yDataMax - yDataMin));
            float tempY2 = (list.get(i+1) - yDataMin) / (1.0f * (yDataMax - yDataMin));
            p1.x = (int) (mXStartPadding + xUnitSpace * i);
            p1.y = (int) ( mChartHeight - tempY * mChartHeight + txtSize);
            p2.x = (int) (mXStartPadding + xUnitSpace * (i+1));
            p2.y = (int) ( mChartHeight - tempY2 * mChartHeight + txtSize);
            
            Log.Activity.e("---dev chart data[" + i + "]: " +  "startp.x"+p1.x+", startp.y"+p1.y);
            Log.Activity.e("---dev chart data[" + i + "]: " +  "endp.x"+p2.x+", endp.y"+p2.y);
            
            /*绘制贝塞尔曲线*/
            int spanLength =  (p1.x + p2.x)/2;//控制点的X坐标#中间点坐标# span为中间点的X坐标；
            
            Point p3 = new Point();//左控制点位置
            Point p4 = new Point();//右控制点位置
            //左控制点的Y坐标和前一个结点Y坐标一样，右控制点Y坐标和本结点的Y一样；
            p3.y = p1.y;
            // Both control points share the midpoint x and take the start's and end's y. The curve
            // therefore leaves and enters each sample flat and stays between the two endpoint
            // heights.
            p3.x = spanLength;
            
            p4.y = p2.y;
            p4.x = spanLength;
            
            // path is never reset, so each drawPath strokes every segment added so far; moveTo
            // starts each new segment as its own subpath at p1.
            path.moveTo(p1.x, p1.y); // 起点
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, p2.x, p2.y); // 终点以及两个控制点
            canvas.drawPath(path, mLinePaint);// 绘制贝塞尔曲线
        }
    }

}
