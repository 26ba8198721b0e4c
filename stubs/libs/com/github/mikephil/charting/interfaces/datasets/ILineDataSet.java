// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): ILineDataSet is what a LineChart reads from
// one line: its points, label and colour.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    int getColor();
}
