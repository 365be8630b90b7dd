/*
 * Stand-in for the bar-chart library, which no registry here serves: the sets a chart draws, side
 * by side.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
    public final List<BarDataSet> sets;
    public float barWidth = 0.85f;

    public BarData(BarDataSet... sets) {
        this.sets = Arrays.asList(sets);
    }

    /** Width of a bar in x units. */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** Colour of the values written over the bars of every set. */
    public void setValueTextColor(int color) {
        for (BarDataSet set : sets)
            set.valueTextColor = color;
    }
}
