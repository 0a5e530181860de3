/*
 * Holds the state shared by class, method and field descriptors: a name, modifier bits, the owning
 * ClassInfoManager and a lazily created map of annotation infos keyed by annotation type name. A
 * subclass that returns a reflected element from getAnnotatedElement becomes a wrapper, and its
 * annotation queries then read that element and cache what they find in the same map. Other
 * descriptors answer only from entries already placed in the map. It also builds loggers that
 * print each record as one formatted line to standard output.
 */
package oracle.oc4j.deployment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public abstract class AbstractInfo implements AnnotatedElementInfo {

    private int modifers;

    private String name;

    private ClassInfoManager classInfoMgr;

    private Map<String, AnnotationInfo> annotations;

    /**
     * Every instance passes AbstractInfo.class, so all descriptors share one logger named after
     * this class, whatever their subclass.
     */
    protected Logger logger_ = AbstractInfo.getLogger(AbstractInfo.class);

    private static final Handler TRACE_HANDLER = new TraceLoggerHandler();

    private static final Formatter FORMATTER = new TraceLogFormatter();

    protected static class ClassInfoEntry {
        protected String className;

        protected ClassInfo classInfo;

        protected ClassInfoEntry(String className, ClassInfo classInfo) {
            this.className = className;
            this.classInfo = classInfo;
        }
    }

    protected AbstractInfo(String name, ClassInfoManager classInfoMgr) {
        this.name = name;
        this.classInfoMgr = classInfoMgr;
    }

    protected abstract void initialize();


    /**
     * For wrappers the answer comes from the reflected element, so it can be true while the cache
     * map is still empty. Otherwise a missing or empty map means not annotated.
     */
    public boolean isAnnotated() {
        if (isWrapper()) {
            return getAnnotatedElement().getAnnotations().length > 0;
        }
        return annotations != null && !annotations.isEmpty();
    }

    public Map<String, AnnotationInfo> getAnnotations() {
        if (annotations == null) {
            annotations = new HashMap<String, AnnotationInfo>();
        }
        return annotations;
    }

    /**
     * Checks the cache first. On a miss for an annotated wrapper, it loads the annotation type by
     * name through the declaring class wrapper's class loader, reads it off the element, and
     * caches it under typeClassName so later calls skip reflection. A null loader, an absent
     * annotation or a load failure yields null; failures are logged at SEVERE rather than thrown.
     */
    public AnnotationInfo getAnnotation(String typeClassName) {
        AnnotationInfo annotInfo = getAnnotations().get(typeClassName);
        if (annotInfo == null && isWrapper() && isAnnotated()) {
            WrapperInfo wrapperInfo = (WrapperInfo)this;
            ClassWrapperInfoImpl wrapper = wrapperInfo.getDeclaringClassWrapper();
            if (wrapper.getClassLoader() != null) {
                try {
                    Class<? extends Annotation> annotCls = (Class<? extends Annotation>)wrapper.getClassLoader().loadClass(typeClassName);
                    Annotation annt = wrapperInfo.getAnnotatedElement().getAnnotation(annotCls);
                    if (annt != null) {
                        annotInfo = new AnnotationWrapperInfo(annt, wrapper);
                        getAnnotations().put(typeClassName, annotInfo);
                    }
                } catch (ClassNotFoundException e) {
                    logger_.log(Level.SEVERE, typeClassName + " cannot be found in the given classpath.");
                } catch (InstantiationException e) {
                    logger_.log(Level.SEVERE, e.getMessage());
                }
            }
        }
        return annotInfo;
    }

    /**
     * Wrappers recheck a found annotation against the element by its type. Non-wrappers, and
     * wrappers where getAnnotation finds nothing, fall back to the cache lookup, which gives false
     * on a miss.
     */
    public boolean isAnnotationPresent(String typeClassName) {
        if (isWrapper()) {
            if (getAnnotation(typeClassName) != null) {
                return getAnnotatedElement().isAnnotationPresent(getAnnotation(typeClassName).getAnnotationType());
            }
        }
        return getAnnotations().get(typeClassName) != null;

    }

    /**
     * @return Returns the modifers.
     */
    public int getModifiers() {
        return modifers;
    }

    /**
     * @param modifer The modifers to set.
     */
    public void setModifiers(int modifer) {
        this.modifers = modifer;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    public ClassInfoManager getClassInfoManager() {
        return this.classInfoMgr;
    }

    public boolean isWrapper() { return getAnnotatedElement() != null; }

    /**
     * Returns null here, so plain descriptors are never wrappers; subclasses override this to opt
     * in.
     */
    public AnnotatedElement getAnnotatedElement() { return null; } 

    public String toString() {
        return name;
    }

    /**
     * Reads the map directly; ClassInfoImpl.toString calls it only after isAnnotated returns true.
     */
    protected String getAnnotaionInfoListString(String tab) {
        String str = "";
        for (AnnotationInfo info: annotations.values()) {
            str += "\n" + tab + info;
        }
        return str;
    }

    /**
     * A logger that already has a handler is returned unchanged, so repeated calls for the same
     * name never stack duplicate handlers. Disabling parent handlers keeps each record from also
     * reaching the ancestors' handlers.
     */
    public static Logger getLogger(Class aClass) {
        Logger logger = Logger.getLogger(aClass.getName());
        if (logger.getHandlers().length != 0) {
            return logger;
        }

        logger.addHandler(TRACE_HANDLER);
        logger.setUseParentHandlers(false);
        return logger;
    }
    
    static class TraceLoggerHandler extends Handler {
        public void publish(LogRecord record) {
            System.out.println(AbstractInfo.FORMATTER.format(record));
        }

        public void flush() {
        };

        public void close() {
        };
    }

    static class TraceLogFormatter extends Formatter {

        /**
         * Produces lines such as "SEVERE: AbstractInfo.getAnnotation <message>", with the stack
         * trace appended when a throwable is attached.
         */
        public String format(LogRecord record) {
            StringBuffer sb = new StringBuffer();

            sb.append(record.getLevel().getLocalizedName()).append(": ");

            appendMethodName(sb, record);

            sb.append(formatMessage(record));

            if (record.getThrown() != null) {
                appendThrowableStackTrace(sb, record);
            }

            return sb.toString();
        }

        private void appendMethodName(StringBuffer sb, LogRecord record) {
            String fullClassName = record.getSourceClassName();

            // Strips the package, so "a.b.Foo" gives "Foo"; a name without a dot is kept whole.
            int lastDotIndex = fullClassName.lastIndexOf('.');
            if (lastDotIndex < 0) {
                sb.append(fullClassName);
            } else {
                sb.append(fullClassName.substring(lastDotIndex + 1));
            }

            sb.append('.').append(record.getSourceMethodName()).append(' ');
        }

        /**
         * Any exception while rendering the trace is swallowed, so the line is still returned
         * without it.
         */
        private void appendThrowableStackTrace(StringBuffer sb, LogRecord record) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                record.getThrown().printStackTrace(pw);
                pw.close();
                sb.append(sw.toString());
            } catch (Exception ex) {
            }
        }
    }

    

}
