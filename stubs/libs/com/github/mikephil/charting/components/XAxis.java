// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): XAxis is the horizontal axis. Its labels are
// drawn below the chart; position and clipping settings are accepted but not used.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean avoid) {
    }
}
