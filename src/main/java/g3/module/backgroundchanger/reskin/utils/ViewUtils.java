/*
 * Holds the shared data folder that setUrlFrame replaces and parameterApi builds paths from.
 */
package g3.module.backgroundchanger.reskin.utils;

public class ViewUtils {
    /** The data folder that ConstantMagic.setFolder hands on. */
    public static String folderApi = "";

    public static void setUrlFrame(String folder) {
        folderApi = folder;
    }
}
