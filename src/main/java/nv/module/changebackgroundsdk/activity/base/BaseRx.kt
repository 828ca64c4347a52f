/*
 * Gives every subclass its own CompositeDisposable for collecting the Rx subscriptions it starts.
 */
package nv.module.changebackgroundsdk.activity.base

import io.reactivex.disposables.CompositeDisposable

/** Holds the disposables of the Rx work a screen starts. */
open class BaseRx {
    val composite = CompositeDisposable()
}
