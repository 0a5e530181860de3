/*
 * Loads the class named by the first argument, wraps it as a ClassInfo through a new
 * AnnotationManager, and prints its modifiers, superclass, interfaces, annotated members and
 * declared methods. With a second argument it then prints each annotation of that type found on
 * the class, its declared fields and its declared methods, one line per element.
 */
import com.evermind.server.deployment.AnnotationManager;

import java.lang.reflect.Modifier;

import oracle.oc4j.deployment.AnnotatedElementInfo;
import oracle.oc4j.deployment.AnnotationInfo;
import oracle.oc4j.deployment.ClassInfo;
import oracle.oc4j.deployment.ClassWrapperInfoImpl;
import oracle.oc4j.deployment.FieldInfo;
import oracle.oc4j.deployment.MethodInfo;

/**
 * Prints the model of a class: java -cp target/classes examples/Inspect.java CLASS [ANNOTATION-TYPE]
 */
public class Inspect {

    public static void main(String[] args) {
        Class cls;
        try {
            // Passing false for initialize means the class's static initializers are not run just
            // to inspect it.
            cls = Class.forName(args[0], false, Inspect.class.getClassLoader());
        } catch (ArrayIndexOutOfBoundsException | ClassNotFoundException | LinkageError e) {
            // A missing first argument surfaces as ArrayIndexOutOfBoundsException and gets the
            // same message as a class that cannot be found or linked.
            System.out.println("Cannot load class " + (args.length == 0 ? "(no class name given)" : args[0]));
            System.exit(1);
            // Never reached after System.exit, but it lets the compiler treat cls as definitely
            // assigned below.
            return;
        }
        ClassInfo info = ClassWrapperInfoImpl.getOrCreateWrapper(cls, new AnnotationManager());

        System.out.println(Modifier.toString(info.getModifiers()) + " " + (info.isInterface() ? "interface " : "class ")
                + info.getName());
        // A class model with no superclass prints none instead of failing with a
        // NullPointerException.
        System.out.println("superclass: " + (info.getSuperclass() == null ? "none" : info.getSuperclass().getName()));
        // Only the interface names, which are the map's keys, are printed.
        System.out.println("interfaces: " + info.getInterfaces().keySet());
        System.out.println("annotated fields: " + info.getAnnotatedFields());
        System.out.println("annotated static fields: " + info.getAnnotatedStaticFields());
        System.out.println("annotated methods: " + info.getAnnotatedMethods());
        System.out.println("annotated static methods: " + info.getAnnotatedStaticMethods());
        System.out.println("declared methods:");
        for (MethodInfo method : info.getDeclaredMethods()) {
            // MethodInfo.toString puts the prefix first, so a method prints as, for example, "
            // MethodInfo [public void take(int, int)]".
            System.out.println(method.toString("  "));
        }

        // The second argument is a fully qualified annotation type name, looked up with
        // getAnnotation on each element.
        if (args.length > 1) {
            System.out.println("annotation " + args[1] + ":");
            printAnnotation(info, args[1]);
            for (FieldInfo field : info.getDeclaredFields()) {
                printAnnotation(field, args[1]);
            }
            for (MethodInfo method : info.getDeclaredMethods()) {
                printAnnotation(method, args[1]);
            }
        }
    }

    /**
     * Prints nothing for an element without the annotation; per the tests, an unloadable
     * annotation name also gives null here, after a SEVERE line is printed.
     */
    private static void printAnnotation(AnnotatedElementInfo element, String annotationType) {
        AnnotationInfo annotation = element.getAnnotation(annotationType);
        if (annotation != null) {
            System.out.println("  " + element.getName() + ": " + annotation);
        }
    }
}
