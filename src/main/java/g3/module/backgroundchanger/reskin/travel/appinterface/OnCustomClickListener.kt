/*
 * Lets travel code use the click-animation library's listener under this name.
 */
package g3.module.backgroundchanger.reskin.travel.appinterface

typealias OnCustomClickListener = g3.module.libclickanim.clickutils.OnCustomClickListener
