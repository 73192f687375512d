/*
 * Adapts StickerView to the text editor. setBitmap goes through SetStickBitmap, so a first bitmap
 * is centred and scaled. setOperationListener wraps a Sticker.OperationListener in the base
 * listener, so every callback receives this Sticker instead of a StickerView.
 */
package neev.graffiti.nameart.sticker;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The text sticker: a StickerView whose bitmap is the rendered text, so it moves, scales, rotates
 * and shows its edit frame the same way. replaceBitmap swaps in a re-render and keeps the
 * transform, so the sticker keeps its place, scale and rotation.
 */
public class Sticker extends StickerView {
    public Sticker(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        SetStickBitmap(bitmap);
    }

    public void replaceBitmap(Bitmap bitmap) {
        // Only the field changes and place is not called, so a bitmap of a different size spreads
        // over a different area under the same matrix.
        this.bitmap = bitmap;
        invalidate();
    }

    public boolean getEditMode() {
        return isInEdit;
    }

    public void setOperationListener(OperationListener operationListener) {
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Passes Sticker.this rather than the argument, so listeners get the subclass
                // without a cast.
                operationListener.onEdit(Sticker.this);
            }

            @Override
            public void onTop(StickerView stickerView) {
                operationListener.onTop(Sticker.this);
            }
        });
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(Sticker sticker);

        void onTop(Sticker sticker);
    }
}
