package g3.module.pichmanwithhuawei.data

import io.reactivex.disposables.CompositeDisposable

class BaseRx {
    val composite = CompositeDisposable()
}
