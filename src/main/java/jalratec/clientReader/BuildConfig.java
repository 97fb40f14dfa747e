package jalratec.clientReader;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
