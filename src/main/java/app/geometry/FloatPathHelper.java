/*
 * applyScale draws a line on the ShapePath to the point (scale, 0), and isDefaultStyle always
 * returns false.
 */
package app.geometry;

import com.google.android.material.shape.ShapePath;

public class FloatPathHelper {
    boolean isDefaultStyle() {
        return false;
    }

    public void applyScale(float scale, float translationX, float translationY, ShapePath pathBuilder) {
        pathBuilder.lineTo(scale, 0);
    }
}
