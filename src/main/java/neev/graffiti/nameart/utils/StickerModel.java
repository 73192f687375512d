/*
 * Immutable pair of a sticker and a text string. Both are set once in the constructor and read
 * through getters.
 */
package neev.graffiti.nameart.utils;

import neev.graffiti.nameart.sticker.Sticker;

public class StickerModel {
    private final Sticker sticker;

    private final String text;

    public StickerModel(Sticker stickerView, String text)  {
        this.sticker = stickerView;
        this.text = text;
    }

    public Sticker getStickerView() {
        return sticker;
    }

    public String getText() {
        return text;
    }
}
