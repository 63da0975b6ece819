/*
 * Custom view that plots curves on a fixed value grid from -30 to 100 units, with x labels below a
 * baseline and y labels shown as value/100. Callers allocate curve slots with setCurveCount, fill
 * them with setData, and may set x labels and the isShowYRight flag; onDraw reads that state. Each
 * draw first runs setCanvas to derive font sizes, spacings and the x-axis baseline from the
 * current size, then draws curves, x labels and y labels in that order so the axes sit above the
 * data. Curve 0 is drawn as a polyline with dots; other curves, only when isShowYRight is true, as
 * gradient-filled areas under smooth segments.
 */
package com.galmevo.mcblightenv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.wukit.tools.system.SysUtils;

public class ChartLightEnv extends View {
    /** 分类变量，x坐标的描述 */
    String[] XMainAxisDesps = {"350", "450", "550", "650", "750", "850"};
    /** Y坐标轴数据值 */
    String[] YLeftAxisDesps = {"-0.15", "  0", "0.15", "  0.3", " 0.45", "  0.6", " 0.75", "  0.9", " 1.05"};
    /** 显示数据以及对应变量的存储 */
    private float[][] staticData = null;
    private float[] pointX = null;
    /** 画笔 */
    private Paint pXLine;
    private Paint pBig;
    private Paint pSamll;
    private Paint pPointOut;
    private Paint pPointIn;
    private Paint pLine;
    private Paint pMainColor;
    private Paint pLinePoint;

    private Paint pYLeftColor;
    private Paint pYRightColor;

    private int mWidth;
    private int mHeight;
    /** 字体大小 **/
    private float fontBigSize;
    private float fontSmallSize;
    /**
     * x轴坐标值表示的间距
     */
    private float xSpace;
    /**
     * y轴坐标值间距
     */
    private float ySpace;
    /**
     * 用于辅助实现x轴均分间隙
     **/
    private float xAxisSpace;
    /**
     * 点坐标值处画圆的半径
     **/
    private float xPointR;
    /**
     * X轴坐标描述到X轴之间的距离
     **/
    private float xToDespSapce;
    private float xDespHeight;
    /** 上面那条颜色线的高度 **/
    private float topColorLineHeight;
    private int mainColor = 0xFF28AAE4;
    /**
     * Index 0 colours curve 0's line, dots and the left marker paint; index 1 colours every other
     * curve, its gradient fill and the right-side marker bar.
     */
    private int[] curveColor = new int[] {0xFFFDFF80, 0xFF28EDFF};
    /**
     * Together with yDataMin this fixes the value range of the grid: yUnitCount becomes 130 units,
     * and drawYAxisDesps labels every multiple of 15 inside it.
     */
    private int yDataMax = 100;
    private int yDataMin = -30;
    /** 存放数据范围的单位 */
    private int yUnitCount = yDataMax - yDataMin;
    /**
     * Number of x steps across the width; each sample index advances by width / 10 pixels, so
     * indices 0 to 10 span the view.
     */
    private int xUnitCount = 10;
    /**
     * Gates both the top-right marker bar and the drawing of every curve other than curve 0.
     */
    private boolean isShowYRight = false;

    /** 测点分割线的颜色 **/
    private int[] shadowColors = SHADOWS_COLORS_BLUE;
    /** 测点蓝色渐变颜色组 **/
    private static final int[] SHADOWS_COLORS_BLUE = { 0x3317A7E2, 0x1117A7E2, 0x0017A7E2 };
    private String language;
    /**
     * Any sample whose integer part is 127 or more counts as an invalid reading, and segments
     * touching it are not drawn as lines.
     */
    private static final float POINT_ERR = 127;
    private static final int LINE_INDEX_HUM = 1;
    /**
     * Curve index that drawLines renders as a polyline with dots instead of a filled area.
     */
    private static final int LINE_INDEX_TEMPER = 0;

    public ChartLightEnv(Context context) {
        super(context);
        init(context);
    }

