/*
 * Stand-in for the bar-chart library, which no registry here serves: a y axis.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public float spaceTop = 10f;

    /** Room above the highest bar, in percent of the range. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }
}
