package neev.graffiti.nameart.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class Sticker extends View {
    public Sticker(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void replaceBitmap(Bitmap bitmap) {
    }

    public boolean getEditMode() {
        return false;
    }

    public void setInEdit(boolean isInEdit) {
    }

    public void setOperationListener(OperationListener operationListener) {
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(Sticker sticker);

        void onTop(Sticker sticker);
    }
}
