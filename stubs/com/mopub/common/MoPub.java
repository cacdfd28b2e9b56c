// Stand-in for MoPub's com.mopub.common.MoPub (no registry here serves the SDK). Nothing initializes MoPub,
// and like the SDK before initializeSdk it has no personal information manager.
package com.mopub.common;

import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    private MoPub() {}

    public static PersonalInfoManager getPersonalInformationManager() {
        return null;
    }
}
