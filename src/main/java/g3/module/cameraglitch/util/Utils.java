package g3.module.cameraglitch.util;

public class Utils {
    public static boolean unLockAds = false;
    public static String folderApi = "";

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }

    public static void setUrlFrame(String folder) {
        folderApi = folder;
    }
}
