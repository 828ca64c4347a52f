/*
 * Holds the image link of one slide-top page, which the banner adapter loads with Glide.
 */
package g3.photoeditor.photomaker.module.homescreen.entities;

/** One page of the slide-top row. */
public class MagicHomeDataSlideTop {
    private String linkSlideTop;

    public String getLinkSlideTop() {
        return linkSlideTop;
    }

    public void setLinkSlideTop(String linkSlideTop) {
        this.linkSlideTop = linkSlideTop;
    }
}
