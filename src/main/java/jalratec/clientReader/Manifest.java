/*
 * Holds the application's custom push-message permission name as a compile-time constant.
 */
package jalratec.clientReader;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="jalratec.clientReader.permission.JPUSH_MESSAGE";
  }
}
