/*
 * Top level of the home JSON; getData returns null when the rows were never set.
 */
package g3.photoeditor.photomaker.module.homescreen.entities;

import java.util.List;

/** The home JSON: its rows in display order. */
public class MagicHomeResponseModel {
    private List<MagicHomeDataModel> data;

    public List<MagicHomeDataModel> getData() {
        return data;
    }
}
