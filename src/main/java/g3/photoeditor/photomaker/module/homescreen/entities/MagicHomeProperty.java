/*
 * Getter-only property block of a feed row. funtion starts as an empty string, while size, title
 * and the two lists start null and show_all starts false, so callers must check those for null.
 */
package g3.photoeditor.photomaker.module.homescreen.entities;

import java.util.List;

/** A row's property block; title holds the Vietnamese text at 0 and the English text at 1. */
public class MagicHomeProperty {
    private String funtion = "";
    private String size;
    private boolean show_all;
    private List<MagicHomePropertyTitle> title;
    private List<MagicHomePropertyListPhoto> list_photo;
    private List<MagicHomePropertyListBanner> list_banner;

    public String getFuntion() {
        return funtion;
    }

    public String getSize() {
        return size;
    }

    public boolean getShow_all() {
        return show_all;
    }

    public List<MagicHomePropertyTitle> getTitle() {
        return title;
    }

    public List<MagicHomePropertyListPhoto> getList_photo() {
        return list_photo;
    }

    public List<MagicHomePropertyListBanner> getList_banner() {
        return list_banner;
    }
}
