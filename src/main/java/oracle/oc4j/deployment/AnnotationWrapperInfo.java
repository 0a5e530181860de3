/*
 * Adapts a runtime java.lang.annotation.Annotation to AnnotationInfo by reporting its
 * annotationType.
 */
package oracle.oc4j.deployment;

import java.lang.annotation.Annotation;

public class AnnotationWrapperInfo implements AnnotationInfo {

    private Annotation annotation;

    public AnnotationWrapperInfo(Annotation annotation, ClassWrapperInfoImpl declaringClass) throws InstantiationException {
        this.annotation = annotation;
    }

    public Class<? extends Annotation> getAnnotationType() {
        return annotation.annotationType();
    }

    public String toString() {
        // Inspect prints annotations through this, so its output follows the JDK's own
        // Annotation.toString format.
        return annotation.toString();
    }
}
