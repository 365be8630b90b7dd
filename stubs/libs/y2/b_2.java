/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: a set of bars with its label and colours.
 */
package y2;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public final List<c_2> entries;
    public final String label;
    public final List<Integer> colors = new ArrayList<>();
    public String[] stackLabels;
    public int valueTextColor = Color.BLACK;
    public int highlightColor = Color.BLACK;

    public b_2(List<c_2> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** The one colour of the bars, or of the first value of each stack. */
    public void R(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Colour of the next value of each stack. */
    public void P(int color) {
        colors.add(color);
    }

    /** Legend labels of the stacked values, in stack order. */
    public void c0(String[] stackLabels) {
        this.stackLabels = stackLabels;
    }

    /** Colour of the values written over the bars. */
    public void B(int color) {
        this.valueTextColor = color;
    }

    /** Colour of a tapped bar's outline. */
    public void b0(int color) {
        this.highlightColor = color;
    }
}
