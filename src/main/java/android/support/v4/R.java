package android.support.v4;

/**
 * The support library's R as a Gradle build would generate it for this app: its ids are the app's own.
 */
public final class R {
    public static final class id {
        public static final int title = com.lvrenyang.printescheme.R.id.title;
        public static final int icon = com.lvrenyang.printescheme.R.id.icon;
    }
}
