package ixsano.sshtcompany.com.cn

import backend.BackendStandIn
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * The test host: starts the backend stand-in once (shared with the tests, outside the sandbox) and points
 * Config's server settings at it; puts SoLoader in test mode before Robolectric creates IMApplication.
 */
class AppTestRunner(klass: Class<*>) : RobolectricTestRunner(klass) {

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("backend.").build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        port = BackendStandIn.start(port)
        val url = "http://127.0.0.1:$port/"
        System.setProperty("lovemiyue.server", url)
        System.setProperty("lovemiyue.payserver", url)
        // Loaded through the sandbox's class loader because the app uses that copy of SoLoader,
        // not the runner's.
        sandbox.robolectricClassLoader.loadClass("com.facebook.soloader.SoLoader").getMethod("setInTestMode").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        /** Kept so a restarted stand-in answers where Config already points. */
        var port = 0
    }
}
