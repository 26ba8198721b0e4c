// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): YAxis is a vertical axis (left or right).
// A set maximum fixes the top of the value range; inversion is accepted but not used.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    private Float axisMaximum;

    public void setInverted(boolean inverted) {
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    /** The set maximum, or null when the range follows the data. */
    public Float getAxisMaximum() {
        return axisMaximum;
    }
}
