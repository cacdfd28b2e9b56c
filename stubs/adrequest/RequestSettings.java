// Stand-in for play-services-ads' internal name of RequestConfiguration with its full constructor.
package adrequest;

import com.google.android.gms.ads.RequestConfiguration;

import java.util.List;

public final class RequestSettings extends RequestConfiguration {
    public RequestSettings(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, String maxAdContentRating, List<String> testDeviceIds) {
        super(tagForChildDirectedTreatment, tagForUnderAgeOfConsent, maxAdContentRating, testDeviceIds);
    }
}
