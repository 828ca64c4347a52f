package g3.photoeditor.photomaker.activity

import androidx.appcompat.app.AppCompatActivity

/** The app's common base screen. */
open class BaseActivity : AppCompatActivity()
