package g3.module.list.data.remote.api

import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.list.data.entities.DataResponseHorizontal
import g3.photoeditor.photomaker.AppConst
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

interface HorizontalApi {
    /** [path] is relative to the client's base, query included. */
    @GET
    fun getPopular(@Url path: String): Observable<DataResponseHorizontal>

    @GET
    fun getColor(@Url path: String): Observable<ArrayList<BgChangeColorModel>>
}

object HorizontalClient {
    fun getClient(baseUrl: String): HorizontalApi = Retrofit.Builder()
        .baseUrl(AppConst.server(baseUrl))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(HorizontalApi::class.java)
}
