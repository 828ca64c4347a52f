package g3.module.libcheckinternet.network

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Where network work runs, off the main thread. */
class AppExecutors(val networkIO: Executor = Executors.newCachedThreadPool())
