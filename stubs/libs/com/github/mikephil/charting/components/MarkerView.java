/*
 * Stand-in for the bar-chart library, which no registry here serves: the marker the chart draws
 * over a tapped bar. Subclasses fill it in refreshContent.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

public class MarkerView extends LinearLayout {
    public MarkerView(Context context) {
        super(context);
    }

    /** The chart this marker is shown on. */
    public void setChartView(BarChart chart) {
        // Also sets the marker; the library only stores the chart.
        chart.setMarker(this);
    }

    /** Called with the tapped bar's entry and the x axis before the marker is drawn. */
    public void refreshContent(BarEntry entry, AxisBase axis) {
    }
}
