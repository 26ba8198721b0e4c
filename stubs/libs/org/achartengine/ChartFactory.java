// Stand-in for AChartEngine (org.achartengine): ChartFactory builds chart views.
// Only the pie chart is needed; it returns a GraphicalView that draws the series.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

    public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
        return new GraphicalView(context, series, renderer);
    }
}
