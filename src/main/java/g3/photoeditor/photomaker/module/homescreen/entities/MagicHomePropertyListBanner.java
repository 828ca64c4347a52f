/*
 * One banner image as a pair of links, vi and en, exposed through getters only.
 */
package g3.photoeditor.photomaker.module.homescreen.entities;

/** One banner image, with a link per locale. */
public class MagicHomePropertyListBanner {
    private String banner_make_link_vi;
    private String banner_make_link_en;

    public String getBanner_make_link_vi() {
        return banner_make_link_vi;
    }

    public String getBanner_make_link_en() {
        return banner_make_link_en;
    }
}
