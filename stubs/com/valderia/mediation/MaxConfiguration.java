/* Stand-in for the Max mediation adapter's start-up: see StandInMediationConfiguration. */
package com.valderia.mediation;

public class MaxConfiguration extends StandInMediationConfiguration {
    @Override
    protected boolean reportsAdContent() {
        return false;
    }
}
