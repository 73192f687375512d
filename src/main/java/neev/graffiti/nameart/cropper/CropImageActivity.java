/*
 * Started by CropImage.ActivityBuilder with the guidelines extra. onCreate sets up the view and at
 * once launches the system picker. onActivityResult decodes the picked image into CropImageView,
 * and the done button writes the selected area and returns.
 */
package neev.graffiti.nameart.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import neev.graffiti.nameart.R;

/**
 * Crop screen. It first lets the user pick an image, then shows it in CropImageView. Crop writes
 * the part inside the crop window as a PNG into the cache directory and returns its file Uri with
 * RESULT_OK; cancelling the pick or the screen returns RESULT_CANCELED; an image that can't be
 * read (or a crop that can't be written) returns 204 with the error.
 */
public class CropImageActivity extends Activity {
    /**
     * The only request this screen makes, so onActivityResult does not look at the request code.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);

        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setGuidelines((CropImageView.Guidelines) getIntent().getSerializableExtra(CropImage.EXTRA_GUIDELINES));

        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_done).setOnClickListener(v -> crop());

        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result, such as backing out of the picker, closes this screen as well; no
        // result was set, so the caller sees RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                // decodeStream reports data it can't read with null; throwing sends that down the
                // same error path as a failed read.
                throw new IOException("Not an image: " + data.getData());
            }
            cropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void crop() {
        // A time-stamped name keeps earlier crops in the cache from being overwritten.
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        // Reached only after the stream is closed, so the caller gets a complete file.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }
}
