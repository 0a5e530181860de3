package oracle.oc4j.deployment;

import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Model of a method, with its parameter and return types as ClassInfo.
 */
public class MethodInfo extends AbstractInfo {

    protected ClassInfo declaringClass;

    protected ClassInfo[] parameterTypes;

    protected ClassInfo returnType;

    protected AnnotationInfo[][] parameterAnnotations;

    public MethodInfo(String name, ClassInfo declaringClass) {
        super(name, ((AbstractInfo) declaringClass).getClassInfoManager());
        this.declaringClass = declaringClass;
    }

    public ClassInfo[] getParameterTypes() {
        if (parameterTypes == null) {
            parameterTypes = new ClassInfo[0];
        }
        return parameterTypes;
    }

    public void setParameterTypes(ClassInfo[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public ClassInfo getReturnType() {
        return returnType;
    }

    public void setReturnType(ClassInfo returnType) {
        this.returnType = returnType;
    }

    public AnnotationInfo[][] getParameterAnnotations() {
        return parameterAnnotations;
    }

    /**
     * Nothing to resolve: parameter and return types are held as ClassInfo.
     */
    public void initialize() {
    }

    /**
     * Returns whether this method overrides the specified method: same name and parameter types, the other
     * neither private nor static, and declared in a proper superclass or interface of this method's class.
     */
    public boolean overrides(MethodInfo other) {
        if (!getName().equals(other.getName()) || Modifier.isPrivate(other.getModifiers())
                || Modifier.isStatic(other.getModifiers())) {
            return false;
        }
        if (declaringClass.getName().equals(other.declaringClass.getName())
                || !other.declaringClass.isAssignableFrom(declaringClass)) {
            return false;
        }
        return Arrays.equals(getParameterTypes(), other.getParameterTypes());
    }

    public String toString(String prefix) {
        String params = "";
        for (ClassInfo type : getParameterTypes()) {
            params += (params.isEmpty() ? "" : ", ") + type.getName();
        }
        return prefix + "MethodInfo [" + Modifier.toString(getModifiers()) + " "
                + (getReturnType() == null ? "void" : getReturnType().getName()) + " " + getName() + "(" + params + ")]";
    }
}
