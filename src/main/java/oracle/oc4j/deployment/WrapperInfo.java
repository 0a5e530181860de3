package oracle.oc4j.deployment;

import java.lang.reflect.AnnotatedElement;

/**
 * A model backed by a java.lang.reflect element.
 */
public interface WrapperInfo {

    AnnotatedElement getAnnotatedElement();

    ClassWrapperInfoImpl getDeclaringClassWrapper();
}
