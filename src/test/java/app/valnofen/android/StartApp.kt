package app.valnofen.android

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The README's start command (`mvn -B -q test-compile exec:exec@run`): starts the backend stand-in, launches the app
 * under Robolectric, runs it until HomeActivity shows, prints what the screen shows and writes target/start-screen.png.
 * Named so that surefire doesn't take it for a test.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val home = AppDriver.startToHome()
        // The predicate is never true, so this only runs the main looper for 3 s, giving the home
        // screen time to load before its texts and screenshot are taken.
        AppDriver.idleUntil(3_000) { false }
        println("Showing ${home.javaClass.simpleName}:")
        AppDriver.texts(home.window.decorView).forEach { println("  $it") }
        val png = File("target/start-screen.png").absoluteFile
        AppDriver.screenshot(home, png)
        println("Screenshot: $png")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Running through JUnitCore lets the Robolectric runner on this class set up the app,
            // which a plain call to start() would not.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            // Exits with 1 on any failure so the build step fails too.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
