/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: the description drawn in the chart's corner.
 */
package x2;

public class c_2 {
    public String text = "";

    public void k(String text) {
        this.text = text;
    }
}
