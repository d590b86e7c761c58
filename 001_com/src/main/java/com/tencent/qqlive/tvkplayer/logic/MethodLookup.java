/*
 * Reflection helper for ThreadSwitcher. findMethod scans the public methods of a class, including
 * inherited ones, for one with the given name and arity. It asks accepts whether each argument
 * fits its parameter, mapping primitive parameter types to their wrapper classes through box.
 */
package com.tencent.qqlive.tvkplayer.logic;

import java.lang.reflect.Method;

/**
 * Finds a public method by name whose parameters accept the given arguments (null fits any
 * object parameter; boxed values fit their primitive types).
 */
class MethodLookup {

    /**
     * Returns the first match in the order getMethods gives. That order is not fixed, so overloads
     * that both accept the arguments may resolve either way. It returns null when nothing fits.
     */
    static Method findMethod(Class<?> clazz, String name, Object[] args) {
        // A null argument array counts as zero arguments. accepts then runs no iterations for a
        // no-arg method.
        int count = args == null ? 0 : args.length;
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count
                    && accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
            // A null argument fits only a non-primitive parameter. A non-null one must be an
            // instance of the (boxed) type. For example, an Integer fits int, Integer, Number or
            // Object, but not long, because no widening is done.
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> primitive) {
        if (primitive == int.class) {
            return Integer.class;
        } else if (primitive == long.class) {
            return Long.class;
        } else if (primitive == boolean.class) {
            return Boolean.class;
        } else if (primitive == float.class) {
            return Float.class;
        } else if (primitive == double.class) {
            return Double.class;
        } else if (primitive == short.class) {
            return Short.class;
        } else if (primitive == byte.class) {
            return Byte.class;
        }
        // Every primitive not matched above lands here, so char maps to Character.
        return Character.class;
    }
}
