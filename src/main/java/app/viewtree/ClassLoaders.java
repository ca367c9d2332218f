/*
 * Wraps a dex path in a DelegateLastClassLoader, which searches that path before falling back to
 * the given parent loader.
 */
package app.viewtree;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaders {
    public static DelegateLastClassLoader createClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static void warmUp() {

    }
}
