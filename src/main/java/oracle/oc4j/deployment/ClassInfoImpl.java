/*
 * Describes a class from name-level data rather than a loaded Class, with members, superclass and
 * interfaces supplied by callers. Each instance registers with its ClassInfoManager when
 * constructed, so getOrCreate yields one shared instance per name. Call initialize before relying
 * on visible members or interfaces. It initializes the superclass chain first, copies inherited
 * non-private members into the visible lists, and flattens superinterfaces into the interface map.
 * The annotated-member queries walk the superclass chain, stopping at java.lang.Object or a
 * missing superclass.
 */
package oracle.oc4j.deployment;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassInfoImpl extends AbstractInfo implements ClassInfo {

    /**
     * Set through setSuperClassName and null until then; isRoot treats null the same as
     * java.lang.Object.
     */
    ClassInfoImpl superClass;

    Map<String, ClassInfo> interfaces;

    /**
     * The visible lists are created empty in the constructor, and initialize adds the superclass's
     * non-private visible members to them. The declared lists are created lazily by their getters.
     */
    List<FieldInfo> visibleFields;

    List<FieldInfo> declaredFields;

    List<MethodInfo> visibleMethods;

    List<MethodInfo> declaredMethods;

    protected boolean isInitailzied = false;

    /**
     * Only the one with classInfoMgr related can be construct.
     */
    private ClassInfoImpl(String className, ClassInfoManager classInfoMgr) {
        super(className, classInfoMgr);
        // Registering here is what lets a later getOrCreate call for the same name find this
        // instance instead of creating another.
        classInfoMgr.addClassInfo(this);
        visibleFields = new ArrayList<FieldInfo>();
        visibleMethods = new ArrayList<MethodInfo>();

    }

    public static ClassInfoImpl getOrCreate(String className, ClassInfoManager mgr) {
        ClassInfoImpl clsInfo = (ClassInfoImpl) mgr.getClassInfo(className);
        return clsInfo == null ? new ClassInfoImpl(className, mgr) : clsInfo;
    }

    /**
     * Unlike the name-based variant, this also copies the Class's modifier bits, onto both new and
     * existing entries.
     */
    public static ClassInfoImpl getOrCreate(Class cls, ClassInfoManager mgr) {
        ClassInfoImpl clsInfo = (ClassInfoImpl) mgr.getClassInfo(cls.getName());
        if (clsInfo == null) {
            clsInfo = new ClassInfoImpl(cls.getName(), mgr);
        }

        clsInfo.setModifiers(cls.getModifiers());
        return clsInfo;
    }

    public void initialize() {

        if (isInitailzied) { return; }

        if (isRoot(this.superClass) == false) {
            superClass.initialize();
            addSuperFieldsAndMethods();
        }
        HashMap<String, ClassInfo> list = new HashMap<String, ClassInfo>();
        for (ClassInfo intf : getInterfaces().values()) {
            intf.initialize();
            list.putAll(intf.getInterfaces());
        }
        getInterfaces().putAll(list);

        isInitailzied = true;
    }

    public ClassInfo getSuperclass() {
        return superClass;
    }

    /**
     * Filters the visible list to public members only, so inherited ones appear only after
     * initialize has merged them.
     */
    public List<FieldInfo> getFields() {
        List<FieldInfo> list = new ArrayList<FieldInfo>();
        for (FieldInfo field : visibleFields) {
            if (Modifier.isPublic(field.getModifiers())) {
                list.add(field);
            }
        }
        return list;
    }

    public List<MethodInfo> getMethods() {
        List<MethodInfo> list = new ArrayList<MethodInfo>();
        for (MethodInfo method : visibleMethods) {
            if (Modifier.isPublic(method.getModifiers())) {
                list.add(method);
            }
        }
        return list;
    }

    /**
     * Private superclass members are never inherited. A superclass method that some method already
     * in this class's visible list overrides is skipped, so the list keeps the most derived
     * version.
     */
    private void addSuperFieldsAndMethods() {

        for (FieldInfo superField : this.superClass.getVisibleFields()) {

            if (!Modifier.isPrivate(superField.getModifiers())) {
                getVisibleFields().add(superField);
            }
        }

        for (MethodInfo superMethod : this.superClass.getVisibleMethods()) {

            if (!Modifier.isPrivate(superMethod.getModifiers())) {
                boolean isOverriden = false;
                for (MethodInfo method : getVisibleMethods()) {
                    if (method.overrides(superMethod)) {
                        isOverriden = true;
                        break;
                    }
                }
                if (!isOverriden) {
                    getVisibleMethods().add(superMethod);
                }
            }
        }

    }

    public void setInterfaces(Map<String, ClassInfo> interfaces) {
        this.interfaces = interfaces;
    }

    public Map<String, ClassInfo> getInterfaces() {
        if (interfaces == null) {
            interfaces = new HashMap<String, ClassInfo>();
        }

        return interfaces;
    }

    public void setSuperClassName(String superClassName) {
        // Goes through getOrCreate, so a superclass name not yet seen gets a new registered entry
        // with the same manager.
        this.superClass = ClassInfoImpl.getOrCreate(superClassName, getClassInfoManager());
    }

    /**
     * Interfaces omit the super-class part, and the annotation section is closed with "]" only
     * when annotations exist.
     */
    public String toString(String prefix) {

        String keyStr = this.isInterface() ? "interface" : "class";
        String extraStr = this.isInterface() ? "" : ", super-class=" + (superClass == null ? "" : superClass.getName());

        String str = prefix + "ClassInfo [" + Modifier.toString(getModifiers()) + " " + keyStr + " name=" + getName()
                + extraStr + ", interfaces=" + getInterfaces().keySet();

        str += "\n\t" + prefix + "annotations =";

        if (isAnnotated()) {
            str += getAnnotaionInfoListString("\t\t") + "]";
        }

        str += "\n\t" + prefix + "visible methods =";

        for (MethodInfo info : getVisibleMethods()) {
            str += "\n" + info.toString("\t\t" + prefix);
        }

        str += "\n\t" + prefix + "visible fields =";

        for (FieldInfo info : getVisibleFields()) {
            str += "\n" + info.toString("\t\t" + prefix);
        }

        return str;
    }

    public String toString() {
        return toString("");
    }

    /**
     * Walks from this class up through each superclass, so the nearest class's static annotated
     * fields come first.
     */
    public List<FieldInfo> getAnnotatedStaticFields() {
        List<FieldInfo> list = new ArrayList<FieldInfo>();

        ClassInfo currentCls = this;
        while (!isRoot(currentCls)) {

            for (FieldInfo field : currentCls.getDeclaredFields()) {

                if (field.isAnnotated() && Modifier.isStatic(field.getModifiers())) {

                    list.add(field);
                }
            }
            currentCls = currentCls.getSuperclass();
        }

        return list;
    }

    public List<MethodInfo> getAnnotatedStaticMethods() {
        List<MethodInfo> list = new ArrayList<MethodInfo>();

        ClassInfo currentCls = this;
        while (!isRoot(currentCls)) {
            for (MethodInfo method : currentCls.getDeclaredMethods()) {

                if (method.isAnnotated() && Modifier.isStatic(method.getModifiers())) {
                    // Inserting at the front reverses the order. If C extends B, B's annotated
                    // static methods end up ahead of C's, and within one class the declared order
                    // is reversed.
                    list.add(0, method);
                }
            }
            currentCls = currentCls.getSuperclass();
        }

        return list;
    }

    public ClassLoader getClassLoader() {
        return this.getClass().getClassLoader();
    }

    public boolean isInterface() {
        return Modifier.isInterface(getModifiers());
    }

    public boolean isAssignableFrom(ClassInfo other) {

        if (other == null) { return false; }

        if (getName().equals(other.getName()) || (isInterface() && other.getInterfaces().containsKey(this.getName()))) {
            return true;
        }

        if (isRoot(other.getSuperclass())) { return false; }
        other = other.getSuperclass();

        return isAssignableFrom(other);
    }

    public List<MethodInfo> getDeclaredMethods() {
        if (declaredMethods == null) {
            declaredMethods = new ArrayList<MethodInfo>();
        }

        return this.declaredMethods;
    }

    public List<FieldInfo> getAnnotatedFields() {
        List<FieldInfo> list = new ArrayList<FieldInfo>();

        ClassInfo currentCls = this;
        while (!isRoot(currentCls)) {

            for (FieldInfo field : currentCls.getDeclaredFields()) {
                if (field.isAnnotated() && Modifier.isStatic(field.getModifiers()) == false) {
                    list.add(field);
                }
            }
            currentCls = currentCls.getSuperclass();
        }
        return list;
    }

    /**
     * Builds the chain root-first, then walks down. At each class it drops any ancestor annotated
     * method that one of the class's methods overrides, then adds the class's own annotated
     * instance methods. An unannotated override therefore removes the parent's entry: if B.m is
     * annotated and C.m overrides it without annotations, m is absent from the result.
     * Superclasses' private methods are skipped entirely.
     */
    public List<MethodInfo> getAnnotatedMethods() {
        List<ClassInfo> classInfos = new ArrayList<ClassInfo>();

        ClassInfo currentCls = this;

        while (!isRoot(currentCls)) {
            classInfos.add(0, currentCls);
            currentCls = currentCls.getSuperclass();
        }

        List<MethodInfo> annoMethods = new ArrayList<MethodInfo>();

        for (ClassInfo classinfo : classInfos) {
            List<MethodInfo> tempCurrentAnnoMethods = new ArrayList<MethodInfo>();

            List<MethodInfo> tempOverriddenMethods = new ArrayList<MethodInfo>();
            for (MethodInfo method : classinfo.getDeclaredMethods()) {

                // ignore the private methods from super classes except the
                // class itself.
                if (Modifier.isPrivate(method.getModifiers()) && !classinfo.equals(this)) {
                    continue;
                }

                for (MethodInfo parentAnnoMethod : annoMethods) {
                    if (method.overrides(parentAnnoMethod)) {
                        tempOverriddenMethods.add(parentAnnoMethod);
                    }
                }

                if (method.isAnnotated() && Modifier.isStatic(method.getModifiers()) == false) {
                    tempCurrentAnnoMethods.add(method);
                }
            }
            annoMethods.removeAll(tempOverriddenMethods);
            annoMethods.addAll(tempCurrentAnnoMethods);
        }

        return annoMethods;
    }

    public final List<FieldInfo> getVisibleFields() {
        return visibleFields;
    }

    public final List<MethodInfo> getVisibleMethods() {
        return visibleMethods;
    }

    public List<FieldInfo> getDeclaredFields() {
        if (declaredFields == null) {
            declaredFields = new ArrayList<FieldInfo>();
        }

        return declaredFields;
    }

    /**
     * Chain walks stop here, so members of java.lang.Object itself are never collected.
     */
    private boolean isRoot(ClassInfo cls) {
        return cls == null || "java.lang.Object".equals(cls.getName());
    }

    public boolean isArray() {

        // Decided by name alone, for example "int[]".
        return getName().endsWith("[]");
    }

}
