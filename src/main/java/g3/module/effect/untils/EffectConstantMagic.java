/*
 * Process-wide settings for the effect module, kept in static fields: an unlock flag, the data
 * folder, and the base and path of the effect list request. setUrlFrame rewrites the path, so it
 * must run before the list is fetched.
 */
package g3.module.effect.untils;

public class EffectConstantMagic {
    public static boolean unLockAds = false;
    public static String folderApi = "";

    public static String BASE_URL_EFFECT = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_1/o/";
    public static String URL_EFFECT_ONLINE = "API%2F%2Feffect_magic.json?alt=media&token=YOUR_TOKEN";

    public static void setUnLockAds(boolean unlock) {
        unLockAds = unlock;
    }

    /** The effect list lives in the data folder, as the other lists built by ConstantMagic.setFolder. */
    public static void setUrlFrame(String folder) {
        folderApi = folder;
        // The folder is placed into the object path between encoded separators.
        URL_EFFECT_ONLINE = "API%2F" + folder + "%2Feffect_magic.json?alt=media&token=YOUR_TOKEN";
    }
}
