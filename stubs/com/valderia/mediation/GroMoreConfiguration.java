/* Stand-in for the GroMore mediation adapter's start-up: see StandInMediationConfiguration. */
package com.valderia.mediation;

public class GroMoreConfiguration extends StandInMediationConfiguration {
    @Override
    protected boolean reportsAdContent() {
        return true;
    }
}
