/*
 * Builds class models from names alone, using ClassInfoImpl and a ClassInfoManager, and fills in
 * their fields and methods by hand. It then checks what initialize derives from them. The first
 * test covers inherited public members, lazy type resolution, the annotated member lists,
 * assignability through an interface chain and the printed model. The second test checks
 * MethodInfo.overrides against the method name, parameter types, modifiers and the direction of
 * inheritance.
 */
package oracle.oc4j.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Test;

public class ClassInfoImplTest {

    /**
     * JUnit creates a new instance for each test, so each test has its own p.Base and p.Sub.
     */
    private final ClassInfoManager mgr = new ClassInfoManager();

    /**
     * A lambda can stand for AnnotationInfo because the interface has a single method; this one
     * reports Deprecated as its type.
     */
    private final AnnotationInfo marker = () -> Deprecated.class;

    private <T extends AbstractInfo> T mark(T info) {
        // The key is the annotation type's class name, which is what
        // isAnnotationPresent(Deprecated.class.getName()) finds later.
        info.getAnnotations().put(Deprecated.class.getName(), marker);
        return info;
    }

    /**
     * Registers the field in both the declared list and the visible list of cls, which are the two
     * member lists a name-built model keeps.
     */
    private FieldInfo field(ClassInfoImpl cls, String name, String type, int modifiers) {
        FieldInfo field = new FieldInfo(name, cls);
        field.setTypeClassName(type);
        field.setModifiers(modifiers);
        cls.getDeclaredFields().add(field);
        cls.getVisibleFields().add(field);
        return field;
    }

    private MethodInfo method(ClassInfoImpl cls, String name, int modifiers, String... params) {
        MethodInfo method = new MethodInfo(name, cls);
        ClassInfo[] types = new ClassInfo[params.length];
        for (int i = 0; i < params.length; i++) {
            // Equal type names map to the same ClassInfo from the shared manager, so the parameter
            // arrays of two methods can be matched by overrides.
            types[i] = ClassInfoImpl.getOrCreate(params[i], mgr);
        }
        method.setParameterTypes(types);
        method.setModifiers(modifiers);
        cls.getDeclaredMethods().add(method);
        cls.getVisibleMethods().add(method);
        return method;
    }

