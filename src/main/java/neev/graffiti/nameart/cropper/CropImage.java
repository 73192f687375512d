package neev.graffiti.nameart.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        return null;
    }

    public static class ActivityBuilder {
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
        }
    }

    public static class ActivityResult {
        public Uri getUri() {
            return null;
        }

        public Exception getError() {
            return null;
        }
    }
}
