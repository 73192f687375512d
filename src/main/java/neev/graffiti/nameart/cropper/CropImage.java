/*
 * Static helpers to start the crop screen and read what it returns. ActivityBuilder sends the
 * guidelines setting as an extra. CropImageActivity reads that extra, and when it finishes it
 * returns the cropped file as the intent's data or an exception under the error extra, which
 * getActivityResult wraps.
 */
package neev.graffiti.nameart.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry point of the cropper. activity() builds the request that starts CropImageActivity; the
 * result comes back to the caller's onActivityResult with request code 203, and
 * getActivityResult reads it.
 */
public class CropImage {
    /**
     * Callers compare requestCode in onActivityResult with this value before reading the result.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Result code the crop screen sets on failure; the error extra is then present and the Uri is
     * null.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_GUIDELINES = "guidelines";
    static final String EXTRA_ERROR = "error";

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * The result carried by the crop screen's result intent: the cropped file as its data, the
     * error as an extra. A cancelled crop brings no intent, so no result.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // On success the error extra is absent, so getError gives null; on an error the intent has
        // no data, so getUri gives null.
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static class ActivityBuilder {
        /**
         * Sent to the screen as it stands when setGuidelines was not called.
         */
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_GUIDELINES, guidelines), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /**
         * The cropped image as a file Uri.
         */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
