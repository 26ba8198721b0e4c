// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): ComponentBase is the common part of the axes
// and the legend: whether they are shown.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
