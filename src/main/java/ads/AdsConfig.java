package ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdsConfig {
    /** Activities (local class names) over which no app-open ad shows. */
    public static final List<String> excludedActivities = Collections.singletonList("PermissionActivity");
    /** Hashed ids of the devices that get test ads. */
    public static final ArrayList<String> testDeviceIds = new ArrayList<>();
}
