package g3.module.effect.data

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/** One effect of the list: the picture blended over the photo, and whether it is for VIP. */
class EffectItem(val image: String, val lock: Boolean)

interface EffectService {
    @GET
    fun getListEffect(@Url url: String): Observable<List<EffectItem>>

    @GET
    fun getImage(@Url url: String): Observable<ResponseBody>
}
