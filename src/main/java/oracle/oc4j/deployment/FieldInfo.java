/*
 * Model of a field whose type is held as a class name and resolved to a ClassInfo only on the
 * first getType call. The lookup goes through ClassInfoImpl.getOrCreate, using the manager the
 * field shares with its declaring class.
 */
package oracle.oc4j.deployment;

import java.lang.reflect.Modifier;

/**
 * Model of a field. A field built from names resolves its type name on first use.
 */
public class FieldInfo extends AbstractInfo {

    protected ClassInfo declaringClass;

    /**
     * Cleared by initialize, so a type name set after the first getType is not resolved again
     * unless initialize is called directly.
     */
    protected boolean isNotInitialized = true;

    private String typeClassName;

    private ClassInfo type;

    public FieldInfo(String name, ClassInfo declaringClass) {
        // The declaring class must be an AbstractInfo, or the cast throws ClassCastException.
        super(name, ((AbstractInfo) declaringClass).getClassInfoManager());
        this.declaringClass = declaringClass;
    }

    public String getTypeClassName() {
        return typeClassName;
    }

    public void setTypeClassName(String typeClassName) {
        this.typeClassName = typeClassName;
    }

    public ClassInfo getType() {
        if (isNotInitialized) {
            initialize();
        }
        return type;
    }

    public void initialize() {
        type = ClassInfoImpl.getOrCreate(typeClassName, getClassInfoManager());
        isNotInitialized = false;
    }

    public String toString(String prefix) {
        return prefix + "FieldInfo [" + Modifier.toString(getModifiers()) + " " + getTypeClassName() + " " + getName() + "]";
    }
}
