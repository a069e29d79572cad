/*
 * Checks what CoroutineServiceLoaders hands out: exactly one main dispatcher factory, whose
 * dispatcher runs coroutines on Android's main looper, and exactly one CoroutineExceptionHandler.
 */
package unnamed

import android.os.Looper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(InternalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class CoroutineServiceLoadersTest {
    @Test
    fun dispatcherRunsOnMainLooper() {
        val factories = CoroutineServiceLoaders.dispatcherFactories()
        val dispatcher = (factories.next() as MainDispatcherFactory).createDispatcher(emptyList())
        assertFalse(factories.hasNext())
        var looper: Looper? = null
        CoroutineScope(dispatcher).launch { looper = Looper.myLooper() }
        // launch only queues the coroutine on the main looper; idle runs it, and without this call
        // looper would still be null.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper(), looper)
    }

    @Test
    fun oneExceptionHandler() {
        val handlers = CoroutineServiceLoaders.exceptionHandlers()
        assertTrue(handlers.next() is CoroutineExceptionHandler)
        assertFalse(handlers.hasNext())
    }
}
