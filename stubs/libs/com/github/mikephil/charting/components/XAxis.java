/*
 * Stand-in for the bar-chart library, which no registry here serves: the x axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        /**
         * The library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
         */
        TOP, BOTTOM
    }

    public XAxisPosition position = XAxisPosition.TOP;

    /** Side of the chart the labels are drawn on. */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
