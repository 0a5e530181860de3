/*
 * Wraps real nested classes through ClassWrapperInfoImpl and checks the models against
 * java.lang.Class. The checks cover one wrapper per class, supertypes, member lists, parameter
 * annotations, lookup of annotations by type name, logging of unknown names, and override checks.
 * The fixture Sub extends Base, which implements Named. Marker is placed on fields, methods, one
 * parameter and Sub itself, so each list has a member it must include and one it must drop.
 */
package oracle.oc4j.deployment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evermind.server.deployment.AnnotationManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ClassWrapperInfoImplTest {

    /**
     * Runtime retention is needed for reflection to see Marker at all; without it every annotated
     * list would be empty.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Marker {
    }

    interface Named {
        String name();
    }

    static class Base implements Named {
        @Marker public int id;
        @Marker static int count;

        @Marker public String name() { return "base"; }
        @Marker public void init() { }
        @Marker private void secret() { }
        @Marker static void setup() { }
    }

    @Marker
    static class Sub extends Base {
        public long size;

        public String name() { return "sub"; }
        @Marker private void own() { }
        public void take(@Marker int x, int y) { }
    }

    private final AnnotationManager annotationMgr = new AnnotationManager();

    /**
     * All wraps in a test go through one manager, which is why wrapping the same class twice must
     * return the same instance.
     */
    private ClassInfo wrap(Class cls) {
        return ClassWrapperInfoImpl.getOrCreateWrapper(cls, annotationMgr);
    }

    private static <T> T named(List<T> infos, String name) {
        for (T info : infos) {
            if (((AnnotatedElementInfo) info).getName().equals(name)) {
                return info;
            }
        }
        // The failure message lists the elements that were present.
        throw new AssertionError(name + " not in " + infos);
    }

    private static List<String> names(List<? extends AnnotatedElementInfo> infos) {
        List<String> names = new ArrayList<String>();
        for (AnnotatedElementInfo info : infos) {
            names.add(info.getName());
        }
        // Sorted because the JDK leaves the order of reflected members unspecified.
        Collections.sort(names);
        return names;
    }

    @Test
    public void reflectsClass() {
        ClassInfo sub = wrap(Sub.class);
        assertSame(sub, wrap(Sub.class));
        assertEquals(Sub.class.getName(), sub.getName());
        assertEquals(Sub.class.getModifiers(), sub.getModifiers());
        ClassInfo base = sub.getSuperclass();
        assertSame(wrap(Base.class), base);
        assertTrue(base.getInterfaces().get(Named.class.getName()).isInterface());
        assertFalse(sub.isInterface());
        // Array classes are wrapped like any other class.
        assertTrue(wrap(int[].class).isArray());
        assertTrue(base.isAssignableFrom(sub));
        assertFalse(sub.isAssignableFrom(base));
        assertSame(Sub.class.getClassLoader(), sub.getClassLoader());
    }

    @Test
    public void reflectsMembers() {
        ClassInfo sub = wrap(Sub.class);
        // Only public fields count: id is inherited from Base, while count is static and
        // package-private.
        assertEquals(List.of("id", "size"), names(sub.getFields()));
        assertEquals(List.of("size"), names(sub.getDeclaredFields()));
        // Index 0 is size because Sub declares only that field, and the cast shows that wrapped
        // fields are FieldWrapperInfo.
        FieldWrapperInfo size = (FieldWrapperInfo) sub.getDeclaredFields().get(0);
        assertEquals("long", size.getTypeClassName());
        // The primitive field type resolves to the wrapper of long.class from the same manager.
        assertSame(wrap(long.class), size.getType());
        // Declared methods are Sub's own only, including the private own, and leave out every
        // inherited method.
        assertEquals(List.of("name", "own", "take"), names(sub.getDeclaredMethods()));
        assertTrue(names(sub.getMethods()).contains("init"));
        MethodInfo take = named(sub.getDeclaredMethods(), "take");
        // Both int parameters map to the one wrapper of int.class.
        assertArrayEquals(new ClassInfo[] {wrap(int.class), wrap(int.class)}, take.getParameterTypes());
        // A void method's return type is a ClassInfo named "void" rather than null.
        assertEquals("void", take.getReturnType().getName());
    }

    @Test
    public void findsAnnotatedMembersAcrossSuperclasses() {
        ClassInfo sub = wrap(Sub.class);
        // count is static and size carries no Marker.
        assertEquals(List.of("id"), names(sub.getAnnotatedFields()));
        assertEquals(List.of("count"), names(sub.getAnnotatedStaticFields()));
        // Base.name is overridden by the unannotated Sub.name, Base.secret is private to the superclass
        assertEquals(List.of("init", "own"), names(sub.getAnnotatedMethods()));
        assertEquals(List.of("setup"), names(sub.getAnnotatedStaticMethods()));
    }

    @Test
    public void findsAnnotationsByTypeName() {
        String marker = Marker.class.getName();
        ClassInfo sub = wrap(Sub.class);
        assertTrue(sub.isAnnotated());
        // The annotation is found by the type's binary name, which for a nested type includes the
        // outer class and a dollar sign.
        assertEquals(Marker.class, sub.getAnnotation(marker).getAnnotationType());
        assertTrue(sub.isAnnotationPresent(marker));
        // Base itself carries no class-level Marker; annotations on its members do not count for
        // the class.
        assertFalse(wrap(Base.class).isAnnotationPresent(marker));
        assertTrue(named(sub.getFields(), "id").isAnnotationPresent(marker));
        assertFalse(named(sub.getFields(), "size").isAnnotated());
        MethodInfo take = named(sub.getDeclaredMethods(), "take");
        // The Marker on the first parameter does not make the method itself annotated.
        assertFalse(take.isAnnotated());
        AnnotationInfo[][] params = take.getParameterAnnotations();
        assertEquals(Marker.class, params[0][0].getAnnotationType());
        // The array holds one entry per parameter, with an empty array for the unannotated y.
        assertEquals(0, params[1].length);
    }

    @Test
    public void unloadableAnnotationNameIsLoggedAndGivesNull() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // An annotation type name that cannot be loaded gives null instead of an exception.
            assertNull(wrap(Sub.class).getAnnotation("no.such.Annotation"));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().startsWith(
                "SEVERE: AbstractInfo.getAnnotation no.such.Annotation cannot be found in the given classpath."));
    }

    @Test
    public void overridesThroughClassUtils() {
        MethodInfo subName = named(wrap(Sub.class).getDeclaredMethods(), "name");
        MethodInfo baseName = named(wrap(Base.class).getDeclaredMethods(), "name");
        MethodInfo secret = named(wrap(Base.class).getDeclaredMethods(), "secret");
        MethodInfo setup = named(wrap(Base.class).getDeclaredMethods(), "setup");
        // Sub.name overrides Base.name, but not the other way round, and a private or static
        // method is never overridden.
        assertTrue(subName.overrides(baseName));
        assertFalse(baseName.overrides(subName));
        assertFalse(subName.overrides(secret));
        assertFalse(subName.overrides(setup));
        // Implementing an interface method counts as overriding it.
        assertTrue(subName.overrides(named(wrap(Named.class).getDeclaredMethods(), "name")));
        try {
            // Passing a method whose class was built from names, not wrapped, is expected to throw
            // IllegalArgumentException.
            subName.overrides(new MethodInfo("name", ClassInfoImpl.getOrCreate("Other", new ClassInfoManager())));
            // Reached only if nothing was thrown, so the test fails explicitly.
            throw new AssertionError("IllegalArgumentException expected");
        } catch (IllegalArgumentException expected) {
        }
    }
}
