/*
 * Static helpers: one caps a GradientDrawable's corner radius at half a given height, and two
 * getters expose static flags that start false and true.
 */
package app.card;

import android.graphics.drawable.GradientDrawable;

public final class DrawableUtils {
    private static boolean useVippsTestApp;
    private static boolean cvcEnabled = true;

    public static GradientDrawable setRoundedCorners(GradientDrawable gradientDrawable, int height, int radius) {
        int maxRadius = height / 2;
        float cornerRadius = radius;
        // Integer division rounds maxRadius down, so height 41 with radius 30 gives 20, while
        // radius 12 stays 12.
        if (cornerRadius >= maxRadius) {
            cornerRadius = maxRadius;
        }
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    public static boolean useVippsTestApp() {
        return useVippsTestApp;
    }

    public static boolean isCvcEnabled() {
        return cvcEnabled;
    }
}
