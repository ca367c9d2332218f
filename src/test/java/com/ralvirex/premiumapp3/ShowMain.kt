package com.ralvirex.premiumapp3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: runs the replacement server, points the app at it, starts the app under
 * Robolectric as a user starts it, prints the screen's view tree with its texts and saves
 * target/screen.png. -Dsignedin=true starts as a user who signed in before (home screen); else a
 * new user (login screen). Not a test (surefire skips the name): `mvn -q test -Dtest=ShowMain`.
 */
@Config(qualifiers = AppRun.PHONE)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowMain {
    @Test
    fun show() {
        AppRun().use { show(it) }
    }

    private fun show(run: AppRun) {
        println("replacement server: ${run.server.url()}")
        val signedIn = System.getProperty("signedin").toBoolean()
        if (signedIn) run.signedIn()
        run.start()
        run.awaitState(if (signedIn) UIState.READY else UIState.REGISTRATION_OR_LOGIN)
        run.await("the screen") { run.screen?.let { it.isResumed && it.view != null } == true }
        // The app's timers run on the real clock (the home screen's sheet comes up 250 ms after
        // the last change of its content): that clock moves on too, as for a user looking.
        repeat(15) { Thread.sleep(100); run.settle(100) }
        println("state ${ServiceController.state}, screen ${run.screen!!.javaClass.simpleName}")
        val root = run.activity.window.decorView
        dump(root, 0)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("screenshot", "target/screen.png"))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${root.width}x${root.height}: ${out.absolutePath}")
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ShowMain::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
