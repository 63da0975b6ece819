package hollowsoft.slidingdrawer;

/**
 * Stand-in for the hollowsoft sliding drawer library (not served): told when the drawer has opened.
 */
public interface OnDrawerOpenListener {
    void onDrawerOpened();
}
