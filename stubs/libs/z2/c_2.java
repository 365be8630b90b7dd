/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: the formatter that turns an x value into an axis label.
 */
package z2;

public interface c_2 {
    String getFormattedValue(float value, x2.a_2 axis);
}
