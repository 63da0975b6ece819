/*
 * Tests LightBoardView's touch handling with no app around it. board() builds a view whose adapter
 * records each onPositionTouched call as "x,y,isClick" in a list, binds a single column, then
 * sizes, lays out and draws the view at 400 x 200 px before any touch is sent. The tests dispatch
 * raw MotionEvents and compare the recorded list, so both which cells report and whether each
 * report counts as a click are checked.
 */
package com.galmevo.sdlm.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LightBoardViewTest {

    /** A 2 x 1 board laid out at 400 x 200 px: the cells' centres fall at (112.5, 87.5) and (287.5, 87.5). */
    @Test
    public void tapReportsBoundCellsOnly() {
        final List<String> touched = new ArrayList<>();
        LightBoardView board = board(2, 1, touched);

        tap(board, 112, 88);
        tap(board, 287, 88);
        tap(board, 200, 190);

        // Only the bound cell 1 reports, and as a click. The tap on unbound cell 0 and the tap
        // near the bottom edge at (200, 190) add nothing to the list.
        assertEquals(List.of("1,0,true"), touched);
    }

    /** A 1 x 1 board at 400 x 200 px; a drag off the cell's centre and back lights it once, with no click. */
    @Test
    public void dragBackToItsStartIsNotAlsoAClick() {
        final List<String> touched = new ArrayList<>();
        LightBoardView board = board(1, 0, touched);

        // All four events share the same down time. The finger moves 10 px right and comes back,
        // and the up lands exactly where the down did; the board must still report it once, as a
        // drag (isClick false), not as a click.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 88, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 210, 88, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 200, 88, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 200, 88, 0));

        assertEquals(List.of("0,0,false"), touched);
    }

    /** A board of COLS x 1 cells laid out and drawn at 400 x 200 px; only column BOUND_X is bound (off). */
    private static LightBoardView board(final int cols, final int boundX, final List<String> touched) {
        LightBoardView board = new LightBoardView(RuntimeEnvironment.getApplication());
        board.setAdapter(new LightBoardView.BasePositionAdapter() {
            @Override
            public void onPositionTouched(int x, int y, boolean isClick) {
                touched.add(x + "," + y + "," + isClick);
            }

            @Override
            public int getXTotalNum() {
                return cols;
            }

            @Override
            public int getYTotalNum() {
                return 1;
            }

            @Override
            public int getPositionState(int xpos, int ypos) {
                // The bound column reports SF_STATE_BIND_OFF and every other column reports
                // SF_STATE_UNBIND, which is what tapReportsBoundCellsOnly relies on.
                return xpos == boundX ? LightBoardView.SF_STATE_BIND_OFF : LightBoardView.SF_STATE_UNBIND;
            }
        });
        // The row info matches the adapter's totals of cols x 1, and the exact 400 x 200 measure,
        // layout and draw give the cells fixed positions before any touch arrives.
        board.setRowInfo(cols, 1);
        board.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 400, 200);
        board.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        return board;
    }

    /**
     * A down and an up at the same point 50 ms apart, with no move in between.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
