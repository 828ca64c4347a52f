package g3.module.effect.untils;

public class EffectConstantMagic {
    public static boolean unLockAds = false;
    public static String folderApi = "";

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }

    public static void setUrlFrame(String folder) {
        folderApi = folder;
    }
}
