/*
 * Holds one banner's bitmaps in a list created once and returned itself, so callers fill and read
 * the same list.
 */
package g3.photoeditor.photomaker.module.homescreen.entities;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** The loaded bitmaps of one banner function, in the JSON's order; null while loading. */
public class MagicHomeDataBanner {
    private final ArrayList<Bitmap> listBitmap = new ArrayList<>();

    public ArrayList<Bitmap> getListBitmap() {
        return listBitmap;
    }
}
