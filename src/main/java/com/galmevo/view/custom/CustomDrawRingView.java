/*
 * Draws soft filled circles, each a radial gradient from an opaque color to the same color at zero
 * alpha, that drift inside the padded view area and bounce off its edges; with no rings it draws a
 * centered text instead. Each Ring owns an endlessly repeating ValueAnimator whose updates move
 * its center by a small per-ring step and invalidate the view, and each repeat picks a new random
 * step. onDraw lazily lays out the drawing rect and the shared radius, applies colors from
 * bottomColors, draws every ring and starts any animator that has not started. setRingColor
 * resizes the ring list to the color count and forces a new layout.
 */
package com.galmevo.view.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @description 自定义动态绘制的背景圆环 ,支持4个叠加视觉上产生动画效果
 */
public class CustomDrawRingView extends View {
	
	/**
	 * Ring count; setRingColor sets it to the color array's length, or to 0 when the array counts
	 * as empty.
	 */
	private int mRingNum = DEFAULT_RING_NUM;//默认显示4个圈
	private List<Ring> mRings = new ArrayList<Ring>();
	private Rect mRectView;//view 的绘制区域
	
	private float mCenterTextSize = 50;
	private TextPaint mCenterTextPaint;
	@ColorInt
	private int mCenterTextColor = Integer.MIN_VALUE;
	
	private static int DEFAULT_RING_NUM = 4;
	private static int DEFAULT_RING_COLOR = 0xffff0000;
	
	private boolean mNeedRelayout = true;
	private float mRadius;
	private String mCenterText;
	private Random rand = new Random();

	/**
	 * Start color per ring by index; rings past the array's end use DEFAULT_RING_COLOR.
	 */
	private int[] bottomColors = {};

	public CustomDrawRingView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	public CustomDrawRingView(Context context) {
		this(context, null);
	}

	public CustomDrawRingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init(){
		mRectView = new Rect();
		mCenterTextPaint = new TextPaint();
		mCenterTextPaint.setFakeBoldText(true); // 设置字体为粗体
        mCenterTextPaint.setAntiAlias(true);
		initRings();
	}
	
	/**
	 * 初始化圆环
	 */
	private void initRings(){
		for(int i=0;i<mRingNum;i++){
			// One animation cycle lasts 2000 ms; each repeat re-randomizes the step.
			Ring ring = new Ring(2000);
			mRings.add(ring);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initLayout();
		if(mRings.size() > 0){
			for (int i = 0 ; i < mRings.size() ; ++i) {
				Ring ring = mRings.get(i);
				// Applied on every frame, so colors from setRingColor take effect on the next
				// draw.
				ring.setmStartColor(bottomColors.length > i ? bottomColors[i] : DEFAULT_RING_COLOR);
				mRings.get(i).draw(canvas);
				// Animators start lazily here, so rings move only once the view draws; each update
				// invalidates, which calls onDraw again.
				if(!mRings.get(i).animator.isStarted()){
					mRings.get(i).animator.start();
				}
				
			}
		}else if(mCenterText != null){
			mCenterTextPaint.setColor(mCenterTextColor);
			mCenterTextPaint.setTextSize(mCenterTextSize);
			float textWidth = mCenterTextPaint.measureText(mCenterText);
			float textHeight = mCenterTextPaint.getTextSize();
			// The y value is used as the text baseline, so the baseline sits half a text size
			// above the rect center.
			canvas.drawText(mCenterText, mRectView.centerX() - textWidth / 2, mRectView.centerY() - textHeight / 2, mCenterTextPaint);
		}
	}
	
	private void initLayout(){
    	int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Layout runs on the first draw and again after setRingColor, and only after the view
		// has a nonzero measured size; until then mRectView stays empty.
		if(!mNeedRelayout || width == 0 || height == 0){
			return;
		}
		mNeedRelayout = false;
	    mRectView.set(getPaddingLeft(), getPaddingTop(),
                width - getPaddingRight(),
                height - getPaddingBottom());
		// More rings give a smaller radius, factor 0.35 - 0.02 * n; e.g. 4 rings in a 400x300 rect
		// give 300 * 0.27 = 81.
		mRadius = Math.min(mRectView.width(), mRectView.height()) * (0.35f - mRingNum * 0.02f);
	}
	
	public void setRingColor(int[] ringColors){
		bottomColors = ringColors;
		if(!SysUtils.Arrays.isEmpty(ringColors)){
			mRingNum = ringColors.length;
		}else{
			mRingNum = 0;
		}
		int ringSize = mRings.size();
		if(mRingNum > ringSize){
			while(ringSize < mRingNum){
				Ring ring = new Ring(2000);
				mRings.add(ring);
				ringSize += 1;
			}
		}else if(mRingNum < ringSize){
			for(int i = mRingNum; i < ringSize; i++){
				// Removed rings' animators are canceled so they stop invalidating the view.
				mRings.get(i).animator.cancel();
			}
			mRings = mRings.subList(0, mRingNum);
		}
		// Makes initLayout recompute the radius for the new ring count.
		mNeedRelayout = true;
		invalidate();
	}
	
	/**
	 * These setters do not invalidate; the values apply on the next draw.
	 */
	public void setCenterText(String centerText){
		mCenterText = centerText;
	}
	
	public void setCenterTextColor(@ColorInt int textColor){
		mCenterTextColor = textColor;
	}
	
	public void setmCenterTextSize(float textSize){
		mCenterTextSize = textSize;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Animators start again on the next draw.
		for (Ring ring : mRings) {
			ring.animator.cancel();
		}
	}
	
	private class Ring{
		
		private int mStartColor = DEFAULT_RING_COLOR;
		/**
		 * Pixels moved per animator update, each axis in -3..3.
		 */
		private int mStepX,mStepY;
		/**
		 * Integer.MIN_VALUE marks an unplaced ring; draw calls initCenter while both coordinates
		 * still hold it.
		 */
		private float mCenterX = Integer.MIN_VALUE,
				mCenterY = Integer.MIN_VALUE;
		private Paint paint;
		private ValueAnimator animator;

		public Ring(long animatorTime){
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			
			animator = ValueAnimator.ofFloat(0, 1);
			animator.setDuration(animatorTime);
			animator.setInterpolator(new DecelerateInterpolator(2));
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Moves by the step once per frame; the animated fraction itself is not used.
					mCenterX += mStepX;
					mCenterY += mStepY;
					resetCenter();
					invalidate();
				}
			});
			animator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					initSetp();
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
		
