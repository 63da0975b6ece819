/*
 * A square ViewGroup that moves its first child, a CardView, over a dashed grid, driven by the
 * accelerometer or by dragging. onMeasure sizes the view to a whole number of mLightCount cells
 * per side and the child to mChildSz cells. Each dispatchDraw draws the grid, advances the
 * Particle from the latest sensor reading, lays the child out at the particle position, and
 * invalidates again while started. doLayoutChild turns the position into a grid cell and reports
 * changes through PositionListener. startSimulation and stopSimulation must be paired, since they
 * acquire and release the wake lock and register and unregister the sensor listener.
 */
package com.galmevo.sdlm.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class AccelerometerLayoutView extends ViewGroup implements SensorEventListener {
	/**
	 * Sensor readings whose magnitude on an axis is below this are treated as zero.
	 */
	private final static int DEF_SENSOR_VAL_G = 2;
	/**
	 * Deceleration in pixels per second squared, applied to an axis that has zero acceleration.
	 */
	private final static int DEF_HINDER_G = 200;
	/**
	 * Default child width in grid cells; setChildSize rejects anything smaller.
	 */
	private final static int DEF_CHILD_SZ = 3;
	/**
	 * Default number of grid cells per side.
	 */
	private final static int DEF_COUNT = 16;

	private int mBgLineSpace;
	private int mBgLineColor = 0xFF808080;
	private Paint mPaint;

	/**
	 * The last cell reported to the listener; the listener fires only when the computed cell
	 * differs from it.
	 */
	private int mLastChangedX;
	private int mLastChangedY;
	private PositionListener mListener;

	private Particle mParticle;
	private boolean mTouchable;
	private int mChildSz = DEF_CHILD_SZ;
	private int mLightCount = DEF_COUNT;
	private int mParticleSize;
	private float mHorizontalBound;
	private float mVerticalBound;
	private float mSensorX;
	private float mSensorY;
	/**
	 * Time in ms of the last physics step. Zero means the next step only records the time without
	 * moving, which avoids a jump across an idle gap.
	 */
	private long mLastT;
	private boolean mStarting;
	private boolean mTouchDown;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private PowerManager.WakeLock mWakeLock;
	private boolean mStyleBall;

	public AccelerometerLayoutView(@NonNull Context context) {
		this(context, null);
	}

	public AccelerometerLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AccelerometerLayoutView(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		final float scale = getResources().getDisplayMetrics().density;
		// 4 dp converted to pixels and rounded; this is the dash length and the gap between
		// dashes.
		mBgLineSpace = (int) (4 * scale + 0.5f);
		mPaint = new Paint();
		mPaint.setColor(mBgLineColor);

		mSensorManager = (SensorManager) getContext().getSystemService(
				Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		final PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		// Created here but acquired only in startSimulation, so the screen stays bright only while
		// the simulation runs.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());

		mParticle = new Particle();
	}

	public void startSimulation() {
		mWakeLock.acquire();
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		// Clearing the time makes the first frame record a timestamp instead of integrating over
		// the time since the last run.
		mLastT = 0;
		mStarting = true;
		invalidate();
	}

	public void stopSimulation() {
		mSensorManager.unregisterListener(this);
		mWakeLock.release();
		mStarting = false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawBg(canvas);
		// While a drag is in progress, physics is skipped so the child stays under the finger.
		if (!mTouchDown) {
			update(mSensorX, mSensorY, System.currentTimeMillis());
		}
		// The child is re-laid out on every frame because the particle may have moved since
		// onLayout.
		doLayoutChild();
		super.dispatchDraw(canvas);
		if (mStarting) {
			invalidate();
		}
	}

	private void drawBg(Canvas canvas) {
		canvas.drawColor(0xFFAAAAAA);

		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		if (width == 0 || height == 0) {
			return;
		}

		// Both steps come from the width; onMeasure makes the view square, so width and height are
		// equal.
		int wDeta = width / mLightCount;
		int hDeta = width / mLightCount;

		int wDraw = wDeta;
		int hDraw = hDeta;
		// Each pass draws one dashed horizontal line at wDraw and one dashed vertical line at
		// hDraw, drawing every other segment. For example, width 320 with 16 cells gives lines at
		// 20, 40, up to 320.
		for (int i = 0; i < mLightCount; i++) {
			int j = mBgLineSpace, t = 0;
			while (j < width) {
				if (t % 2 == 0) {
					canvas.drawLine(j, wDraw, j + mBgLineSpace, wDraw, mPaint);
				}
				j += mBgLineSpace;
				t++;
			}
			wDraw += wDeta;

			j = mBgLineSpace;
			t = 0;
			while (j < height) {
				if (t % 2 == 0) {
					canvas.drawLine(hDraw, j, hDraw, j + mBgLineSpace, mPaint);
				}
				j += mBgLineSpace;
				t++;
			}
			hDraw += hDeta;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		doLayoutChild();
	}

	private void refreshLocalSize(int length) {
		// For example, mChildSz 3, length 320 and 16 cells give a 60 px child and a bound of 260,
		// which keeps the whole child inside the view.
		mParticleSize = mChildSz * length / mLightCount;
		mHorizontalBound = length - mParticleSize;
		mVerticalBound = length - mParticleSize;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When touchable, the view takes every touch, so the child never receives it.
		return mTouchable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchable) {
			return super.onTouchEvent(event);
		}

		float pX;
		float pY;

		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pX = event.getX();
			pY = event.getY();
			// A drag starts only if the press lands inside the child's square; clearing the
			// physics drops any speed it had.
			if (pX >= mParticle.mPosX && pX <= mParticle.mPosX + mParticleSize
					&& pY >= mParticle.mPosY && pY <= mParticle.mPosY + mParticleSize) {
				mTouchDown = true;
				mParticle.clearPhysics();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchDown) {
				// Centers the child under the finger, then clamps it inside the bounds.
				mParticle.mPosX = event.getX() - mParticleSize / 2f;
				mParticle.mPosY = event.getY() - mParticleSize / 2f;
				mParticle.resolveCollisionWithBounds();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchDown = false;
			// Resetting the time lets sensor-driven motion resume without a jump.
			mLastT = 0;
			break;
		}
		return true;
	}

	private void doLayoutChild() {
		// Requires at least one child; only child 0 is positioned.
		final View childView = getChildAt(0);
		final int width = childView.getMeasuredWidth();
		final int height = childView.getMeasuredHeight();
		final int pX = (int) mParticle.mPosX;
		final int pY = (int) mParticle.mPosY;

		int tmp = 0;
		final int gap = getMeasuredWidth() / mLightCount;
		final int half = gap / 2;

		// Rounds to the nearest cell, then adds half the child width in cells to get its center
		// cell. For example, gap 20, pX 130 and mChildSz 3 give 6 + 1 + 1 = 8.
		tmp = pX / gap + (pX % gap >= half ? 1 : 0) + mChildSz / 2;
		final int pXLight = tmp;

		tmp = pY / gap + (pY % gap >= half ? 1 : 0) + mChildSz / 2;
		final int pYLight = tmp;

		if (mLastChangedX != pXLight || mLastChangedY != pYLight) {
			mLastChangedX = pXLight;
			mLastChangedY = pYLight;
			if (mListener != null) {
				mListener.onPositionChanged(mLastChangedX, mLastChangedY);
			}
		}
		childView.layout(pX, pY, pX + width, pY + height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// For example, 350 by 500 with 16 cells gives divide 21 and length 336.
		final int divide = Math.min(width, height) / mLightCount;
		final int length = divide * mLightCount;

		final int sizeSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
		//Display the veiw according to the length, instead of the original size
		setMeasuredDimension(sizeSpec, sizeSpec);

		final int count = getChildCount();
		if (count == 0) {
			return;
		}

		final int childSize = mChildSz * length / mLightCount;
		final int childSpec = MeasureSpec.makeMeasureSpec(childSize,
				MeasureSpec.EXACTLY);
		// The child must be a CardView. A radius of half its size makes it round.
		final CardView child = (CardView) getChildAt(0);
		child.measure(childSpec, childSpec);
		child.setRadius(1f * mChildSz * length / 2f / mLightCount);

		refreshLocalSize(length);
	}

	private void update(float x, float y, long t) {
		// Scales the readings by 100 into pixels per second squared; a reading of 3 becomes 300.
		final float dX = x * 100f;
		final float dY = y * 100f;
		updatePositions(dX, dY, t);
	}

	private void updatePositions(float vX, float vY, long timestamp) {
		final long t = mLastT;
		if (mLastT != 0) {
			// Converts ms to seconds, so a 16 ms frame gives 0.016.
			final float dT = (timestamp - t) / 1000f;
			mParticle.computePhysics(vX, vY, dT);
		}

		mParticle.resolveCollisionWithBounds();

		mLastT = timestamp;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}

		// The X reading is negated and Y is used as is, then a dead zone zeroes small values. For
		// example, 1.5 becomes 0 and 2.5 is kept. A zero lets computePhysics apply the slowdown.
		mSensorX = -event.values[0];
		mSensorY = event.values[1];
		if (mSensorX > -DEF_SENSOR_VAL_G && mSensorX < DEF_SENSOR_VAL_G) {
			mSensorX = 0;
		}
		if (mSensorY > -DEF_SENSOR_VAL_G && mSensorY < DEF_SENSOR_VAL_G) {
			mSensorY = 0;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setLightCount(int count) {
		// Counts of zero or less are ignored; a valid count triggers remeasuring.
		if (count <= 0) {
			return;
		}
		mLightCount = count;
		requestLayout();
	}

	public void setChildSize(int size) {
		// Sizes below the default of 3 cells are ignored.
		if (size < DEF_CHILD_SZ) {
			return;
		}
		mChildSz = size;
		requestLayout();
	}

	public void setPositionListener(PositionListener listener) {
		mListener = listener;
	}

	public void setTouchable(boolean enable) {
		mTouchable = enable;
		// Turning touch off also ends any drag in progress and resets the step time.
		if (!mTouchable) {
			mTouchDown = false;
			mLastT = 0;
		}
	}

	public void setStyleBall(boolean styleBall) {
		if (mStyleBall != styleBall) {
			mStyleBall = styleBall;
			requestLayout();
		}
	}

	private class Particle { 
		private float mPosX;
		private float mPosY;
		private float mVelX;
		private float mVelY;

		private void clearPhysics() {
			mVelX = 0;
			mVelY = 0;
		}

		/**
		 * Constant-acceleration motion: position grows by v·dt + a·dt²/2 and velocity by a·dt. For
		 * example, v 0, a 300 and dt 0.1 move the child 1.5 px and give v 30.
		 */
		private void computePhysics(float accelX, float accelY, float deltaT) {
			final float durationPosX = mVelX * deltaT + accelX * deltaT * deltaT / 2f;
			final float durationPosY = mVelY * deltaT + accelY * deltaT * deltaT / 2f;
			mPosX = mPosX + durationPosX;
			mPosY = mPosY + durationPosY;

			final float durationVelX = accelX * deltaT;
			final float durationVelY = accelY * deltaT;
			mVelX = mVelX + durationVelX;
			mVelY = mVelY + durationVelY;

			if (accelX == 0f && mVelX != 0) {
				//if accelX==0, it means there is no external force, we need to add a back force relative to velocity to simulate a smoother slow down.
				final float vAbs = Math.abs(mVelX);
				// This is the sign of the velocity times 200·dt. For example, v 30 with dt 0.1
				// gives 20, leaving v 10. When the slowdown would pass zero, the velocity is set
				// to 0 instead of reversing.
				float dVel = mVelX / vAbs;
				dVel *= DEF_HINDER_G * deltaT;
				if (Math.abs(mVelX) > Math.abs(dVel)) {
					mVelX -= dVel;
				} else {
					mVelX = 0;
				}
			}
			if (accelY == 0f && mVelY != 0) {
				final float vAbs = Math.abs(mVelY);
				float dVel = mVelY / vAbs;
				dVel *= DEF_HINDER_G * deltaT;
				if (Math.abs(mVelY) > Math.abs(dVel)) {
					mVelY -= dVel;
				} else {
					mVelY = 0;
				}
			}
		}

		/**
		 * Clamps each axis to the range 0 to the bound and zeroes that axis's velocity, so the
		 * child stops at the edges instead of bouncing.
		 */
		private void resolveCollisionWithBounds() {
			final float xMax = mHorizontalBound;
			final float yMax = mVerticalBound;

			final float x = mPosX;
			final float y = mPosY;
			if (x > xMax) {
				mPosX = xMax;
				mVelX = 0;
			} else if (x < 0) {
				mPosX = 0;
				mVelX = 0;
			}
			if (y > yMax) {
				mPosY = yMax;
				mVelY = 0;
			} else if (y < 0) {
				mPosY = 0;
				mVelY = 0;
			}
		}
	}

	/**
	 * Receives the child's center cell as column and row indices.
	 */
	public interface PositionListener {
		void onPositionChanged(int x, int y);
	}
}
