/*
 * Holds one title string, read through its getter only.
 */
package g3.photoeditor.photomaker.module.homescreen.entities;

/** One localised title. */
public class MagicHomePropertyTitle {
    private String text;

    public String getText() {
        return text;
    }
}
