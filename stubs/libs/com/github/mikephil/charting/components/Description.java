// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): Description is the text drawn in a corner
// of the chart. The app sets it to "", so the stand-in accepts it and draws nothing.
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
