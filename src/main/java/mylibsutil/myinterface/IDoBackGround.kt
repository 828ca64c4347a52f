/*
 * Two-step unit of work that AsyncTaskLoader runs across two threads.
 */
package mylibsutil.myinterface

/** Work for UtilLib.doBackGround: [onDoBackGround] off the UI thread, then [onCompleted] on it. */
interface IDoBackGround {
    fun onDoBackGround(isStop: Boolean)
    fun onCompleted()
}
