/*
 * Model of one annotation instance that reports the annotation's Java type.
 */
package oracle.oc4j.deployment;

import java.lang.annotation.Annotation;

public interface AnnotationInfo {

    Class<? extends Annotation> getAnnotationType();
}
