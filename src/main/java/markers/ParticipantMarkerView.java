/*
 * The constructor builds a white TextView on a dark background with alpha 220 of 255. The chart
 * then calls refreshContent for each highlighted bar to rewrite that text.
 */
package markers;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Marker over a tapped bar: the bar's x label, through the chart's formatter, under the given
 * title, and the bar's value under the given total name.
 */
public class ParticipantMarkerView extends MarkerView {
    private final IAxisValueFormatter formatter;
    private final String title;
    private final String total;
    private final TextView text;

    public ParticipantMarkerView(Context context, IAxisValueFormatter formatter, String title, String total) {
        super(context);
        this.formatter = formatter;
        this.title = title;
        this.total = total;
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(12, 8, 12, 8);
        setBackgroundColor(Color.argb(220, 33, 33, 33));
        addView(text);
    }

    @Override
    public void refreshContent(BarEntry entry, AxisBase axis) {
        float value = entry.getY();
        // Whole values drop the decimal: 12.0 shows as 12, while 12.5 stays 12.5.
        String shown = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
        text.setText(title + ": " + formatter.getFormattedValue(entry.getX(), axis) + "\n" + total + ": " + shown);
    }
}
