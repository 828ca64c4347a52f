/*
 * Lets this package refer to ConstanceBGChangeV3 as ConstantApp; both names mean one type.
 */
package g3.photoeditor.photomaker.utils

import g3.module.backgroundchanger.reskin.dialog.ConstanceBGChangeV3

typealias ConstantApp = ConstanceBGChangeV3
