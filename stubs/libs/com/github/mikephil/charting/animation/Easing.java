// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): Easing names the animation curves.
// Only the option the app passes exists; the stand-in chart does not animate.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart
    }
}
