/*
 * Common view of a class model, whatever it was built from. It adds supertypes, member lists and
 * assignability to the name, modifier and annotation view. Per the tests, the declared lists hold
 * only the class's own members, getFields and getMethods add inherited public ones, and the
 * annotated lists keep instance members apart from static ones.
 */
package oracle.oc4j.deployment;

import java.util.List;
import java.util.Map;

/**
 * Model of a class, built from names (ClassInfoImpl) or from java.lang.Class (ClassWrapperInfoImpl).
 */
public interface ClassInfo extends AnnotatedElementInfo {

    void initialize();

    ClassInfo getSuperclass();

    Map<String, ClassInfo> getInterfaces();

    List<FieldInfo> getFields();

    List<MethodInfo> getMethods();

    List<FieldInfo> getDeclaredFields();

    List<MethodInfo> getDeclaredMethods();

    List<FieldInfo> getAnnotatedFields();

    List<MethodInfo> getAnnotatedMethods();

    List<FieldInfo> getAnnotatedStaticFields();

    List<MethodInfo> getAnnotatedStaticMethods();

    boolean isInterface();

    boolean isArray();

    /**
     * Reads like Class.isAssignableFrom: the tests expect base.isAssignableFrom(sub) to be true
     * and the reverse to be false.
     */
    boolean isAssignableFrom(ClassInfo other);

    ClassLoader getClassLoader();
}
