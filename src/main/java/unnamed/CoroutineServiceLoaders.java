/*
 * Builds fixed single-element iterators over the Android coroutine exception pre-handler and main
 * dispatcher factory, so callers get them without a runtime lookup. Any failure while constructing
 * one is rethrown as ServiceConfigurationError, the error type ServiceLoader itself raises.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

// Supplies the coroutine service implementations directly instead of looking them up at runtime.
public final class CoroutineServiceLoaders {

    public static Iterator exceptionHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{
                    new AndroidExceptionPreHandler()
            }).iterator();
        } catch (Throwable e) {
            // Keeps the original throwable as the cause and reuses its message, which may be null.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator dispatcherFactories() {
        try {
            // The iterator comes from a fixed-size list, so remove is unsupported.
            return Arrays.asList(new MainDispatcherFactory[]{
                    new AndroidDispatcherFactory()
            }).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
