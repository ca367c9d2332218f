package com.ralvirex.premiumapp3.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Every Binding class of the app inflates its layout and finds each view it holds: inflate() throws
 * when a required view is missing or has another type than its field.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingInflateTest(private val name: String) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun bindings(): List<Array<Any>> {
            // The package stands in both the main and the test class folders (and a class loader
            // may list a folder twice); the runner must get the same list each time it asks.
            val dirs = BindingInflateTest::class.java.classLoader!!
                .getResources("com/ralvirex/premiumapp3/databinding").toList()
            return dirs.flatMap { File(it.toURI()).list()!!.toList() }
                .filter { it.endsWith("Binding.class") }
                .distinct()
                .sorted()
                .map { arrayOf<Any>(it.removeSuffix(".class")) }
        }
    }

    @Test
    fun inflatesAndBindsEveryView() {
        // Material views need a MaterialComponents theme.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val type = Class.forName("com.ralvirex.premiumapp3.databinding.$name")
        val binding = try {
            type.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, LayoutInflater.from(context)) as ViewBinding
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        assertNotNull(binding.root)
        for (field in type.fields) {
            assertNotNull("$name.${field.name}", field.get(binding))
        }
    }
}
