/*
 * Stand-in for the bar-chart library, which no registry here serves: the settings both axes share.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {
    public boolean enabled = true;
    public boolean drawGridLines = true;
    public boolean centerLabels;
    public Float minimum;
    public Float maximum;
    public int labelCount = 6;
    public float granularity = 1f;
    public boolean granularityEnabled;
    public IAxisValueFormatter formatter;

    /** Whether the axis and its labels are drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Lowest value of the drawn range, even where data lies below it. */
    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    /** Highest value of the drawn range, even where data lies above it. */
    public void setAxisMaximum(float maximum) {
        this.maximum = maximum;
    }

    /** Whether grid lines are drawn across the chart at the labels. */
    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Formatter of the labels. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** Most labels drawn. */
    public void setLabelCount(int labelCount) {
        // Unlike the library, which keeps the count within 2 to 25, this stub stores any count.
        this.labelCount = labelCount;
    }

    /** Whether labels keep at least the granularity apart. */
    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    /** Least step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** Whether x labels stand at the middle of a bar group rather than at its first bar. */
    public void setCenterAxisLabels(boolean centerLabels) {
        this.centerLabels = centerLabels;
    }

    /** Label of a value, through the formatter when one is set. */
    public String label(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    /** Lower end of the range: the minimum set, else dataMin. */
    public float low(float dataMin) {
        return minimum == null ? dataMin : minimum;
    }

    /** Upper end of the range: the maximum set, else dataMax. */
    public float high(float dataMax) {
        return maximum == null ? dataMax : maximum;
    }
}
