/*
 * Lets filter code name the horizontal list's image entity BgImage.
 */
package g3.module.backgroundchanger.filter

import g3.module.list.data.entities.BgImageHorizontal

typealias BgImage = BgImageHorizontal
