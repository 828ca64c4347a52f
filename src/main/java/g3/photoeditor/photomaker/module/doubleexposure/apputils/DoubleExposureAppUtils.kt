package g3.photoeditor.photomaker.module.doubleexposure.apputils

import g3.photoeditor.photomaker.module.focus.apputils.FocusAppUtils

/** The same helper set as the focus module's. */
typealias DoubleExposureAppUtils = FocusAppUtils
