/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: a y axis.
 */
package x2;

public class j_2 extends a_2 {
    public float spaceTop = 10f;

    /** Room above the highest bar, in percent of the range. */
    public void a0(float percent) {
        this.spaceTop = percent;
    }
}
