/*
 * Stand-in for the bar-chart library, which no registry here serves: one bar, with one value or a
 * stack of values.
 */
package com.github.mikephil.charting.data;

public class BarEntry {
    public final float x;
    public final float[] values;

    public BarEntry(float x, float y) {
        this(x, new float[]{y});
    }

    public BarEntry(float x, float[] values) {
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
