package g3.module.libstickermagic.apputils;

public class StickerConstant {
    public static boolean unLockAds = false;

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }
}
