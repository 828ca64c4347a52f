package g3.photoeditor.photomaker.magic.data.entities

import androidx.annotation.StringRes

/** One tool of the editor's tool list. */
class DataBeauty(val key: ItemKey, @StringRes val name: Int)
