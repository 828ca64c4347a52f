package g3.module.libstickermagic.apputils;

public class TextOnConstant {
    public static String folderApi = "";

    public static void setUrlFrame(String folder) {
        folderApi = folder;
    }
}
