package usage.analytics;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020048;
    }
    public static final class string {
        public static final int app_name=0x7f0c0010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d00eb;
        public static final int AppTheme=0x7f0d00ec;
    }
}
