package oracle.oc4j.deployment;

import java.util.Map;

/**
 * Name, modifiers and annotations of a class, field or method model.
 */
public interface AnnotatedElementInfo {

    String getName();

    int getModifiers();

    boolean isAnnotated();

    Map<String, AnnotationInfo> getAnnotations();

    AnnotationInfo getAnnotation(String typeClassName);

    boolean isAnnotationPresent(String typeClassName);
}
