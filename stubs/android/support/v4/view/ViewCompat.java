// Stand-in for support-v4's android.support.v4.view.ViewCompat, which Iconify 2.2.2 calls (support-v4 is not on the class path).
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
