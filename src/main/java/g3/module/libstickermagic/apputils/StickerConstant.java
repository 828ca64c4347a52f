/*
 * Global flags; the sticker panel reads premium on every lock test.
 */
package g3.module.libstickermagic.apputils;

public class StickerConstant {
    public static boolean unLockAds = false;
    /** VIP: locked stickers are open. */
    public static boolean premium = false;

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }
}
