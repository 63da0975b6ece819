/*
 * Draws a stack of equal-size bitmap layers centered over an optional background bitmap, each
 * tinted through a PorterDuff SRC_IN filter, to show a level or a step-by-step build-up animation.
 * Bitmaps are decoded lazily in onDraw from resource ids, scaled down to the padded area when
 * first drawn, and recycled by releaseAll. In static mode, layers below mIndex get the selected
 * tint and the rest the unselected tint. In animation mode, layers 0..mIndex are drawn selected
 * while a main-thread runnable advances mIndex and invalidates, and each draw reschedules that
 * runnable.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 图片多重显示控件
 * 支持叠加显示以及independently显示
 * 
 */
public class CustomMulImageView extends View {
	/**
	 * One bitmap per id in mDrawableRids; null means onDraw must decode them again.
	 */
	private Bitmap[] mBitmaps;
	private Bitmap mBackBitmap;
	private Paint mPaint;
	private @DrawableRes int mBackRid = 0;
	
	/**
	 * Area inside the padding, computed in onDraw only while it is still zero.
	 */
	private int mViewWidth;
	private int mViewHeight;

	private int[] mDrawableRids;
	
	private int mIndex = 0;
	private Handler mHandler;
	private PorterDuffColorFilter mBgColorFilter;
	private PorterDuffColorFilter mSeltFilter;
	private PorterDuffColorFilter mUnSeltFilter;
	
	/**
	 * 显示动画 
	 */
	private boolean mShowAnimation = false;
	private int mAnimationDexMs = 500;
	
	/**
	 * Padding on each side around the drawable
	 */
	private int mDrawablePadding = 0;
	
	
	public CustomMulImageView(Context context) {
		super(context);
		initView();
	}
	
