package neev.graffiti.nameart.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON
    }
}
