package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.TextOnConstant
import g3.module.libstickermagic.entities.TextFontResponseModel
import g3.module.libstickermagic.entities.TextQuoteResponseModel
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.adapter.ThumbLockAdapter
import g3.photoeditor.photomaker.magic.utils.RemoteData

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.util.zip.ZipInputStream

import kotlinx.android.synthetic.main.text_only_view.view.*

/**
 * Text panel: typed text, or the next quote from the remote list, drawn in a chosen colour and a
 * font from the remote font list, placed on the photo, moved and scaled there. Editing changes
 * the picked text; with none picked it adds a new one. Locked fonts need VIP.
 */
class OnlyTextMagicView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var mOnListenerOnlySticker: OnListenerOnlySticker? = null
    private var mBaseUrlQuote = ""
    private var mUrlQuote = ""
    private var mBaseUrlFont = ""
    private var mUrlFont = ""
    private var mBaseUrlFontZip = ""
    private var mUrlFontZip = ""
    private val mListQuote = ArrayList<String>()
    private var mPositionQuote = 0
    private val mListFont = ArrayList<TextFontResponseModel.Font>()
    private val mListFontThumb = ArrayList<String>()
    private var mTypeface = Typeface.DEFAULT
    private var mTextColor = Color.WHITE
    private val mComposite = CompositeDisposable()

    init {
        View.inflate(context, R.layout.text_only_view, this)
        setBackgroundResource(R.color.panels_7b_bg)
        isClickable = true
        rvTextOnlyFont.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvTextOnlyFont.adapter = ThumbLockAdapter(mListFontThumb, { isLock(it) }) { chooseFont(it) }
        resources.getStringArray(R.array.text_only_colors).forEach { color ->
            llTextOnlyColor.addView(View(context).apply {
                setBackgroundColor(Color.parseColor(color))
                layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                setOnClickListener {
                    mTextColor = Color.parseColor(color)
                    drawText()
                }
            })
        }
        edtTextOnly.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = drawText()
        })
        txtTextOnlyQuote.setOnClickListener {
            if (mListQuote.isNotEmpty()) edtTextOnly.setText(mListQuote[mPositionQuote++ % mListQuote.size])
        }
        txtTextOnlyClose.setOnClickListener {
            layerTextOnly.unselect()
            mOnListenerOnlySticker?.onClickClose(null)
        }
        txtTextOnlyApply.setOnClickListener {
            layerTextOnly.unselect()
            mOnListenerOnlySticker?.onClickApply(layerTextOnly.getResult())
        }
    }

    private fun isLock(position: Int) = mListFont[position].lock && !TextOnConstant.premium

    fun setMOnListenerOnlySticker(listener: OnListenerOnlySticker) {
        mOnListenerOnlySticker = listener
    }

    /** Quote list, font list, and the font zip's URL start and end (the font's name goes between). */
    fun setUrl(
        baseUrlQuote: String, urlQuote: String, baseUrlFont: String, urlFont: String,
        baseUrlFontZip: String, urlFontZip: String
    ) {
        mBaseUrlQuote = baseUrlQuote
        mUrlQuote = urlQuote
        mBaseUrlFont = baseUrlFont
        mUrlFont = urlFont
        mBaseUrlFontZip = baseUrlFontZip
        mUrlFontZip = urlFontZip
    }

    fun visibleTextBottomLayout(isVisible: Boolean) {
        llTextOnlyBottom.visibility = if (isVisible) VISIBLE else GONE
    }

    /** Loads the quotes and the fonts once. */
    fun createView() {
        if (mListQuote.isEmpty() && mBaseUrlQuote.isNotEmpty()) {
            mComposite.add(
                RemoteData.getJson(mBaseUrlQuote, mUrlQuote, TextQuoteResponseModel::class.java)
                    .subscribe({ mListQuote.addAll(it.quotes) }, { Log.e("TAG", "quote list $it") })
            )
        }
        if (mListFont.isEmpty() && mBaseUrlFont.isNotEmpty()) {
            mComposite.add(
                RemoteData.getJson(mBaseUrlFont, mUrlFont, TextFontResponseModel::class.java).subscribe({
                    mListFont.addAll(it.fonts)
                    mListFontThumb.addAll(it.fonts.map { font -> font.thumb })
                    rvTextOnlyFont.adapter?.notifyDataSetChanged()
                }, { Log.e("TAG", "font list $it") })
            )
        }
    }

    /** As the sticker panel's: [sizeAds] and [heightBottom] are dp kept free under the photo. */
    fun setBitmapOrigin(bitmap: Bitmap, keepText: Boolean, sizeAds: Int, heightBottom: Float) {
        layerTextOnly.setPadding(0, 0, 0, ((sizeAds + heightBottom) * resources.displayMetrics.density).toInt())
        layerTextOnly.setPhoto(bitmap, keepText)
    }

    /** Back press lets a picked text go first (true); false when none was picked. */
    fun checkVisible() = layerTextOnly.unselect()

    fun updateBuyVip(isVip: Boolean) {
        TextOnConstant.premium = isVip
        rvTextOnlyFont.adapter?.notifyDataSetChanged()
    }

    /** A font is downloaded once, unzipped into the app's files. */
    private fun chooseFont(position: Int) {
        if (isLock(position)) {
            mOnListenerOnlySticker?.onShowDialogLock()
            return
        }
        val name = mListFont[position].name
        val file = File(context.filesDir, "$name.ttf")
        if (file.exists()) return setFont(file)
        mComposite.add(RemoteData.getFile(mBaseUrlFontZip + name + mUrlFontZip).subscribe({ zip ->
            ZipInputStream(zip.inputStream()).use {
                it.nextEntry
                file.outputStream().use { out -> it.copyTo(out) }
            }
            setFont(file)
        }, { Log.e("TAG", "font $name $it") }))
    }

    private fun setFont(file: File) {
        mTypeface = Typeface.createFromFile(file)
        drawText()
    }

    private fun drawText() {
        val lines = edtTextOnly.text.toString().split("\n")
        if (lines.all { it.isBlank() }) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 96f
            color = mTextColor
            typeface = mTypeface
        }
        val bitmap = Bitmap.createBitmap(
            lines.maxOf { paint.measureText(it) }.toInt() + 1,
            (paint.fontSpacing * lines.size).toInt() + 1, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        lines.forEachIndexed { i, line -> canvas.drawText(line, 0f, paint.fontSpacing * i - paint.ascent(), paint) }
        layerTextOnly.putItem(bitmap)
    }
}
