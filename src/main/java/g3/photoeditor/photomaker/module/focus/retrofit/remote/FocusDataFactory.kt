package g3.photoeditor.photomaker.module.focus.retrofit.remote

import g3.photoeditor.photomaker.AppConst
import g3.photoeditor.photomaker.module.focus.entities.FocusItemModel
import g3.photoeditor.photomaker.module.focus.entities.FocusShapeResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/** Fetches the shape list (baseUrl + url) and hands it over on the main thread. */
class FocusDataFactory {

    interface FocusApi {
        @GET
        fun getDataShape(@Url url: String): Observable<FocusShapeResponseModel>
    }

    fun getDataShape(
        compositeDisposable: CompositeDisposable, baseUrl: String, url: String,
        onSuccess: (FocusShapeResponseModel) -> Unit, onError: (Throwable) -> Unit
    ) {
        compositeDisposable.add(Observable.defer {
            Retrofit.Builder().baseUrl(AppConst.server(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(FocusApi::class.java).getDataShape(url)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError))
    }

    fun readDataShape(data: FocusShapeResponseModel, onResult: (List<FocusItemModel>) -> Unit) {
        onResult(data.listShape)
    }
}
