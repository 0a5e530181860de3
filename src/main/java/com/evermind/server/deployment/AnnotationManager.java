package com.evermind.server.deployment;

import oracle.oc4j.deployment.ClassInfoManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the annotated fields and methods of a class and its superclasses up to java.lang.Object, and holds
 * the ClassInfoManager that shares one class wrapper per class name.
 */
public class AnnotationManager {

    private ClassInfoManager classInfoMgr = new ClassInfoManager();

    public ClassInfoManager getClassInfoManager() {
        return classInfoMgr;
    }

    public List<Field> getFields(Class cls) {
        return getAnnotatedFields(cls, false);
    }

    public List<Field> getStaticFields(Class cls) {
        return getAnnotatedFields(cls, true);
    }

    public List<Method> getMethods(Class cls) {
        return getAnnotatedMethods(cls, false);
    }

    public List<Method> getStaticMethods(Class cls) {
        return getAnnotatedMethods(cls, true);
    }

    private List<Field> getAnnotatedFields(Class cls, boolean isStatic) {
        List<Field> list = new ArrayList<Field>();
        for (Class current = cls; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.getAnnotations().length > 0 && Modifier.isStatic(field.getModifiers()) == isStatic) {
                    list.add(field);
                }
            }
        }
        return list;
    }

    /**
     * Superclass methods come first. Private instance methods of superclasses are skipped, and so is an
     * annotated method that cls overrides.
     */
    private List<Method> getAnnotatedMethods(Class cls, boolean isStatic) {
        List<Method> list = new ArrayList<Method>();
        for (Class current = cls; current != null && current != Object.class; current = current.getSuperclass()) {
            List<Method> found = new ArrayList<Method>();
            for (Method method : current.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (method.getAnnotations().length > 0 && Modifier.isStatic(modifiers) == isStatic
                        && (isStatic || current == cls || !Modifier.isPrivate(modifiers))
                        && !ClassUtils.isMethodOverridden(cls, method)) {
                    found.add(method);
                }
            }
            list.addAll(0, found);
        }
        return list;
    }
}