		public void setmStartColor(int newColor){
			mStartColor = newColor;
		}
		
		private void initCenter(){
			// Free horizontal space for a center; if it is not positive (rect not laid out or too
			// narrow), the center stays at the sentinel and the next draw tries again.
			int x = (int) (mRectView.right - mRectView.left - 2 * mRadius);
			if(x > 0){
				// Picks a center that keeps the whole circle inside; e.g. width 400, radius 81:
				// left + nextInt(238) + 81 gives 81..318 past left.
				mCenterX = mRectView.left + rand.nextInt((int) (mRectView.right - mRectView.left - 2 * mRadius)) + mRadius;
				mCenterY = mRectView.top + rand.nextInt((int) (mRectView.bottom - mRectView.top - 2 * mRadius)) + mRadius;
			}
			
			
			initSetp();
		}
		
		/**
		 * @description 随机生成步进的偏移量
		 * */
		private void initSetp(){
			// nextInt(7) - 3 yields -3..3; a zero step on both axes is redrawn so the ring never
			// stands still.
			mStepX = rand.nextInt(7) - 3;
			mStepY = rand.nextInt(7) - 3;
			if (mStepX == 0 && mStepY == 0) {
				initSetp();
			}
		}
		
		private void resetCenter(){
			// Clamps the center so the circle stays inside and points the step back inward: +1..+3
			// at left or top, -3..-1 at right or bottom.
			if(mCenterX < mRectView.left + mRadius){
				mCenterX = mRectView.left + mRadius;
				mStepX = rand.nextInt(3)+1;
			}else if(mCenterX > mRectView.right - mRadius){
				mCenterX = mRectView.right - mRadius;
				mStepX = rand.nextInt(3)-3;
			}
			if(mCenterY < mRectView.top + mRadius){
				mCenterY = mRectView.top + mRadius;
				mStepY = rand.nextInt(3)+1;
			}else if(mCenterY > mRectView.bottom - mRadius){
				mCenterY = mRectView.bottom - mRadius;
				mStepY = rand.nextInt(3)-3;
			}
		}
		
		public void draw(Canvas canvas){
			if(mCenterX == Integer.MIN_VALUE && mCenterY == Integer.MIN_VALUE){

				initCenter();
			}
			// Rings whose animator is not running, whether not yet started or canceled, are not
			// drawn.
			if(!animator.isRunning()){
				return;
			}
			// Rebuilt each frame because the gradient is fixed to the current center.
			RadialGradient mRadialGradient =
					new RadialGradient(mCenterX, //x
							mCenterY,//y
							mRadius, //半径
							mStartColor,//开始颜色
							getAphaColor(0, mStartColor),//终点颜色
							Shader.TileMode.CLAMP);
			paint.setShader(mRadialGradient);
			canvas.drawCircle(mCenterX, mCenterY, mRadius, paint);
		}
	}
	/**
	 * @description 调整颜色的透明度
	 * @param aphe  0-255
	 * @param color
	 * @return  Color.int
	 * */
	private int getAphaColor(int aphe,int color){
		// Keeps RGB and replaces alpha; with 0 it gives the transparent outer edge of the
		// gradient.
		int red=Color.red(color);
		int green=Color.green(color);
		int blue=Color.blue(color);
		return Color.argb(aphe, red, green, blue);
	}
}
