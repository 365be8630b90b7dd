/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: the x axis.
 */
package x2;

public class i_2 extends a_2 {
    public enum a_2 {
        TOP, BOTTOM
    }

    public a_2 position = a_2.TOP;

    /** Side of the chart the labels are drawn on. */
    public void O(a_2 position) {
        this.position = position;
    }
}
