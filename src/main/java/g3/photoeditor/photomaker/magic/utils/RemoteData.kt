/*
 * Runs every request through bytes, which builds a new Retrofit client per subscription and reads
 * the whole body; the public calls convert those bytes with Gson or BitmapFactory and switch
 * threads with onMain.
 */
package g3.photoeditor.photomaker.magic.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.gson.Gson

import g3.photoeditor.photomaker.AppConst

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The remote lists and files of the editor's panels (the base + url pairs of ConstantMagic),
 * fetched with Retrofit on an io thread and handed over on the main thread.
 */
object RemoteData {
    private interface Api {
        @GET
        fun get(@Url url: String): Observable<ResponseBody>
    }

    /**
     * [url] is relative to [baseUrl] (which ends in "/") or absolute. Built on subscribe, so a bad
     * base URL reaches the subscriber's error path.
     */
    private fun bytes(baseUrl: String, url: String): Observable<ByteArray> = Observable.defer {
        Retrofit.Builder().baseUrl(AppConst.server(baseUrl))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            .create(Api::class.java).get(AppConst.server(url)).map { it.bytes() }
    }

    /**
     * subscribeOn puts the request and the conversions chained before it on an io thread; only
     * delivery moves to the main thread.
     */
    private fun <T> Observable<T>.onMain() =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun <T> getJson(baseUrl: String, url: String, type: Class<T>): Observable<T> =
        bytes(baseUrl, url).map { Gson().fromJson(String(it), type) }.onMain()

    /**
     * The base is the URL up to its last slash, which Retrofit requires to end in "/": for
     * "x/y/z.png" it is "x/y/".
     */
    fun getFile(url: String): Observable<ByteArray> =
        bytes(url.substringBeforeLast('/') + "/", url).onMain()

    /**
     * decodeByteArray returns null for data it cannot decode, and RxJava 2 turns a null from map
     * into an error.
     */
    fun getBitmap(url: String): Observable<Bitmap> =
        bytes(url.substringBeforeLast('/') + "/", url)
            .map { BitmapFactory.decodeByteArray(it, 0, it.size) }.onMain()
}
