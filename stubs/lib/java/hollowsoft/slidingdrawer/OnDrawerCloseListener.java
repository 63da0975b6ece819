package hollowsoft.slidingdrawer;

/**
 * Stand-in for the hollowsoft sliding drawer library (not served): told when the drawer has closed.
 */
public interface OnDrawerCloseListener {
    void onDrawerClosed();
}