    @Test
    public void buildsClassModelFromNames() {
        ClassInfoImpl named = ClassInfoImpl.getOrCreate("p.Named", mgr);
        named.setModifiers(Modifier.PUBLIC | Modifier.INTERFACE | Modifier.ABSTRACT);
        ClassInfoImpl root = ClassInfoImpl.getOrCreate("p.Root", mgr);
        root.setModifiers(Modifier.PUBLIC | Modifier.INTERFACE | Modifier.ABSTRACT);
        ClassInfoImpl mid = ClassInfoImpl.getOrCreate("p.Mid", mgr);
        // The chain is Base implements Named, Named extends Mid, and Mid extends Root, so
        // root.isAssignableFrom(sub) must climb one superclass and then three interfaces.
        mid.getInterfaces().put(root.getName(), root);
        named.getInterfaces().put(mid.getName(), mid);
        ClassInfoImpl base = ClassInfoImpl.getOrCreate("p.Base", mgr);
        base.setSuperClassName("java.lang.Object");
        base.getInterfaces().put(named.getName(), named);
        ClassInfoImpl sub = ClassInfoImpl.getOrCreate("p.Sub", mgr);
        sub.setSuperClassName("p.Base");
        sub.setModifiers(Modifier.PUBLIC);
        mark(sub);
        assertSame(sub, ClassInfoImpl.getOrCreate("p.Sub", mgr));
        // The superclass is found by name through the manager, so it is the same instance created
        // above.
        assertSame(base, sub.getSuperclass());

        FieldInfo id = mark(field(base, "id", "int", Modifier.PUBLIC));
        FieldInfo secret = mark(field(base, "secret", "java.lang.String", Modifier.PRIVATE));
        FieldInfo count = mark(field(base, "count", "int", Modifier.PUBLIC | Modifier.STATIC));
        field(sub, "size", "long", 0);
        MethodInfo init = mark(method(base, "init", Modifier.PUBLIC));
        mark(method(base, "name", Modifier.PUBLIC));
        mark(method(base, "hidden", Modifier.PRIVATE));
        MethodInfo setup = mark(method(base, "setup", Modifier.STATIC));
        MethodInfo subName = method(sub, "name", Modifier.PUBLIC);
        MethodInfo overload = method(sub, "init", Modifier.PUBLIC, "int");
        // Members are added before initialize because the derived lists asserted below are
        // computed from them.
        sub.initialize();

        // Only public fields count, as with Class.getFields: id and count qualify, while the
        // private secret and the package-private size do not.
        assertEquals(List.of(id, count), sub.getFields());
        // Sub's own public methods come first, then Base's. Base.name drops out because Sub.name
        // overrides it, and init() stays because init(int) has different parameters. The private
        // hidden and the package-private setup are left out.
        assertEquals(List.of(subName, overload, init), sub.getMethods());
        // The int type name resolves on first use to the manager's single int model.
        assertSame(ClassInfoImpl.getOrCreate("int", mgr), id.getType());
        // This lists annotated instance fields of any access, inherited ones included, so the
        // private secret appears, the static count does not, and size has no annotation.
        assertEquals(List.of(id, secret), sub.getAnnotatedFields());
        assertEquals(List.of(count), sub.getAnnotatedStaticFields());
        // Base.name is overridden by the unannotated Sub.name, hidden is private to the
        // superclass, and setup is static, which leaves init alone.
        assertEquals(List.of(init), sub.getAnnotatedMethods());
        assertEquals(List.of(setup), sub.getAnnotatedStaticMethods());
        assertTrue(named.isAssignableFrom(sub));
        assertTrue(root.isAssignableFrom(sub));
        assertTrue(base.isAssignableFrom(sub));
        assertFalse(sub.isAssignableFrom(base));
        assertTrue(sub.isAnnotationPresent(Deprecated.class.getName()));

        String model = sub.toString("");
        // The list shows only Sub's directly declared interfaces, which is empty even though Sub
        // inherits Named through Base.
        assertTrue(model, model.startsWith("ClassInfo [public class name=p.Sub, super-class=p.Base, interfaces=[]"));
        // Each member is printed on its own line after two tabs.
        assertTrue(model, model.contains("\n\t\tMethodInfo [public void init(int)]"));
        assertTrue(model, model.contains("\n\t\tFieldInfo [public int id]"));
    }

    @Test
    public void overrideNeedsSameSignatureInProperSubclass() {
        ClassInfoImpl base = ClassInfoImpl.getOrCreate("p.Base", mgr);
        ClassInfoImpl sub = ClassInfoImpl.getOrCreate("p.Sub", mgr);
        sub.setSuperClassName("p.Base");
        MethodInfo run = method(base, "run", Modifier.PUBLIC, "int");
        assertTrue(method(sub, "run", Modifier.PUBLIC, "int").overrides(run));
        assertFalse(method(sub, "run", Modifier.PUBLIC, "long").overrides(run));
        assertFalse(method(sub, "start", Modifier.PUBLIC, "int").overrides(run));
        // A method in the same class never overrides, and the other method's class must be a
        // proper supertype, so the base method does not override the subclass one.
        assertFalse(method(base, "run", Modifier.PUBLIC, "int").overrides(run));
        assertFalse(run.overrides(method(sub, "run", Modifier.PUBLIC, "int")));
        // Private and static targets are rejected before the declaring classes are even compared.
        assertFalse(method(sub, "stop", 0).overrides(method(base, "stop", Modifier.PRIVATE)));
        assertFalse(method(sub, "make", 0).overrides(method(base, "make", Modifier.STATIC)));
    }
}
