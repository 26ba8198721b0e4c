// Stand-in for AChartEngine (org.achartengine): CategorySeries is a titled list of (category, value) pairs,
// the data of a pie chart. Only the values are kept; the title and category names are not drawn.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
    }

    public void add(String category, double value) {
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
