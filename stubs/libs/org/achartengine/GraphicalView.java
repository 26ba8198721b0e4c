// Stand-in for AChartEngine (org.achartengine): GraphicalView is the View that shows a chart.
// It keeps the series and renderer and draws a plain pie, one arc per value in the renderers' colours.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GraphicalView extends View {

    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.series = series;
        this.renderer = renderer;
    }

    /**
     * Only the rounded value is written on a slice here, and nothing else is drawn. AChartEngine's
     * pie chart also draws the category labels, the legend and the title that the renderer asks
     * for.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        double total = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            total += series.getValue(i);
        }
        int colours = renderer.getSeriesRendererCount();
        if (total <= 0 || colours == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) * 0.4f * renderer.getScale();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        float start = -90f;
        for (int i = 0; i < series.getItemCount(); i++) {
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i % colours);
            float sweep = (float) (series.getValue(i) / total * 360.0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            if (r.isDisplayChartValues()) {
                double mid = Math.toRadians(start + sweep / 2f);
                paint.setColor(renderer.getLabelsColor());
                canvas.drawText(String.valueOf(Math.round(series.getValue(i))),
                        cx + (float) Math.cos(mid) * radius * 0.6f,
                        cy + (float) Math.sin(mid) * radius * 0.6f, paint);
            }
            start += sweep;
        }
    }
}
