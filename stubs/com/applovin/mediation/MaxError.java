// Stand-in for AppLovin's com.applovin.mediation.MaxError.
package com.applovin.mediation;

public interface MaxError {
}
