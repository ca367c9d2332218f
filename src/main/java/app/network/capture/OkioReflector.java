/*
 * Finds buffer and source classes by name inside the package given at construction, and hands out
 * their methods and one field for callers to invoke. Each getter looks its member up on the first
 * call and caches it in a field, so later calls reuse the same Method or Field object. The class
 * getters cache the loaded Class in the same way. A missing class or member surfaces as the
 * declared checked exception. The exception is request(long), whose absence yields null.
 */
package app.network.capture;

import com.jalvibex.library.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

import app.log.Reflect;

public class OkioReflector {
    private Class<?> bufferClass;
    private Method bufferCloneMethod;
    private Method inputStreamMethod;
    private Method bufferSizeMethod;
    private Method readStringMethod;

    private Field realBufferedSourceThisField;
    private Method requestMethod;
    private Method requireMethod;
    private boolean requestMissing;
    private Class<?> realBufferedSourceClass;

    private Method bufferMethod;

    private Method okBufferReadBytesMethod;
    private Method okBufferSizeMethod;
    private Method okBufferCloneMethod;
    private Class<?> okBufferClass;

    /**
     * Package prefix for every class lookup. For example, "okio" makes getBufferClass load
     * okio.Buffer.
     */
    private String packageName;

    public OkioReflector(String ns) {
        packageName = ns;
    }

    private Class<?> getBufferClass() throws ClassNotFoundException {
        if (bufferClass == null) {
            bufferClass = Class.forName(StringUtils.formatWithDefaultLocale("{0}.Buffer", packageName));
        }

        return bufferClass;
    }

    private Class<?> getOkBufferClass() throws ClassNotFoundException {
        if (okBufferClass == null) {
            okBufferClass = Class.forName(StringUtils.formatWithDefaultLocale("{0}.OkBuffer", packageName));
        }

        return okBufferClass;
    }

    private Class<?> getRealBufferedSourceClass() throws ClassNotFoundException {
        if (realBufferedSourceClass == null) {
            realBufferedSourceClass = Class.forName(StringUtils.formatWithDefaultLocale("{0}.RealBufferedSource", packageName));
        }

        return realBufferedSourceClass;
    }

    /**
     * The Buffer methods are found with getMethod, so they must be public, but they may be
     * inherited.
     */
    public Method getBufferCloneMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (bufferCloneMethod == null) {
            bufferCloneMethod = getBufferClass().getMethod("clone");

        }

        return bufferCloneMethod;
    }

    public Method getInputStreamMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (inputStreamMethod == null) {
            inputStreamMethod = getBufferClass().getMethod("inputStream");
        }

        return inputStreamMethod;
    }

    public Method getReadStringMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (readStringMethod == null) {
            readStringMethod = getBufferClass().getMethod("readString", Charset.class);
        }

        return readStringMethod;
    }

    public Method getBufferSizeMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (bufferSizeMethod == null) {
            bufferSizeMethod = getBufferClass().getMethod("size");
        }

        return bufferSizeMethod;
    }

    public Field getThisOuterField() throws ClassNotFoundException, NoSuchFieldException {
        if (realBufferedSourceThisField == null) {
            // RealBufferedSource$1 is a nested class of RealBufferedSource. In an inner class,
            // this$0 holds the enclosing instance, so the field lets a caller reach the
            // RealBufferedSource from an instance of that nested class.
            Class<?> cls = Class.forName(StringUtils.formatWithDefaultLocale("{0}.RealBufferedSource$1", packageName));
            realBufferedSourceThisField = Reflect.findField(cls, "this$0");
            // The field is made accessible once here, so callers can read it from the cached Field
            // without further setup.
            realBufferedSourceThisField.setAccessible(true);
        }

        return realBufferedSourceThisField;
    }

    public Method getOkBufferCloneMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (okBufferCloneMethod == null) {
            okBufferCloneMethod = getOkBufferClass().getMethod("clone");
        }

        return okBufferCloneMethod;
    }

    public Method getOkBufferReadBytesMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (okBufferReadBytesMethod == null) {
            // getDeclaredMethod finds readBytes even when it is not public, but only if OkBuffer
            // itself declares it, not a superclass. setAccessible then allows it to be invoked.
            okBufferReadBytesMethod = getOkBufferClass().getDeclaredMethod("readBytes", long.class);
            okBufferReadBytesMethod.setAccessible(true);
        }

        return okBufferReadBytesMethod;
    }

    public Method getOkBufferSizeMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (okBufferSizeMethod == null) {
            okBufferSizeMethod = getOkBufferClass().getMethod("size");
        }

        return okBufferSizeMethod;
    }

    public Method getBufferMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (bufferMethod == null) {
            bufferMethod = getRealBufferedSourceClass().getMethod("buffer");
        }

        return bufferMethod;
    }

    /**
     * Unlike getRequireMethod, an absent request(long) is not an error: callers get null and must
     * handle that case.
     */
    public Method getRequestMethod() throws ClassNotFoundException {
        // A missing request(long) is remembered so the lookup is not repeated.
        if (requestMissing) {
            return null;
        }

        try {
            if (requestMethod == null) {
                requestMethod = getRealBufferedSourceClass().getMethod("request", long.class);
            }
        } catch (NoSuchMethodException e) {
            requestMissing = true;

            return null;
        }

        return requestMethod;
    }

    /**
     * When require(long) is absent, the NoSuchMethodException propagates and nothing is cached, so
     * each call repeats the lookup and throws again.
     */
    public Method getRequireMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (requireMethod == null) {
            requireMethod = getRealBufferedSourceClass().getMethod("require", long.class);
        }

        return requireMethod;
    }
}
