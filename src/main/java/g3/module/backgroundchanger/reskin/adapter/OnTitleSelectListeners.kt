/*
 * Title-tap callbacks for the colour and background strips; the colour module turns the position
 * into its pager's page.
 */
package g3.module.backgroundchanger.reskin.adapter

import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.list.data.entities.BackgroundDataHorizontal

interface OnTitleColorSelectListener {
    fun onSelectTitle(model: BgChangeColorModel, position: Int)
}

interface OnTitleChangeSelectListener {
    fun onSelectTitle(item: BackgroundDataHorizontal, position: Int)
}
