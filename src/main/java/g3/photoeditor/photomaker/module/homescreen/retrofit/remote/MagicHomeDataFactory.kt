package g3.photoeditor.photomaker.module.homescreen.retrofit.remote

import g3.photoeditor.photomaker.AppConst
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataModel
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/** Fetches the home JSON and turns it into the feed's rows. */
class MagicHomeDataFactory {

    interface MagicHomeService {
        @GET
        fun getDataHome(@Url url: String): Observable<MagicHomeResponseModel>
    }

    /** GET baseUrl + urlHome; the result or the error comes back on the main thread. */
    fun getDataHome(
        compositeDisposable: CompositeDisposable,
        baseUrl: String,
        urlHome: String,
        onSuccess: (MagicHomeResponseModel) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val service = Retrofit.Builder()
            .baseUrl(AppConst.server(baseUrl))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(MagicHomeService::class.java)
        compositeDisposable.add(
            service.getDataHome(urlHome)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, { onError(it) })
        )
    }

    /** The rows of the response, in the JSON's order (none when it has no data). */
    fun readDataHome(
        response: MagicHomeResponseModel,
        countHome: Int,
        onResult: (List<MagicHomeDataModel>) -> Unit
    ) {
        onResult(response.data.orEmpty())
    }
}
