/* Stand-in for the applovin full-screen rewarded-video screen: see com.valderia.mediation.StandInAdActivity. */
package com.applovin.adview;

import com.valderia.mediation.StandInAdActivity;

public class AppLovinFullscreenActivity extends StandInAdActivity {
}
