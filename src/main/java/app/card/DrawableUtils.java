package app.card;

import android.graphics.drawable.GradientDrawable;

public final class DrawableUtils {
    private static boolean overrideRadius;
    private static boolean roundCorners = true;

    public static GradientDrawable setRoundedCorners(GradientDrawable gradientDrawable, int radius, int maxRadius) {
        int newMaxRadius = radius / 2;
        float radius2 = (float) maxRadius;
        if (radius2 >= ((float) newMaxRadius)) {
            radius2 = (float) newMaxRadius;
        }
        gradientDrawable.setCornerRadius(radius2);
        return gradientDrawable;
    }

    public static boolean getOverrideRadius() {
        return overrideRadius;
    }

    public static boolean getRoundCorners() {
        return roundCorners;
    }
}
