package g3.photoeditor.photomaker.module.doubleexposure.retrofit.remote

import g3.photoeditor.photomaker.AppConst
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureFolderModel
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureItemModel
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/** Fetches the folders and textures (baseUrl + url) and hands them over on the main thread. */
class DoubleExposureDataFactory {

    interface DoubleExposureApi {
        @GET
        fun getDataDoubleExposure(@Url url: String): Observable<DoubleExposureResponseModel>
    }

    fun getDataDoubleExposure(
        compositeDisposable: CompositeDisposable, baseUrl: String, url: String,
        onSuccess: (DoubleExposureResponseModel) -> Unit, onError: (Throwable) -> Unit
    ) {
        compositeDisposable.add(Observable.defer {
            Retrofit.Builder().baseUrl(AppConst.server(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(DoubleExposureApi::class.java).getDataDoubleExposure(url)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError))
    }

    /** Flattens the folders' items into one list, each knowing its folder's title and index. */
    fun readDataDoubleExposure(
        data: DoubleExposureResponseModel,
        onResult: (List<DoubleExposureFolderModel>, List<DoubleExposureItemModel>) -> Unit
    ) {
        val items = ArrayList<DoubleExposureItemModel>()
        data.listFolder.forEachIndexed { index, folder ->
            folder.listItem.forEach {
                it.title = folder.title
                it.positionFolderParent = index
                items.add(it)
            }
        }
        onResult(data.listFolder, items)
    }
}
