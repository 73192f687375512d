/*
 * Keeps the three strings in one array; getColors returns that array itself, so a caller's changes
 * alter this model.
 */
package neev.graffiti.nameart.utils;

/**
 * One preset gradient: its start, centre and end colours as "#RRGGBB" strings.
 */
public class ColorModel {
    private final String[] colors;

    public ColorModel(String start, String center, String end) {
        this.colors = new String[]{start, center, end};
    }

    public String[] getColors() {
        return colors;
    }
}
