// Stand-in for AppLovin's com.applovin.mediation.MaxAd.
package com.applovin.mediation;

public interface MaxAd {}
