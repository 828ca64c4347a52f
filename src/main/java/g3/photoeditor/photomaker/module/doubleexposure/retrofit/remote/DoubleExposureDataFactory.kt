/*
 * Fetches the JSON through RemoteData and registers the subscription in the caller's
 * CompositeDisposable, so disposing it drops a pending result. readDataDoubleExposure then runs
 * synchronously on that result.
 */
package g3.photoeditor.photomaker.module.doubleexposure.retrofit.remote

import g3.photoeditor.photomaker.magic.utils.RemoteData
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureFolderModel
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureItemModel
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureResponseModel
import io.reactivex.disposables.CompositeDisposable

/** Fetches the folders and textures (baseUrl + url) and hands them over on the main thread. */
class DoubleExposureDataFactory {

    fun getDataDoubleExposure(
        compositeDisposable: CompositeDisposable, baseUrl: String, url: String,
        onSuccess: (DoubleExposureResponseModel) -> Unit, onError: (Throwable) -> Unit
    ) {
        compositeDisposable.add(RemoteData.getJson(baseUrl, url, DoubleExposureResponseModel::class.java).subscribe(onSuccess, onError))
    }

    /** Flattens the folders' items into one list, each knowing its folder's title and index. */
    fun readDataDoubleExposure(
        data: DoubleExposureResponseModel,
        onResult: (List<DoubleExposureFolderModel>, List<DoubleExposureItemModel>) -> Unit
    ) {
        val items = ArrayList<DoubleExposureItemModel>()
        data.listFolder.forEachIndexed { index, folder ->
            folder.listItem.forEach {
                // Sets fields on the same objects the folders hold, so the folders' lists carry
                // them too.
                it.title = folder.title
                // Example: folders A with two items and B with one give items A, A, B with folder
                // indexes 0, 0, 1.
                it.positionFolderParent = index
                items.add(it)
            }
        }
        onResult(data.listFolder, items)
    }
}
