/*
 * Stand-in for the bar-chart library, which no registry here serves: the description drawn in the
 * chart's corner.
 */
package com.github.mikephil.charting.components;

public class Description {
    /**
     * Empty here; the library's default is "Description Label".
     */
    public String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
