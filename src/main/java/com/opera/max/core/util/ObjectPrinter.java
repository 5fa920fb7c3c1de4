package com.opera.max.core.util;

import java.lang.reflect.Method;

/**
 * Calls methods found by name through reflection, for platform methods that are not public API.
 */
public final class ObjectPrinter {
    private ObjectPrinter() {
    }

    /**
     * Calls the static method of cls with this name and these parameter types, whatever its
     * access, and returns its result (boxed for primitive types).
     */
    public static Object invokeStatic(Class<?> cls, String name, Class<?>[] parameterTypes,
            Object... args) throws Exception {
        Method method = cls.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
