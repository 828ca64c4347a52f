/*
 * Adapts IDoBackGround to AsyncTask; isCancelled is read once, as the work starts, and passed on
 * as isStop.
 */
package mylibsutil.myinterface

import android.os.AsyncTask

/** Runs [task]'s work in the background and its completion on the UI thread, unless cancelled. */
@Suppress("DEPRECATION")
class AsyncTaskLoader(private val task: IDoBackGround) : AsyncTask<Unit, Unit, Unit>() {
    override fun doInBackground(vararg params: Unit) = task.onDoBackGround(isCancelled)

    override fun onPostExecute(result: Unit) = task.onCompleted()
}
