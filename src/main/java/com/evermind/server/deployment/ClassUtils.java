package com.evermind.server.deployment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ClassUtils {

    /**
     * Returns whether cls, or a class between it and the method's declaring class, declares a method of the
     * same name and parameter types. A private or static method is never overridden.
     */
    public static boolean isMethodOverridden(Class cls, Method method) {
        Class declarer = method.getDeclaringClass();
        if (Modifier.isPrivate(method.getModifiers()) || Modifier.isStatic(method.getModifiers())
                || !declarer.isAssignableFrom(cls)) {
            return false;
        }
        for (Class current = cls; current != null && current != declarer; current = current.getSuperclass()) {
            try {
                current.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return true;
            } catch (NoSuchMethodException e) {
                // not declared here, look further up
            }
        }
        return false;
    }
}
