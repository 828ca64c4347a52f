/*
 * Getter-only item of a slide-top or list row, holding a few strings, an index and a title list.
 * index reads 0 when never set, while the strings and the title list read null.
 */
package g3.photoeditor.photomaker.module.homescreen.entities;

import java.util.List;

/** One item of a slide-top or list row: its covers, titles and the target index and category. */
public class MagicHomePropertyListPhoto {
    private String funtion;
    private int index;
    private String cate;
    private List<MagicHomePropertyTitle> title;
    private String linkCoverForList;
    private String linkCoverVI;
    private String linkCoverEN;

    public String getFuntion() {
        return funtion;
    }

    public int getIndex() {
        return index;
    }

    public String getCate() {
        return cate;
    }

    public List<MagicHomePropertyTitle> getTitle() {
        return title;
    }

    public String getLinkCoverForList() {
        return linkCoverForList;
    }

    public String getLinkCoverVI() {
        return linkCoverVI;
    }

    public String getLinkCoverEN() {
        return linkCoverEN;
    }
}
