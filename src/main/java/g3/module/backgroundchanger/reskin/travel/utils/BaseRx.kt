/*
 * Gives this package the SDK's BaseRx under the same short name.
 */
package g3.module.backgroundchanger.reskin.travel.utils

typealias BaseRx = nv.module.changebackgroundsdk.activity.base.BaseRx
