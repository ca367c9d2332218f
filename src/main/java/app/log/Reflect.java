package app.log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection lookups that search a class and its superclasses.
 */
public class Reflect {

    public static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " in " + type);
    }

    /**
     * The field of the named class of the given package, or null when there is none.
     */
    public static Field findPackageField(Package pkg, Class<?> type, String name) {
        try {
            if (pkg != null && type.getName().startsWith(pkg.getName() + ".")) {
                return findField(type, name);
            }
        } catch (NoSuchFieldException ignored) {
        }
        return null;
    }

    public static Method findMethod(Class<?> type, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name + " in " + type);
    }

    /**
     * The declared field of the class itself, made accessible.
     */
    public static Field getField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * A missing member or a refused access will not go away on a retry.
     */
    public static boolean isUnrecoverable(Throwable error) {
        return error instanceof ReflectiveOperationException || error instanceof LinkageError
                || error instanceof SecurityException || error instanceof RuntimeException && error.getClass().getName().endsWith("InaccessibleObjectException");
    }

    /**
     * The this$0 field that an inner class instance holds its outer instance in.
     */
    public static Field getOuterInstanceField(Object inner) throws NoSuchFieldException {
        return findField(inner.getClass(), "this$0");
    }
}
