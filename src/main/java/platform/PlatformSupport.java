package platform;

import java.lang.reflect.Method;

/**
 * What a platform offers beside the language; subclasses use the platform's own call where it has
 * one.
 */
public class PlatformSupport {

  /**
   * Fallback for platforms below level 19: calls Throwable.addSuppressed where the runtime has it,
   * and otherwise leaves the throwable as it is.
   */
  public void addSuppressed(Throwable e, Throwable suppressed) {
    try {
      // A reflective call, so the code runs where Throwable has no such method.
      Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
      // If addSuppressed itself throws, for example when suppressed is e, the
      // InvocationTargetException is swallowed as well.
      method.invoke(e, suppressed);
    } catch(ReflectiveOperationException ignored) {
    }
  }
}
