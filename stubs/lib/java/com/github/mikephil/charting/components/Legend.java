package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): the
 * legend. The project turns it off; this stand-in draws no legend.
 */
public class Legend extends ComponentBase {
}
