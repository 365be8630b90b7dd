/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: the settings both axes share.
 */
package x2;

public class a_2 {
    public boolean enabled = true;
    public boolean drawGridLines = true;
    public boolean centerLabels;
    public Float minimum;
    public Float maximum;
    public int labelCount = 6;
    public float granularity = 1f;
    public boolean granularityEnabled;
    public z2.c_2 formatter;

    /** Whether the axis and its labels are drawn. */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    /** Lowest value of the drawn range, even where data lies below it. */
    public void C(float minimum) {
        this.minimum = minimum;
    }

    /** Highest value of the drawn range, even where data lies above it. */
    public void B(float maximum) {
        this.maximum = maximum;
    }

    /** Whether grid lines are drawn across the chart at the labels. */
    public void E(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Formatter of the labels. */
    public void K(z2.c_2 formatter) {
        this.formatter = formatter;
    }

    /** Most labels drawn. */
    public void H(int labelCount) {
        this.labelCount = labelCount;
    }

    /** Whether labels keep at least the granularity apart. */
    public void G(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    /** Least step between two labels. */
    public void F(float granularity) {
        this.granularity = granularity;
    }

    /** Whether x labels stand at the middle of a bar group rather than at its first bar. */
    public void D(boolean centerLabels) {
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
