/*
 * Global flags; the spiral panel reads premium on every lock test.
 */
package g3.module.libspiralmagic.apputils;

public class SpiralConstant {
    public static boolean unLockAds = false;
    /** VIP: locked spirals are open. */
    public static boolean premium = false;

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }
}
