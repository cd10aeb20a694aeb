package unnamed;

/**
 * The one setting that points the app's servers elsewhere: the system property
 * {@code atrium.server} = {@code host:httpPort:chatPort}. Unset, the code's own hosts stand.
 */
public final class ServerSetting {
  private static String[] parts() {
    String value = System.getProperty("atrium.server");
    return value == null || value.length() == 0 ? null : value.split(":");
  }

  /** Base URL for Graph calls, or the given default when the setting is unset. */
  public static String httpBase(String defaultUrl) {
    String[] p = parts();
    return p == null ? defaultUrl : "http://" + p[0] + ":" + p[1];
  }

  public static String chatHost(String defaultHost) {
    String[] p = parts();
    return p == null ? defaultHost : p[0];
  }

  public static int chatPort(int defaultPort) {
    String[] p = parts();
    return p == null ? defaultPort : Integer.parseInt(p[2]);
  }
}
