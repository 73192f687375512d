// Stand-in for ConsentSDK (not served by any registry): asks in a plain dialog whether ads may be
// personalised; either answer reports a click. The user is outside the EEA unless a test says
// otherwise.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    private static boolean userLocationWithinEea = false;

    private final Context context;

    private ConsentSDK(Context context) {
        this.context = context;
    }

    /**
     * Ignores the context and returns the flag a test sets. The library instead asks the consent
     * information for the device's location.
     */
    public static boolean isUserLocationWithinEea(Context context) {
        return userLocationWithinEea;
    }

    public static void setUserLocationWithinEea(boolean withinEea) {
        userLocationWithinEea = withinEea;
    }

    /**
     * Always builds a plain request, whatever was answered. The library adds the
     * non-personalised-ads extra when the user declined.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    // The dialog cannot be cancelled, so the callback always runs.
    public void checkConsent(final ConsentCallback callback) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(true);
            }
        };
        Builder.dialog = new AlertDialog.Builder(context)
                .setMessage("May the ads in this app be personalised for you?")
                .setPositiveButton("Yes", onClick)
                .setNegativeButton("No", onClick)
                .setCancelable(false)
                .create();
        Builder.dialog.show();
    }

    public interface ConsentCallback {
        void onResult(boolean buttonClicked);
    }

    public static class Builder {
        public static Dialog dialog;

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        // The tag, privacy policy and publisher id are accepted and not used.
        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context);
        }
    }
}
