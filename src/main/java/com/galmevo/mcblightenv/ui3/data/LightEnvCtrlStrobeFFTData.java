/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.galmevo.mcblightenv.ui3.data;

public class LightEnvCtrlStrobeFFTData {
}
