package g3.module.libcheckinternet.network

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Background executor for the connectivity check. */
class AppExecutors {
    val networkIO: Executor = Executors.newSingleThreadExecutor()
}
