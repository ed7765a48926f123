// Stand-in for the single sign-on provider's sign-in service, which cannot be had here: there is
// no identity provider behind it, so every sign-in answers that single sign-on is unavailable.
package sso;

import android.app.Activity;

public final class SingleSignOn {

    public interface Callback {
        void onSignedIn(String token);

        void onError(String message);
    }

    private SingleSignOn() {
    }

    public static void signIn(Activity activity, Callback callback) {
        callback.onError("Single sign-on is not available.");
    }
}
