/*
 * Stand-in for the bar-chart library, which no registry here serves, under the names the app
 * calls: the easing curves of the chart's animations.
 */
package v2;

import android.animation.TimeInterpolator;

public final class b_2 {
    private b_2() {
    }

    public enum c_2 implements TimeInterpolator {
        EaseInSine;

        @Override
        public float getInterpolation(float input) {
            return (float) (1 - Math.cos(input * Math.PI / 2));
        }
    }
}
