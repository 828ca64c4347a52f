/*
 * Gives this package LibClickAnimUtils under the name TravelUtilsLibAnimKotlin.
 */
package g3.module.backgroundchanger.reskin.travel.utils

import g3.module.libclickanim.clickutils.LibClickAnimUtils

typealias TravelUtilsLibAnimKotlin = LibClickAnimUtils
