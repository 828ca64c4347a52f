/*
 * Callback that UtilLib.doBackGround calls once the task has started.
 */
package mylibsutil.myinterface

/** Receives the handle of a started background task, to cancel it later. */
interface IGetAsyncTaskLoader {
    fun OnAsyncCallBackReady(asyncTaskLoader: AsyncTaskLoader)
}
