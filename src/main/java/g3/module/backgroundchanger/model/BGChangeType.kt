/*
 * Lets model code name the tab enum BGChangeType.
 */
package g3.module.backgroundchanger.model

import g3.module.backgroundchanger.enumcate.BGChangeTypeCate

typealias BGChangeType = BGChangeTypeCate
