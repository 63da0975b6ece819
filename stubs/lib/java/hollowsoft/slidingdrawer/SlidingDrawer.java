package hollowsoft.slidingdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the hollowsoft sliding drawer library (not served; own code, only the members the
 * project calls). A drawer that rises from the bottom of its area: the handle child (android:handle)
 * always shows, the content child (android:content) shows below the handle only while the
 * drawer is open. A tap on the handle opens or closes it and tells the listeners.
 */
public class SlidingDrawer extends ViewGroup {
    private static final String NS_ANDROID = "http://schemas.android.com/apk/res/android";

    private final int mHandleId;
    private final int mContentId;
    private View mHandle;
    private View mContent;
    private boolean mOpened;
    private boolean mTracking;
    private OnDrawerOpenListener mOpenListener;
    private OnDrawerCloseListener mCloseListener;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandleId = attrs == null ? 0 : attrs.getAttributeResourceValue(NS_ANDROID, "handle", 0);
        mContentId = attrs == null ? 0 : attrs.getAttributeResourceValue(NS_ANDROID, "content", 0);
        if (mHandleId == 0 || mContentId == 0) {
            throw new IllegalArgumentException("SlidingDrawer needs android:handle and android:content");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = findViewById(mHandleId);
        mContent = findViewById(mContentId);
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("SlidingDrawer: handle or content child missing");
        }
        mContent.setVisibility(GONE);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mCloseListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void open() {
        if (mOpened) {
            return;
        }
        mOpened = true;
        mContent.setVisibility(VISIBLE);
        requestLayout();
        invalidate();
        if (mOpenListener != null) {
            mOpenListener.onDrawerOpened();
        }
    }

    public void close() {
        if (!mOpened) {
            return;
        }
        mOpened = false;
        mContent.setVisibility(GONE);
        requestLayout();
        invalidate();
        if (mCloseListener != null) {
            mCloseListener.onDrawerClosed();
        }
    }

    public void toggle() {
        if (mOpened) {
            close();
        } else {
            open();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        int handleH = mHandle.getMeasuredHeight();
        if (mContent.getVisibility() != GONE) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - handleH), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int handleW = mHandle.getMeasuredWidth();
        int handleH = mHandle.getMeasuredHeight();
        int handleLeft = (width - handleW) / 2;
        // closed: the handle sits at the bottom; open: at the top with the content below it
        int handleTop = mOpened ? 0 : height - handleH;
        mHandle.layout(handleLeft, handleTop, handleLeft + handleW, handleTop + handleH);
        if (mContent.getVisibility() != GONE) {
            mContent.layout(0, handleH, width, handleH + mContent.getMeasuredHeight());
        }
    }

    private boolean onHandle(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        return x >= mHandle.getLeft() && x < mHandle.getRight()
                && y >= mHandle.getTop() && y < mHandle.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onHandle(ev)) {
            mTracking = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            // an open drawer takes the touches on its area so that they don't reach the page below
            return mOpened;
        }
        // A tap on the handle switches the drawer at once, and this stub neither follows a drag of
        // the handle nor animates, unlike the library, which slides the content with the handle
        // and animates opening and closing.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                mTracking = false;
                if (onHandle(ev)) {
                    toggle();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                return true;
            default:
                return true;
        }
    }
}
