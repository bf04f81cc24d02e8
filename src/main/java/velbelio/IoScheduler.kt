package velbelio

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The browser's background thread for network work such as analytics logging, run in order. */
class IoScheduler : Executor {
    private val thread = Executors.newSingleThreadExecutor()

    override fun execute(command: Runnable) = thread.execute(command)
}
