/*
 * Wraps one integer key code, compared through isKey, with named constants for a common key and
 * for air-conditioner keys.
 */
package com.galmevo.qswhirt.ui.key;

public class CmdExtKeyData {
    public final static int COMM_KEY = 0;
    /**
     * Each air-conditioner key code is a multiple of ten, and its EXIST_STAT variant is that code
     * plus one.
     */
    public final static int AC_KEY_SLEEP = 10;
    public final static int AC_KEY_SLEEP_EXIST_STAT = 11;
    public final static int AC_KEY_DISPLAY = 20;
    public final static int AC_KEY_DISPLAY_EXIST_STAT = 21;
    public final static int AC_KEY_FORCE = 30;
    public final static int AC_KEY_FORCE_EXIST_STAT = 31;
    public final static int AC_KEY_ECO = 40;
    public final static int AC_KEY_ECO_EXIST_STAT = 41;
    public final static int AC_KEY_HEAT_TYPE = 50;
    public final static int AC_KEY_HEAT_TYPE_EXIST_STAT = 51;

    /**
     * mKey is fixed at construction, and any int is accepted.
     */
    private int mKey;

    public CmdExtKeyData(int key) {
        this.mKey = key;
    }

    public boolean isKey(int key) {
        return mKey == key;
    }

    public int getKey() {
        return mKey;
    }
}
