/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: the sets a chart draws, side by side.
 */
package y2;

import java.util.Arrays;
import java.util.List;

public class a_2 {
    public final List<b_2> sets;
    public float barWidth = 0.85f;

    public a_2(b_2... sets) {
        this.sets = Arrays.asList(sets);
    }

    /** Width of a bar in x units. */
    public void x(float barWidth) {
        this.barWidth = barWidth;
    }

    /** Colour of the values written over the bars of every set. */
    public void t(int color) {
        for (b_2 set : sets)
            set.valueTextColor = color;
    }
}
