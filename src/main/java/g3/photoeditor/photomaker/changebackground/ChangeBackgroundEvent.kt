/*
 * Callback contract: one method for a picked background item, one for a picked category title.
 */
package g3.photoeditor.photomaker.changebackground

import g3.module.list.data.entities.BackgroundDataHorizontal

interface ChangeBackgroundEvent {
    fun onItemListener(item: BackgroundDataHorizontal)
    fun onTitleItemListener(item: BackgroundDataHorizontal)
}
