/*
 * Lets reskin code name the change-background module BgChangeChangeModule.
 */
package g3.module.backgroundchanger.reskin.module

import g3.photoeditor.photomaker.changebackground.BgChangeModule

typealias BgChangeChangeModule = BgChangeModule
