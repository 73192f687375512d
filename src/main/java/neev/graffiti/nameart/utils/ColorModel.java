package neev.graffiti.nameart.utils;

public class ColorModel {
    public ColorModel(String start, String center, String end) {
    }
}
