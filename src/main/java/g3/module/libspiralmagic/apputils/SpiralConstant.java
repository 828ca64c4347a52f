package g3.module.libspiralmagic.apputils;

public class SpiralConstant {
    public static boolean unLockAds = false;

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }
}
