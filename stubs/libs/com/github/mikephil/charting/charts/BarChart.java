/*
 * Stand-in for the bar-chart library, which no registry here serves: the bar chart view. It draws
 * the sets it is given, side by side when grouped and stacked where an entry has several values,
 * labels the x axis through the axis formatter, and draws the marker over a tapped bar.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private static final float AXIS_ROOM = 60f;
    private static final float LABEL_ROOM = 36f;
    private static final float LEGEND_ROOM = 36f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private Description description;
    private MarkerView marker;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private int noDataTextColor = Color.BLACK;
    private boolean grouped;
    private float groupFromX, groupSpace, barSpace;
    private float phaseX = 1f, phaseY = 1f;
    private BarEntry selected;
    private int selectedSet;

    public BarChart(Context context) {
        super(context);
        paint.setTextSize(22f);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setNoDataTextColor(int color) {
        this.noDataTextColor = color;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /** Replaces the data; bars stand at their entries' x until grouped again. */
    public void setData(BarData data) {
        this.data = data;
        this.grouped = false;
        this.selected = null;
        invalidate();
    }

    /** Puts the sets' bars for one x side by side, the group for x = 0 starting at fromX. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Only a flag and the spacing are stored here, and each bar's place is worked out at draw
        // time from its entry's x. The library's groupBars instead rewrites the x of every entry,
        // and it throws a RuntimeException when the data holds fewer than two sets; this stub
        // accepts any number of sets.
        this.grouped = true;
        this.groupFromX = fromX;
        this.groupSpace = groupSpace;
        this.barSpace = barSpace;
        invalidate();
    }

    /** Animates the bars growing from the bottom. */
    public void animateY(int durationMs, Easing.EasingOption easing) {
        animatePhase(durationMs, easing, true);
    }

    /** Animates the bars appearing from the left. */
    public void animateX(int durationMs, Easing.EasingOption easing) {
        animatePhase(durationMs, easing, false);
    }

    private void animatePhase(int durationMs, Easing.EasingOption easing, boolean vertical) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            if (vertical)
                phaseY = (float) a.getAnimatedValue();
            else
                phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private boolean hasData() {
        if (data == null)
            return false;
        for (BarDataSet set : data.sets)
            if (!set.entries.isEmpty())
                return true;
        return false;
    }

    private float groupWidth() {
        return data.sets.size() * (data.barWidth + barSpace) + groupSpace;
    }

    /** Middle of a bar in x units. */
    private float barCenter(int setIndex, float x) {
        if (!grouped)
            return x;
        return groupFromX + x * groupWidth() + groupSpace / 2 + setIndex * (data.barWidth + barSpace) + barSpace / 2 + data.barWidth / 2;
    }

    private float labelPosition(float x) {
        if (grouped && xAxis.centerLabels)
            return groupFromX + x * groupWidth() + groupWidth() / 2;
        return barCenter(0, x);
    }

    /** The plot area and its ranges, worked out for the current size and data. */
    private final class Frame {
        final RectF plot;
        final float xLow, xHigh, yLow, yHigh;

        Frame() {
            float left = 8 + (axisLeft.enabled ? AXIS_ROOM : 0);
            float right = getWidth() - 8 - (axisRight.enabled ? AXIS_ROOM : 0);
            float top = 16 + (xAxis.position == XAxis.XAxisPosition.TOP ? LABEL_ROOM : 0);
            float bottom = getHeight() - LEGEND_ROOM - (xAxis.position == XAxis.XAxisPosition.BOTTOM ? LABEL_ROOM : 0);
            plot = new RectF(left, top, right, bottom);
            float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE, yMax = 0;
            for (int s = 0; s < data.sets.size(); s++) {
                for (BarEntry entry : data.sets.get(s).entries) {
                    float center = barCenter(s, entry.x);
                    lo = Math.min(lo, center - data.barWidth / 2);
                    hi = Math.max(hi, center + data.barWidth / 2);
                    yMax = Math.max(yMax, entry.getY());
                }
            }
            xLow = xAxis.low(lo);
            xHigh = Math.max(xAxis.high(hi), xLow + 1);
            YAxis yAxis = axisLeft.enabled || !axisRight.enabled ? axisLeft : axisRight;
            yLow = yAxis.low(0);
            yHigh = Math.max(yAxis.high(yMax * (1 + yAxis.spaceTop / 100)), yLow + 1);
        }

        float px(float x) {
            return plot.left + (x - xLow) / (xHigh - xLow) * plot.width();
        }

        float py(float y) {
            return plot.bottom - (y - yLow) / (yHigh - yLow) * plot.height() * phaseY;
        }

        RectF bar(int setIndex, BarEntry entry) {
            float center = barCenter(setIndex, entry.x);
            return new RectF(px(center - data.barWidth / 2), py(entry.getY()), px(center + data.barWidth / 2), py(0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        Frame frame = new Frame();
        drawAxes(canvas, frame);
        // Bars outside the axes' ranges are cut off at the plot's edges.
        canvas.save();
        canvas.clipRect(frame.plot);
        for (int s = 0; s < data.sets.size(); s++) {
            BarDataSet set = data.sets.get(s);
            int shown = (int) Math.ceil(set.entries.size() * phaseX);
            for (int e = 0; e < shown; e++) {
                BarEntry entry = set.entries.get(e);
                RectF bar = frame.bar(s, entry);
                float base = 0;
                for (int v = 0; v < entry.values.length; v++) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.colors.get(v % set.colors.size()));
                    canvas.drawRect(bar.left, frame.py(base + entry.values[v]), bar.right, frame.py(base), paint);
                    base += entry.values[v];
                }
                paint.setColor(set.valueTextColor);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(entry.getY()), bar.centerX(), bar.top - 4, paint);
                if (entry == selected) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3f);
                    paint.setColor(set.highlightColor);
                    canvas.drawRect(bar, paint);
                }
            }
        }
        canvas.restore();
        drawLegend(canvas);
        // With no description set, nothing is drawn here. The library's chart starts with a
        // default description, "Description Label", which shows until it is disabled or replaced.
        if (description != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, getWidth() - 8, getHeight() - 10, paint);
        }
        if (selected != null && marker != null)
            drawMarker(canvas, frame);
    }

    private void drawAxes(Canvas canvas, Frame frame) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
        List<BarEntry> entries = data.sets.get(0).entries;
        int step = Math.max(1, (int) Math.ceil(entries.size() / (float) Math.max(1, xAxis.labelCount)));
        float lastLabel = -Float.MAX_VALUE;
        float labelY = xAxis.position == XAxis.XAxisPosition.BOTTOM ? frame.plot.bottom + LABEL_ROOM - 10 : frame.plot.top - 10;
        for (int e = 0; e < entries.size(); e += step) {
            float x = entries.get(e).x;
            if (xAxis.granularityEnabled && x - lastLabel < xAxis.granularity)
                continue;
            lastLabel = x;
            float px = frame.px(labelPosition(x));
            paint.setColor(Color.LTGRAY);
            if (xAxis.drawGridLines)
                canvas.drawLine(px, frame.plot.top, px, frame.plot.bottom, paint);
            if (xAxis.enabled) {
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xAxis.label(x), px, labelY, paint);
            }
        }
        // Five y values are always drawn, at even quarters of the range, with no rounding to neat
        // steps. The library takes a label count that can be set, six by default, and rounds its
        // steps.
        for (int i = 0; i <= 4; i++) {
            float y = frame.yLow + (frame.yHigh - frame.yLow) * i / 4;
            float py = frame.plot.bottom - (y - frame.yLow) / (frame.yHigh - frame.yLow) * frame.plot.height();
            paint.setColor(Color.LTGRAY);
            if (axisLeft.drawGridLines || axisRight.drawGridLines)
                canvas.drawLine(frame.plot.left, py, frame.plot.right, py, paint);
            paint.setColor(Color.DKGRAY);
            if (axisLeft.enabled) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(formatValue(y), frame.plot.left - 6, py, paint);
            }
            if (axisRight.enabled) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(formatValue(y), frame.plot.right + 6, py, paint);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            canvas.drawRect(frame.plot, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private void drawLegend(Canvas canvas) {
        float x = 8, y = getHeight() - 12;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (BarDataSet set : data.sets) {
            String[] labels = set.stackLabels != null ? set.stackLabels : new String[]{set.label};
            for (int i = 0; i < labels.length; i++) {
                paint.setColor(set.colors.get(i % set.colors.size()));
                canvas.drawRect(x, y - 16, x + 16, y, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(labels[i], x + 22, y, paint);
                x += 22 + paint.measureText(labels[i]) + 20;
            }
        }
    }

    private void drawMarker(Canvas canvas, Frame frame) {
        marker.refreshContent(selected, xAxis);
        marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        RectF bar = frame.bar(selectedSet, selected);
        float left = Math.max(0, Math.min(bar.centerX() - marker.getWidth() / 2f, getWidth() - marker.getWidth()));
        float top = Math.max(0, bar.top - marker.getHeight());
        canvas.save();
        canvas.translate(left, top);
        marker.draw(canvas);
        canvas.restore();
    }

    /** Selects the bar under a tap, or clears the selection when the tap misses every bar. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData())
            return false;
        // Only the release of a touch is handled, so there is no dragging or zooming, which the
        // library's bar chart allows by default. A second tap on the selected bar keeps it
        // selected here, while in the library a second tap on the highlighted value clears the
        // highlight.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Frame frame = new Frame();
            selected = null;
            for (int s = 0; s < data.sets.size(); s++) {
                for (BarEntry entry : data.sets.get(s).entries) {
                    RectF bar = frame.bar(s, entry);
                    if (event.getX() >= bar.left && event.getX() <= bar.right) {
                        selected = entry;
                        selectedSet = s;
                    }
                }
            }
            performClick();
            invalidate();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static String formatValue(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(java.util.Locale.US, "%.1f", value);
    }
}
