/*
 * Lets reskin code name the background pager adapter ViewPageAdapter.
 */
package g3.module.backgroundchanger.reskin.adapter

import g3.photoeditor.photomaker.changebackground.adapter.PagerBackgroundAdapter

typealias ViewPageAdapter = PagerBackgroundAdapter
