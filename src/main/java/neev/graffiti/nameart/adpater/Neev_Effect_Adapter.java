/*
 * Subclass of Neev_Sticker_Adapter that changes only two hooks: the folder its cells read from
 * (sc) and the tap, which passes the cell position to Neev_MainActivity.setColor.
 */
package neev.graffiti.nameart.adpater;

import android.content.Context;

import neev.graffiti.nameart.Neev_MainActivity;

/**
 * Background list over the assets sc folder: Neev_Sticker_Adapter's cells, where a tap sets the
 * background and top image at the same index.
 */
public class Neev_Effect_Adapter extends Neev_Sticker_Adapter
{
    public Neev_Effect_Adapter(Context mContext, String[] sc)
    {
        super(mContext, sc);
    }

    @Override
    String folder() {
        return "sc";
    }

    @Override
    void onPick(int position) {
        ((Neev_MainActivity)mContext).setColor(position);
    }
}
