// Stand-in for play-services-ads' com.google.ads.mediation.admob.AdMobAdapter: the key of the AdMob extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {}
