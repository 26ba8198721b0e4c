// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): LineChart is a View that shows LineData.
// It keeps the data (getData returns what setData got) and draws each data set as a plain polyline in its
// colour, the x labels from the x axis formatter spread evenly over the x range (the app always forces the
// label count), an optional border and the legend. Without entries it draws the no-data text.
// Touch, drag, scale, grid, auto-scale and animation settings are accepted but not used.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private final Description description = new Description();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    private float extraRightOffset;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setExtraRightOffset(float offset) {
        this.extraRightOffset = offset;
    }

    /**
     * MPAndroidChart draws a grey grid background when this is enabled; this stub ignores the flag
     * and never draws one.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * MPAndroidChart animates the lines in along x over the given duration; this stub does
     * nothing, and the lines appear fully drawn at the next onDraw.
     */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
        paint.setTypeface(null);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        if (minX > maxX) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // Only the left axis maximum is honoured. The axis minimum and the right axis are not
        // read, and unlike MPAndroidChart no y-axis labels or grid lines are drawn.
        if (axisLeft.getAxisMaximum() != null) {
            maxY = axisLeft.getAxisMaximum();
        }
        if (maxX == minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }

        float left = 8 * dp;
        float top = 8 * dp;
        float right = getWidth() - 8 * dp - extraRightOffset * dp;
        float bottom = getHeight() - 8 * dp;
        float legendSize = legend.getTextSize() * dp;
        if (legend.isEnabled()) {
            bottom -= legendSize * 2;
        }
        if (xAxis.isEnabled()) {
            bottom -= paint.getTextSize() * 1.5f;
        }
        float sx = (right - left) / (maxX - minX);
        float sy = (bottom - top) / (maxY - minY);

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        for (ILineDataSet set : data.getDataSets()) {
            path.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = left + (e.getX() - minX) * sx;
                float py = bottom - (e.getY() - minY) * sy;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);

        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            paint.setColor(Color.DKGRAY);
            int n = xAxis.getLabelCount();
            for (int i = 0; i < n; i++) {
                float x = n == 1 ? minX : minX + i * (maxX - minX) / (n - 1);
                String label = xAxis.getValueFormatter().getFormattedValue(x, xAxis);
                if (label != null) {
                    canvas.drawText(label, left + (x - minX) * sx, bottom + paint.getTextSize() * 1.2f, paint);
                }
            }
        }

        if (legend.isEnabled()) {
            paint.setTextSize(legendSize);
            paint.setTypeface(legend.getTypeface());
            paint.setTextAlign(Paint.Align.LEFT);
            float x = left;
            float y = getHeight() - 8 * dp - legendSize / 2;
            for (ILineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawCircle(x + legendSize / 2, y - legendSize / 3, legendSize / 2, paint);
                x += legendSize * 1.5f;
                paint.setColor(Color.DKGRAY);
                canvas.drawText(set.getLabel(), x, y, paint);
                x += paint.measureText(set.getLabel()) + legend.getXEntrySpace() * dp;
            }
        }
    }
}
