/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: the marker the chart draws over a tapped bar. Subclasses fill
 * it in refreshContent.
 */
package x2;

import android.content.Context;
import android.widget.LinearLayout;

public class h_2 extends LinearLayout {
    public h_2(Context context) {
        super(context);
    }

    /** The chart this marker is shown on. */
    public void setChartView(com.github.mikephil.charting.charts.d_2 chart) {
        chart.setMarker(this);
    }

    /** Called with the tapped bar's entry and the x axis before the marker is drawn. */
    public void refreshContent(y2.c_2 entry, a_2 axis) {
    }
}
