package markers;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Marker over a tapped bar: the bar's x label, through the chart's formatter, under the given
 * title, and the bar's value under the given total name.
 */
public class ParticipantMarkerView extends x2.h_2 {
    private final z2.c_2 formatter;
    private final String title;
    private final String total;
    private final TextView text;

    public ParticipantMarkerView(Context context, z2.c_2 formatter, String title, String total) {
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
    public void refreshContent(y2.c_2 entry, x2.a_2 axis) {
        float value = entry.getY();
        String shown = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
        text.setText(title + ": " + formatter.getFormattedValue(entry.getX(), axis) + "\n" + total + ": " + shown);
    }
}
