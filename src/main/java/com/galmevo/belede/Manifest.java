package com.galmevo.belede;

/**
 * Custom permission names used by the push components. Each name is prefixed with the package
 * com.galmevo.belede.
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.galmevo.belede.permission.JPUSH_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE="com.galmevo.belede.permission.MIPUSH_RECEIVE";
        public static final java.lang.String PROCESS_PUSH_MSG="com.galmevo.belede.permission.PROCESS_PUSH_MSG";
        public static final java.lang.String PUSH_PROVIDER="com.galmevo.belede.permission.PUSH_PROVIDER";
        public static final java.lang.String PUSH_WRITE_PROVIDER="com.galmevo.belede.permission.PUSH_WRITE_PROVIDER";
    }
}