    public ChartLightEnv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartLightEnv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaints();

    }

    private void initPaints() {
        // x轴画笔
        pXLine = new Paint();
        pXLine.setColor(0x44FFFFFF);
        // 坐标值画笔
        pBig = new Paint();
        pBig.setColor(0xFFFFFFFF);
        pBig.setAntiAlias(true);
        // 小字画笔
        pSamll = new Paint();
        pSamll.setColor(0xFF888888);
        pSamll.setAntiAlias(true);
        // 圆圈画笔
        pPointOut = new Paint();
        pPointOut.setColor(0x44FFFFFF);
        pPointOut.setAntiAlias(true);
        pPointOut.setStrokeWidth(3f);
        pPointOut.setStyle(Paint.Style.STROKE);
        // 实心圆圈
        pPointIn = new Paint();
        pPointIn.setAntiAlias(true);
        pPointIn.setStyle(Paint.Style.FILL);
        // 上面那条颜色线
        pYLeftColor = new Paint();
        pYLeftColor.setColor(curveColor[0]);
        pYLeftColor.setStyle(Paint.Style.FILL);
        pYLeftColor.setAntiAlias(true);

        // 上面那条颜色线
        pYRightColor = new Paint();
        pYRightColor.setColor(curveColor[1]);
        pYRightColor.setStyle(Paint.Style.FILL);
        pYRightColor.setAntiAlias(true);

        // 画线画笔
        pLine = new Paint();
        pLine.setAntiAlias(true);
        pLine.setStrokeWidth(6f);
        pLine.setStyle(Paint.Style.STROKE);
        pLine.setStrokeCap(Paint.Cap.ROUND);

        pMainColor = new Paint();
        pMainColor.setAntiAlias(true);
        pMainColor.setStrokeWidth(10f);
        pMainColor.setColor(mainColor);
        pMainColor.setStyle(Paint.Style.STROKE);
        pMainColor.setStrokeCap(Paint.Cap.ROUND);

        pLinePoint = new Paint();
        pLinePoint.setAntiAlias(true);
        pLinePoint.setColor(curveColor[0]);
        pLinePoint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run first: it recomputes sizes, spacings and xDespHeight from the current view
        // size, which every draw method below reads.
        setCanvas(canvas); // 设置画布初始坐标点
        drawLines(canvas);
        drawXAxisDesps(canvas);
        drawYAxisDesps(canvas);
    }

    /***
     * 绘制x轴坐标描述
     * */
    private void drawXAxisDesps(Canvas canvas) {
        // setColor restores full opacity, so the alpha of 100 set next lasts only until
        // drawYAxisDesps sets the colour again.
        pXLine.setColor(0xFF888888);// x标尺

        pXLine.setAlpha(100);// 设置透明度
        canvas.drawLine(0, xDespHeight, mWidth, xDespHeight, pXLine);

        // Each label gets a slot of xAxisSpace (two x steps) and is centred in it by its measured
        // text width; a width of 1080 gives 216-pixel slots, so label 1 starts at 216 + (216 - tw)
        // / 2.
        for (int i = 0; i < XMainAxisDesps.length; i++) {
            Rect re = new Rect();
            pSamll.getTextBounds(XMainAxisDesps[i], 0, XMainAxisDesps[i].length(), re);
            float tw = re.width();
            /* 绘制x轴坐标值 添加偏移量好看些 */
            canvas.drawText(XMainAxisDesps[i], (xAxisSpace * i) + (xAxisSpace - tw) / 2, xDespHeight + xToDespSapce + fontBigSize, pSamll);
        }
    }

    /***
     * 绘制y轴坐标描述
     * */
    private void drawYAxisDesps(Canvas canvas) {

        pXLine.setColor(0xFF888888);// y标尺
        // 左边线

        canvas.drawLine(0, 0, 0, xDespHeight, pXLine);
        // The bar runs along y = 0 with the stroke width of 4 * xPointR set in setCanvas, covering
        // the last 3 * fontSmallSize pixels of the width.
        if (isShowYRight) {
            canvas.drawLine(mWidth - fontSmallSize * 3, 0, mWidth, 0, pYRightColor);
        }
        // Labels are computed from the value range: multiples of 15 from -30 to 90 are passed on
        // as i / 100 with a scale argument of 2, so 45 is shown as 0.45 at height xDespHeight - 45
        // * ySpace.
        for (int i = yDataMin; i <= yDataMax; i++) {
            if (i  % 15 == 0) {
                String desp = SysUtils.Format.formatBigDecimal(i / 100.0f, 2);
                // The half-font offset lowers the baseline so the text sits centred on its grid
                // height.
                canvas.drawText(desp, fontSmallSize / 2, xDespHeight - i * ySpace + fontSmallSize / 2, pSamll);
            }
        }
    }

    /***
     * 绘制主要线
     * */
    private void drawLines(Canvas canvas) {

        // Nothing is drawn until setCurveCount has allocated the curve array.
        if (staticData == null) {
            return;
        }
        float maxY = mHeight;
        // With fewer than two curve slots no curve is drawn at all.
        if (staticData.length >= 2) {
            // Curves are walked from the last index down, so curve 0 is painted last and stays on
            // top of the filled areas.
            for (int data = staticData.length - 1; data >= 0; data--) {
                float[] yPonst = staticData[data];
                Point startPoint = new Point();
                Point endPoint = new Point();
                Path lineColor = new Path();
                // A null curve is skipped; curves with lower indices are still drawn.
                if (yPonst == null) {
                    continue;
                }
                lineColor.reset();
                // The path starts at the bottom-left corner; each valid segment then adds its own
                // closed subpath to it.
                lineColor.moveTo(0, mHeight);
                for (int i = 0; i < yPonst.length - 1; i++) {
                    /*计算开始点的坐标*/
                    startPoint.x = (int) (i * xSpace - xPointR / 2);
                    startPoint.y = (int) (xDespHeight - yPonst[i] * ySpace);

                    /*计算结束点的坐标*/
                    endPoint.x = (int) ((i + 1) * xSpace - xPointR / 2);
                    endPoint.y = (int) (xDespHeight - yPonst[i + 1] * ySpace);
                    // maxY ends as the smallest y, the highest point reached so far, and is handed
                    // on to drawShadow.
                    if (maxY > startPoint.y) {
                        maxY = startPoint.y;
                    }
                    /*绘制折线线条与圆点*/
                    if (data == LINE_INDEX_TEMPER) {
                        pLine.setColor(curveColor[0]);
                        if ((int) yPonst[i] >= POINT_ERR && (int) yPonst[i + 1] < POINT_ERR) {
                            //当前点是错误点，下一个点不是错误点
                            canvas.drawCircle(endPoint.x, endPoint.y, xPointR, pLinePoint);
                        } else if ((int) yPonst[i + 1] >= POINT_ERR && (int) yPonst[i] < POINT_ERR) {
                            //当前点不是错误点，下一个点是错误点
                            canvas.drawCircle(startPoint.x, startPoint.y, xPointR, pLinePoint);
                        } else if ((int) yPonst[i + 1] >= POINT_ERR && (int) yPonst[i] >= POINT_ERR) {
                            //不绘制
                        } else {
                            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, pLine);
                            canvas.drawCircle(startPoint.x, startPoint.y, xPointR, pLinePoint);
                            canvas.drawCircle(endPoint.x, endPoint.y, xPointR, pLinePoint);
                        }
                    } else if (isShowYRight) {
                        pLine.setColor(curveColor[1]);
                        boolean isShadow = false;
                        if ((int) yPonst[i] >= POINT_ERR && (int) yPonst[i + 1] < POINT_ERR) {
                            //当前点是错误点，下一个点不是错误点
                            canvas.drawCircle(endPoint.x, endPoint.y, 1, pLine);
                        } else if ((int) yPonst[i + 1] >= POINT_ERR && (int) yPonst[i] < POINT_ERR) {
                            //当前点不是错误点，下一个点是错误点
                        } else if ((int) yPonst[i + 1] >= POINT_ERR && (int) yPonst[i] >= POINT_ERR) {
                            //不绘制
                        } else {
                            pLine.setColor(curveColor[1]);
                            // Both control points share the horizontal midpoint and keep the start
                            // and end heights, giving an S-shaped ease between the two samples.
                            int pointXMid = (startPoint.x + endPoint.x) / 2;
                            Point startPondMid = new Point();
                            Point endPointMid = new Point();
                            startPondMid.y = startPoint.y;
                            startPondMid.x = pointXMid;

                            endPointMid.y = endPoint.y;
                            endPointMid.x = pointXMid;

                            lineColor.moveTo(startPoint.x, startPoint.y);
                            lineColor.cubicTo(startPondMid.x, startPondMid.y, endPointMid.x, endPointMid.y, endPoint.x, endPoint.y);
                            isShadow = true;
                        }
                        if (isShadow) {
                            // The segment is closed down to the bottom edge so the area beneath it
                            // can be filled; because the path keeps all earlier subpaths, each
                            // drawShadow call fills every area added so far, not just this one.
                            lineColor.lineTo(endPoint.x, mHeight);
                            lineColor.lineTo(startPoint.x, mHeight);
                            lineColor.close();
                            drawShadow(canvas, lineColor, startPoint, endPoint, maxY);
                        }

                    }
                }
            }

        }
    }

    private void drawShadow(Canvas canvas, Path lineColor, Point sPondMid, Point ePondMid, float maxY) {

        /* 定义一个Paint画笔 */
        Paint paintShadow = new Paint();
        // Vertical gradient from the curve colour at the top to the theme's main colour at the
        // bottom of the view, mirrored beyond that range.
        Shader s = new LinearGradient(0, 0, 0, mHeight, curveColor[1], ThemeManager.getColor(R.color.comm_main), Shader.TileMode.MIRROR);
        paintShadow.setShader(s);
        paintShadow.setStyle(Paint.Style.FILL);
        canvas.drawPath(lineColor, paintShadow);
        paintShadow.setShader(null);
    }

    // ---------------------------------- 设置 ------------------------------------------
    public void setYLeftDesps(String[] yAxisDesp) {
        YLeftAxisDesps = yAxisDesp;
    }

    public void setIsShowYRight(boolean isShowYRight) {
        this.isShowYRight = isShowYRight;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Replaces all curves with empty slots; setData ignores every call until this array exists.
     */
    public void setCurveCount(int length) {
        staticData = new float[length][];
    }

    /***
     * 设置曲线数据，第0条曲线为空时先存入第0条 */
    public void setData(int whichCurve, float[] yData) {
        if (yData == null) {
            return;
        }
        // Calls for an index at or beyond the slot count, or made before setCurveCount, are
        // dropped silently.
        if (staticData == null || staticData.length <= whichCurve) {
            return;
        }
        // While slot 0 is empty, data goes there whatever index was asked for: after
        // setCurveCount(2), setData(1, a) fills slot 0 and a second setData(1, b) fills slot 1.
        if (staticData[0] == null) {
            whichCurve = 0;
        }
        this.staticData[whichCurve] = yData;
    }

    public void setXMainDesps(String[] xAxisDesp) {
        this.XMainAxisDesps = xAxisDesp;
    }

    /**
     * 画布确定位置后布局
     ***/
    private void setCanvas(Canvas canvas) {

        mHeight = getHeight();
        mWidth = getWidth();
        System.out.println("----cavas--xDespHeight: " + mHeight);
        // mWidth is an int, so these divisions truncate before becoming floats: a width of 1080
        // gives fontBigSize 40, fontSmallSize 30, xSpace 108 and xPointR 11.
        fontBigSize = mWidth / 27;
        fontSmallSize = 0;
        fontSmallSize = mWidth / 36;
        canvas.save();
        canvas.translate(0, 0);
        canvas.clipRect(0, 0, mWidth, mHeight);
        canvas.restore();
        pBig.setTextSize(fontBigSize);
        pSamll.setTextSize(fontSmallSize);

        xSpace = mWidth / xUnitCount;
        ySpace = mHeight / (yUnitCount + 1);
        xAxisSpace = xSpace * 2;
        xPointR = mWidth / 96;
        xToDespSapce = mWidth / 21.6f;
        pYLeftColor.setStrokeWidth(4 * xPointR);
        pYRightColor.setStrokeWidth(4 * xPointR);
        // Room kept above the grid for the marker bar and its text; with xPointR 11 and
        // fontSmallSize 30 this is 74 pixels.
        topColorLineHeight = 4 * xPointR + fontSmallSize;
        // 主线与x轴坐标值距离与x轴坐标值大小呈正比

        xDespHeight = mHeight - (2 * xToDespSapce + fontBigSize);// 坐标点添加位移)
        // Final vertical scale, replacing the earlier estimate: the 130 value units share the
        // height between the marker band and the x axis. For a 1080 by 600 view, xDespHeight = 600
        // - (2 * 50 + 40) = 460 and ySpace = (460 - 74) / 130, about 2.97 pixels per unit.
        ySpace = (xDespHeight - topColorLineHeight) / yUnitCount;
    }
}
