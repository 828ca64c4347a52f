/*
 * Fetches the shape JSON through RemoteData into the caller's CompositeDisposable, so disposing it
 * drops a pending result; readDataShape hands back the parsed list.
 */
package g3.photoeditor.photomaker.module.focus.retrofit.remote

import g3.photoeditor.photomaker.magic.utils.RemoteData
import g3.photoeditor.photomaker.module.focus.entities.FocusItemModel
import g3.photoeditor.photomaker.module.focus.entities.FocusShapeResponseModel
import io.reactivex.disposables.CompositeDisposable

/** Fetches the shape list (baseUrl + url) and hands it over on the main thread. */
class FocusDataFactory {

    fun getDataShape(
        compositeDisposable: CompositeDisposable, baseUrl: String, url: String,
        onSuccess: (FocusShapeResponseModel) -> Unit, onError: (Throwable) -> Unit
    ) {
        compositeDisposable.add(RemoteData.getJson(baseUrl, url, FocusShapeResponseModel::class.java).subscribe(onSuccess, onError))
    }

    fun readDataShape(data: FocusShapeResponseModel, onResult: (List<FocusItemModel>) -> Unit) {
        // Passes the response's own list, not a copy, synchronously.
        onResult(data.listShape)
    }
}
