package oracle.oc4j.deployment;

import com.evermind.server.deployment.ClassUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;

/**
 * Wrapper of standard Method that wraps class refs to ClassInfo.
 */
public class MethodWrapperInfo extends MethodInfo implements WrapperInfo {
  Method method;
    
  /**
   * Create a new wrapper for the specified method in the context of the specified declaring
   * class.
   * @param method The Java Method object to wrap.
   * @param declarer Wrapper for the class that declared the method represented by the method object.
   */
  public MethodWrapperInfo(Method method, ClassWrapperInfoImpl declarer) {
    super(method.getName(), declarer);
    // Both fields are set before the eager calls below, because building parameter wrappers reads
    // method and the declaring class wrapper.
    this.method = method;
    this.declaringClass = declarer;
    
    // make sure initialized
    this.getParameterTypes();
    this.getParameterAnnotations();
  }
  
  /**
   * Get the parameter types of this method represented as ClassInfo objects.
   */
  public ClassInfo[] getParameterTypes() {
    // Built once, then the cached array is returned.
    if (parameterTypes == null) {
      parameterTypes = new ClassInfo[method.getParameterTypes().length];
      for (int i = 0; i < parameterTypes.length; i++)
        parameterTypes[i] = ClassWrapperInfoImpl.getOrCreateWrapper(method.getParameterTypes()[i],
                                                                    this.getDeclaringClassWrapper());
    }
    return parameterTypes;
  }
  
  /**
   * Get the return type of this method represented as a ClassInfo object.
   */
  public ClassInfo getReturnType() {
    if (returnType == null)
      returnType = ClassWrapperInfoImpl.getOrCreateWrapper(method.getReturnType(), this.getDeclaringClassWrapper());
    return super.getReturnType();
  }

  /**
   * Returns whether this method overrides the specified method.
   */
  public boolean overrides(MethodInfo other) {
    try {
      // Only another MethodWrapperInfo can be compared; any other MethodInfo becomes
      // IllegalArgumentException, while a null argument throws NullPointerException.
      return ClassUtils.isMethodOverridden(
        method.getDeclaringClass(),
        ((MethodWrapperInfo)other).method);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Argument method is not the expecting wrapper type");
    }
  }
  
  /**
   * Get the element wrapped by this object.
   */ 
  public AnnotatedElement getAnnotatedElement() {
    return method;
  }

  /**
   * Return wrapper for the class that defined the element wrapped by this object.
   */
  public ClassWrapperInfoImpl getDeclaringClassWrapper() {
    // The constructor always stores a ClassWrapperInfoImpl here.
    return (ClassWrapperInfoImpl) declaringClass;
  }
  
  /**
   * Return the modifier for this method.
   */
  public int getModifiers() {
    return this.method.getModifiers();
  }
    
  
  /**
   * {@inheritDoc}
   */
  public AnnotationInfo[][] getParameterAnnotations() {
    if (this.parameterAnnotations == null) {
      Annotation [][] paramAnnoArray = method.getParameterAnnotations();
      this.parameterAnnotations = new AnnotationInfo[paramAnnoArray.length][];
      // One inner array per parameter, in declaration order. An unannotated parameter gets an
      // empty array, not null. For m(@A int x, int y) the result is [[A], []].
      for (int i=0; i<paramAnnoArray.length; i++) {
        AnnotationInfo[] anns = new AnnotationInfo[paramAnnoArray[i].length];
        for (int j=0; j<anns.length; j++) {
          try {
            anns[j] = new AnnotationWrapperInfo(paramAnnoArray[i][j], this.getDeclaringClassWrapper());
          } catch (InstantiationException e) {
            // The checked exception is rethrown unchecked, so this getter and the constructor can
            // fail at runtime.
            throw new RuntimeException(e);
          }
        }
        this.parameterAnnotations[i] = anns;
      }
    }
    return this.parameterAnnotations;
  }
}
