// Stand-in for MoPub's com.mopub.common.privacy.PersonalInfoManager.
package com.mopub.common.privacy;

public interface PersonalInfoManager {
    void grantConsent();
    void revokeConsent();
}
