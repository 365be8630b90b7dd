/*
 * Stand-in for the bar-chart library, which no registry here serves: the easing curves of the
 * chart's animations.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    private Easing() {
    }

    public enum EasingOption implements TimeInterpolator {
        /**
         * Only EaseInSine here; the chart library offers many more curves.
         */
        EaseInSine;

        @Override
        public float getInterpolation(float input) {
            return (float) (1 - Math.cos(input * Math.PI / 2));
        }
    }
}
