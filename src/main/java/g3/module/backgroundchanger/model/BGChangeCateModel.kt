/*
 * Lets model code name the colour category BGChangeCateModel.
 */
package g3.module.backgroundchanger.model

import g3.module.backgroundchanger.reskin.model.BgChangeColorModel

typealias BGChangeCateModel = BgChangeColorModel
