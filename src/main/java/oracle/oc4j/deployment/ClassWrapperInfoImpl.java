/*
 * Describes a class backed by a loaded Class, answering member, interface and annotation queries
 * through reflection and an AnnotationManager instead of stored data. Each instance registers with
 * the ClassInfoManager in its constructor, and getOrCreateWrapper reuses a registered entry. As a
 * result, classes reached through members, interfaces or the superclass share one wrapper per name
 * under the same two managers. Public fields and methods, declared methods, interfaces and the
 * static annotated lists are cached after their first call, while declared fields and annotated
 * instance members are rebuilt on every call. initialize does nothing, because reflection already
 * reports inherited members.
 */
package oracle.oc4j.deployment;

import com.evermind.server.deployment.AnnotationManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassWrapperInfoImpl extends AbstractInfo implements ClassInfo, WrapperInfo {

    Class componentClass;

    AnnotationManager annotationMgr;

    Map<String, ClassInfo> interfaces;

    List<FieldInfo> fields;

    List<MethodInfo> methods;

    List<MethodInfo> declaredMethods;

    List<FieldInfo> staticFields;

    List<MethodInfo> staticMethods;

    /**
     * Only the one with classInfoMgr related can be construct.
     */
    private ClassWrapperInfoImpl(Class cls, AnnotationManager annotationMgr, ClassInfoManager classInfoMgr) {
        super(cls.getName(), classInfoMgr);
        setModifiers(cls.getModifiers());
        this.componentClass = cls;
        this.annotationMgr = annotationMgr;
        classInfoMgr.addClassInfo(this);
    }

    /**
     * Looks the name up in the declaring wrapper's manager first, so a newly created wrapper takes
     * both managers from the wrapper that reached the class.
     */
    public static ClassInfo getOrCreateWrapper(Class cls, ClassWrapperInfoImpl declaringWarpper) {
        ClassInfo wrapper = declaringWarpper.getClassInfoManager().getClassInfo(cls.getName());
        if (wrapper == null) {
            wrapper = new ClassWrapperInfoImpl(cls, declaringWarpper.getAnnotationManager(), declaringWarpper.getClassInfoManager());
        }
        return wrapper;
    }

    public static ClassInfo getOrCreateWrapper(Class cls, AnnotationManager annotMgr) {
        ClassInfo wrapper = annotMgr.getClassInfoManager().getClassInfo(cls.getName());
        if (wrapper == null) {
            wrapper = new ClassWrapperInfoImpl(cls, annotMgr, annotMgr.getClassInfoManager());
        }
        return wrapper;
    }

    protected AnnotationManager getAnnotationManager() {
        return annotationMgr;
    }

    /**
     * Reads the modifiers straight from the Class, so setModifiers does not affect what this
     * returns.
     */
    public int getModifiers() {
        return componentClass.getModifiers();
    }

    /**
     * Asks the Class directly and never consults the cached annotation map.
     */
    public boolean isAnnotated() {
        return componentClass.getAnnotations().length > 0;
    }

    public boolean isAnnotationPresent(Class<? extends Annotation> type ) {
        return componentClass.isAnnotationPresent(type);
    }

    protected void addSuperFieldsAndMethods() {
    }

    /**
     * Being non-null makes isWrapper true, which routes AbstractInfo's annotation lookups through
     * this Class.
     */
    public AnnotatedElement getAnnotatedElement() {
        return componentClass;
    }

    public List<FieldInfo> getFields() {
        if (fields == null) {
            fields = getFieldInfoList(componentClass.getFields());
        }
        return fields;
    }

    public List<FieldInfo> getAnnotatedStaticFields() {
        if (staticFields == null) {
            staticFields = getFieldInfoList(annotationMgr.getStaticFields(componentClass));
        }
        return staticFields;
    }

    public List<MethodInfo> getMethods() {
        if (methods == null) {
            methods = getMethodInfoList(componentClass.getMethods());
        }
        return methods;
    }

    public List<MethodInfo> getAnnotatedStaticMethods() {
        if (staticMethods == null) {
            staticMethods = getMethodInfoList(annotationMgr.getStaticMethods(componentClass));
        }
        return staticMethods;

    }

    /**
     * Built on the first call from the directly declared interfaces only. Unlike ClassInfoImpl,
     * superinterfaces are not flattened in.
     */
    public Map<String, ClassInfo> getInterfaces() {
        if (interfaces == null) {
            interfaces = new HashMap<String, ClassInfo>();

            for (Class inf : componentClass.getInterfaces()) {
                interfaces.put(inf.getName(), getOrCreateWrapper(inf, this));
            }
        }

        return interfaces;
    }

    /**
     * Class.getSuperclass gives null for Object, interfaces, primitives and void, which ends chain
     * walks.
     */
    public ClassInfo getSuperclass() {

        if (componentClass.getSuperclass() != null) { 
            return getOrCreateWrapper(componentClass.getSuperclass(), this); 
        } else {
            return null;
        }
    }

    public boolean isAssignableFrom(ClassInfo other) {

        return this.componentClass.isAssignableFrom(((ClassWrapperInfoImpl) other).componentClass);
    }

    public ClassLoader getClassLoader() {
        return this.componentClass.getClassLoader();
    }

    public void initialize() {
    }

    public ClassWrapperInfoImpl getDeclaringClassWrapper() {
        return this;
    }

    public boolean isInterface() {
        return this.componentClass.isInterface();
    }

    public List<MethodInfo> getDeclaredMethods() {
        if (declaredMethods == null) {
            declaredMethods = getMethodInfoList(componentClass.getDeclaredMethods());
        }
        return declaredMethods;
    }

    /**
     * Each member's wrapper points to the wrapper of its declaring class, which for inherited
     * members from getMethods is a superclass. That wrapper is created and registered if needed.
     * The list and array overloads below do the same.
     */
    private List<MethodInfo> getMethodInfoList(Method[] methodList) {
        List<MethodInfo> mthdInfos = new ArrayList<MethodInfo>();

        if (methodList != null) {
            for (Method method : methodList) {
                mthdInfos.add(new MethodWrapperInfo(method, (ClassWrapperInfoImpl) getOrCreateWrapper(method.getDeclaringClass(), this)));
            }
        }
        return mthdInfos;
    }

    private List<MethodInfo> getMethodInfoList(List<Method> methodList) {
        List<MethodInfo> mthdInfos = new ArrayList<MethodInfo>();

        if (methodList != null) {
            for (Method method : methodList) {
                mthdInfos.add(new MethodWrapperInfo(method, (ClassWrapperInfoImpl) getOrCreateWrapper(method.getDeclaringClass(), this)));
            }
        }
        return mthdInfos;
    }

    private List<FieldInfo> getFieldInfoList(List<Field> fields) {
        List<FieldInfo> fieldInfos = new ArrayList<FieldInfo>();

        if (fields != null) {
            for (Field field : fields) {
                fieldInfos.add(new FieldWrapperInfo(field, (ClassWrapperInfoImpl) getOrCreateWrapper(field.getDeclaringClass(), this)));
            }
        }
        return fieldInfos;
    }

    private List<FieldInfo> getFieldInfoList(Field[] fields) {
        List<FieldInfo> fieldInfos = new ArrayList<FieldInfo>();

        if (fields != null) {
            for (Field field : fields) {
                fieldInfos.add(new FieldWrapperInfo(field, (ClassWrapperInfoImpl) getOrCreateWrapper(field.getDeclaringClass(), this)));
            }
        }
        return fieldInfos;
    }

    public List<FieldInfo> getAnnotatedFields() {
        return getFieldInfoList(annotationMgr.getFields(componentClass));
    }

    public List<MethodInfo> getAnnotatedMethods() {
        return getMethodInfoList(annotationMgr.getMethods(componentClass));
    }

    /**
     * Unlike getDeclaredMethods this is not cached, so each call creates new FieldWrapperInfo
     * objects.
     */
    public List<FieldInfo> getDeclaredFields() {
        return  getFieldInfoList(componentClass.getDeclaredFields());
    }

    public boolean isArray() {
        return componentClass.isArray();
    }

}
