package gardevo.android.pengo.com.br.gardevo;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "br.com.pengo.android.gardevo";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 150;
    public static final String VERSION_NAME = "15.0";
}
