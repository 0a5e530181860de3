/*
 * Registry from class name to its ClassInfo. Adding a second model with the same name replaces the
 * first, and an unknown name gives null.
 */
package oracle.oc4j.deployment;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one shared ClassInfo per class name.
 */
public class ClassInfoManager {

    private Map<String, ClassInfo> classInfos = new HashMap<String, ClassInfo>();

    public void addClassInfo(ClassInfo classInfo) {
        classInfos.put(classInfo.getName(), classInfo);
    }

    public ClassInfo getClassInfo(String className) {
        return classInfos.get(className);
    }
}
