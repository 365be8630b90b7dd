/*
 * Stand-in for the bar-chart library, which no registry here serves: the formatter that turns an x
 * value into an axis label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
