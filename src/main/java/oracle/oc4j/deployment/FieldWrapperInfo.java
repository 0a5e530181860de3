/*
 * Adapts a reflected Field to FieldInfo, taking modifiers, type and annotations from the Field,
 * and marks itself initialized at construction.
 */
package oracle.oc4j.deployment;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;

public class FieldWrapperInfo extends FieldInfo implements WrapperInfo {

    private Field field;

    public FieldWrapperInfo(Field field, ClassWrapperInfoImpl declaringClass) {

        super(field.getName(), declaringClass);
        this.field = field;
        this.isNotInitialized = false;
        this.declaringClass = declaringClass;
        // The result is discarded; the call registers a wrapper for the field's type with the
        // manager up front.
        getType();
    }

    public String getTypeClassName() {
        return field.getType().getName();
    }

    public ClassInfo getType() {
        return ClassWrapperInfoImpl.getOrCreateWrapper(field.getType(), (ClassWrapperInfoImpl)declaringClass);
    }

    public AnnotatedElement getAnnotatedElement() { return field; }

    public ClassWrapperInfoImpl getDeclaringClassWrapper() { return (ClassWrapperInfoImpl)declaringClass; }

    public int getModifiers() { return field.getModifiers(); }
}
