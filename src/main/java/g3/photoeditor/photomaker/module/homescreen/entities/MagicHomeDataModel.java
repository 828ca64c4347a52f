/*
 * Read-only row with getters only: a type and a property block, which nothing in this class ever
 * sets.
 */
package g3.photoeditor.photomaker.module.homescreen.entities;

/** One row of the home feed: SLIDE_TOP, ADS, VIP, LIST or BANNER, and its property block. */
public class MagicHomeDataModel {
    private String type;
    private MagicHomeProperty property;

    public String getType() {
        return type;
    }

    public MagicHomeProperty getProperty() {
        return property;
    }
}
