/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: one bar, with one value or a stack of values.
 */
package y2;

public class c_2 {
    public final float x;
    public final float[] values;

    public c_2(float x, float y) {
        this(x, new float[]{y});
    }

    public c_2(float x, float[] values) {
        this.x = x;
        this.values = values;
    }

    public float getX() {
        return x;
    }

    /** The whole bar: the sum of its stack. */
    public float getY() {
        float sum = 0;
        for (float value : values)
            sum += value;
        return sum;
    }
}
