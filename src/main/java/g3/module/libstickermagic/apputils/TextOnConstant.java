/*
 * Global text settings: an API folder set through setUrlFrame, and a premium flag.
 */
package g3.module.libstickermagic.apputils;

public class TextOnConstant {
    public static String folderApi = "";
    /** VIP: locked fonts are open. */
    public static boolean premium = false;

    public static void setUrlFrame(String folder) {
        folderApi = folder;
    }
}
