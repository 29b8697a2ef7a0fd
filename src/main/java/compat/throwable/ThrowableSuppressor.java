/*
 * Adds a suppressed exception, calling Throwable.addSuppressed directly when the SDK level read by
 * SdkVersion is 19 or higher or is unknown, and otherwise deferring to PlatformSupport's version.
 */
package compat.throwable;

import platform.PlatformSupport;

public class ThrowableSuppressor extends PlatformSupport {
  private final boolean isSdkAtLeast(int i) {
    Integer num = SdkVersion.sdkInt;
    // An unknown level counts as new enough, so outside Android, where the class lookup fails, the
    // built-in method is used.
    return num == null || num >= i;
  }

  @Override
  public void addSuppressed(Throwable e, Throwable suppressed) {
    if(isSdkAtLeast(19))
      e.addSuppressed(suppressed);
    else
      super.addSuppressed(e, suppressed);
  }

  // Android SDK level read by reflection; null when it cannot be read
  private static final class SdkVersion {
    public static final SdkVersion INSTANCE = new SdkVersion();
    public static final Integer sdkInt;

    static {
      Integer value;
      try {
        Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        if(field instanceof Integer)
          value = (Integer)field;
        else
          value = null;
      } catch(Throwable e) {
        value = null;
      }
      // Zero or negative readings are treated as unknown, like a failed lookup.
      sdkInt = value != null && value > 0 ? value : null;
    }
  }
}
