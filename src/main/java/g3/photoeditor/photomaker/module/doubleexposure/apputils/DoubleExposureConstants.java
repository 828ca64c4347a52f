/*
 * Global flags read by DoubleExposureItemAdapter on each bind and tap; rows already shown change
 * only when redrawn.
 */
package g3.photoeditor.photomaker.module.doubleexposure.apputils;

public class DoubleExposureConstants {
    public static final int CURSOR_ALL_IMAGE = 0;
    public static final int CURSOR_ONLY_BODY = 1;
    public static boolean premium = false;
    public static boolean unLockAds = false;

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }
}
