/*
 * Wraps the remote call for the home JSON and the step that pulls the feed rows out of the parsed
 * response.
 */
package g3.photoeditor.photomaker.module.homescreen.retrofit.remote

import g3.photoeditor.photomaker.magic.utils.RemoteData
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataModel
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeResponseModel
import io.reactivex.disposables.CompositeDisposable

/** Fetches the home JSON and turns it into the feed's rows. */
class MagicHomeDataFactory {

    /** GET baseUrl + urlHome; the result or the error comes back on the main thread. */
    fun getDataHome(
        compositeDisposable: CompositeDisposable,
        baseUrl: String,
        urlHome: String,
        onSuccess: (MagicHomeResponseModel) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Adding the subscription to the caller's CompositeDisposable lets the caller cancel the
        // request by clearing or disposing it.
        compositeDisposable.add(
            RemoteData.getJson(baseUrl, urlHome, MagicHomeResponseModel::class.java)
                .subscribe({ onSuccess(it) }, { onError(it) })
        )
    }

    /** The rows of the response, in the JSON's order (none when it has no data). */
    fun readDataHome(
        response: MagicHomeResponseModel,
        countHome: Int,
        onResult: (List<MagicHomeDataModel>) -> Unit
    ) {
        // A null data list gives an empty list, so onResult always gets a list.
        onResult(response.data.orEmpty())
    }
}