	public CustomMulImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView();
	}
	
	private void initView(){
		mPaint = new Paint();
		mHandler = new Handler(Looper.getMainLooper());
		// SRC_IN keeps each bitmap's alpha and replaces its color, so the images act as tinted
		// masks.
		mSeltFilter = new PorterDuffColorFilter(ThemeManager.getColor(R.color.comm_main), PorterDuff.Mode.SRC_IN);
		mUnSeltFilter = new PorterDuffColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
		// The background defaults to the unselected tint.
		mBgColorFilter = mUnSeltFilter;
		mPaint.setColorFilter(mSeltFilter);
	}
	
	//动画图片序列
	public void setDrawableRids(int[] drawables){
		mDrawableRids = drawables;
		// Setting this to null makes the next draw decode the new ids.
		mBitmaps = null;
	}
	
	//刷新任务
	private Runnable mRefreshTask = new Runnable() {

		@Override
		public void run() {
			if(mShowAnimation){
				mIndex++;
				if(mDrawableRids != null){
					// Wraps the frame; with 3 ids the index runs 0, 1, 2, 0.
					mIndex %= mDrawableRids.length;
				}
				invalidate();
			}
		}
	};
	/**
	 * Keeps setShowAnimation from posting the task twice.
	 */
	private boolean mStartedAnimation = false;
	
	//是否显示动画
	public void setShowAnimation(boolean showAnimation){
		mShowAnimation = showAnimation;
		if(mShowAnimation){
			if(!mStartedAnimation){
				// Posts only the first tick; later ticks are posted by onDraw.
				mHandler.postDelayed(mRefreshTask, mAnimationDexMs);
				mStartedAnimation = true;
			}
		}else{
			mHandler.removeCallbacks(mRefreshTask);
			mStartedAnimation = false;
		}
	}
	
	//动画显示时长
	public void setAnimationDexMs(int dexMs){
		// Non-positive durations are ignored.
		if(dexMs > 0){
			mAnimationDexMs = dexMs;
		}
	}
	
	//设置显示级别
	public void setImageLevel(int level){
		mIndex = level;
	}
	
	public void refreshLevel(int level){
		setImageLevel(level);
		invalidate();
	}
	
	public void setBackgroundColorRid(@ColorInt int color){
		// The filter setters do not invalidate; new tints show on the next draw.
		mBgColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
	
	public void setLevelColorRid(@ColorInt int color){
		mSeltFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
	
	public void setUnLevelColorRid(@ColorInt int color){
		mUnSeltFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
	
	/**
	 * The id is decoded only while mBitmaps is null, i.e. before the first draw, after
	 * releaseAll or after setDrawableRids.
	 */
	public void setBackgroundDrawable(@DrawableRes int rid){
		mBackRid = rid;
	}


	public void setDrawablePadding(@DimenRes int padding) {
		// Takes a dimension resource id and stores the value resolved through ThemeManager.
		this.mDrawablePadding = ThemeManager.getDimens(padding);
	}
	
	private void restoreBitmap(){
		if(mBackRid != 0){
			mBackBitmap = BitmapFactory.decodeResource(ThemeManager.getResources(), mBackRid);
		}
		
		if(mDrawableRids != null && mDrawableRids.length > 0){
			mBitmaps = new Bitmap[mDrawableRids.length];
			for(int i = 0;i < mBitmaps.length;i++){
				mBitmaps[i] = BitmapFactory.decodeResource(ThemeManager.getResources(), mDrawableRids[i]);
			}
		}
	}
	
	public void releaseAll(){
		// Drops pending refresh ticks so the animation stops advancing.
		mHandler.removeCallbacksAndMessages(null);
		
		if(mBitmaps != null){
			for(Bitmap bitmap : mBitmaps){
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			mBitmaps = null;
		}
		
		if(mBackBitmap != null && !mBackBitmap.isRecycled()){
			mBackBitmap.recycle();
			mBackBitmap = null;
		}
	}
	
	//检测是否需要缩放Bitmap
	private Bitmap checkZoomBitmap(Bitmap bitmap){
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Bitmap zoomBitmap = bitmap;
		// Scales each axis separately to fill the area exactly, so the aspect ratio can change;
		// e.g. 200x100 into 150x150 uses 0.75 and 1.5, giving 150x150. Bitmaps that already fit
		// are returned unchanged.
		if(bitmapWidth > mViewWidth || bitmapHeight > mViewHeight){
			float scaleX = (float) mViewWidth / (float)bitmapWidth; 
			float scaleY = (float) mViewHeight / (float)bitmapHeight; 
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
		}
		return zoomBitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mViewWidth == 0){
			mViewWidth = getWidth() - mDrawablePadding * 2;
		}
		if(mViewHeight == 0){
			mViewHeight = getHeight() - mDrawablePadding * 2;
		}
		
		// Decoding happens here, on the first draw or after the bitmaps were cleared.
		if(mBitmaps == null){
			restoreBitmap();
		}
		
		//绘背景 
		if(mBackBitmap != null){
			mPaint.setColorFilter(mBgColorFilter);
			// Stored back so scaling happens once; later draws find it already fits.
			mBackBitmap = checkZoomBitmap(mBackBitmap);
			Bitmap drawBitmap = mBackBitmap;
			// Centers by (area - bitmap size) / 2 in integer math, shifted by the padding.
			canvas.drawBitmap(drawBitmap,  (mViewWidth - drawBitmap.getWidth()) / 2 + mDrawablePadding,  (mViewHeight - drawBitmap.getHeight()) / 2 + mDrawablePadding, mPaint);
		}
		
		if(mBitmaps == null){
			return;
		}
		
		//绘图片
		if(mShowAnimation){//动画 
			// Draws layers 0..mIndex inclusive; mIndex 2 draws three layers.
			for(int i = 0;i <= mIndex && i < mBitmaps.length;i++){
				mBitmaps[i] = checkZoomBitmap(mBitmaps[i]);
				Bitmap drawBitmap = mBitmaps[i];
				mPaint.setColorFilter(mSeltFilter);
				canvas.drawBitmap(drawBitmap,  (mViewWidth - drawBitmap.getWidth()) / 2 + mDrawablePadding,  (mViewHeight - drawBitmap.getHeight()) / 2 + mDrawablePadding, mPaint);
			}
			
			// Removing before posting keeps at most one tick pending; each draw schedules the
			// next, keeping the loop alive.
			mHandler.removeCallbacks(mRefreshTask);
			mHandler.postDelayed(mRefreshTask, mAnimationDexMs);
			mStartedAnimation = true;
		}else{ //非动画
			for(int i = 0;i < mDrawableRids.length;i++){
				mBitmaps[i] = checkZoomBitmap(mBitmaps[i]);
				Bitmap drawBitmap = mBitmaps[i];
				
				// Layers below the level are selected; level 2 with 4 layers tints 0 and 1
				// selected, 2 and 3 unselected.
				if(i < mIndex){
					mPaint.setColorFilter(mSeltFilter);
				}else{
					mPaint.setColorFilter(mUnSeltFilter);
				}
				canvas.drawBitmap(drawBitmap,  (mViewWidth - drawBitmap.getWidth()) / 2 + mDrawablePadding,  (mViewHeight - drawBitmap.getHeight()) / 2 + mDrawablePadding, mPaint);
			}
		}
	}
}
