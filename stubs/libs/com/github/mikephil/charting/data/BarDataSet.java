/*
 * Stand-in for the bar-chart library, which no registry here serves: a set of bars with its label
 * and colours.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    public final List<Integer> colors = new ArrayList<>();
    public String[] stackLabels;
    public int valueTextColor = Color.BLACK;
    public int highlightColor = Color.BLACK;

    public BarDataSet(List<BarEntry> entries, String label) {
        // The library replaces null entries with an empty list; this stub keeps null.
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** The one colour of the bars, or of the first value of each stack. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Colour of the next value of each stack. */
    public void addColor(int color) {
        colors.add(color);
    }

    /** Legend labels of the stacked values, in stack order. */
    public void setStackLabels(String[] stackLabels) {
        this.stackLabels = stackLabels;
    }

    /** Colour of the values written over the bars. */
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    /** Colour of a tapped bar's outline. */
    public void setHighLightColor(int color) {
        this.highlightColor = color;
    }
}
