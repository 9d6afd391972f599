/* Stand-in for the TopOnCn mediation adapter's start-up: see StandInMediationConfiguration. */
package com.valderia.mediation;

public class TopOnCnConfiguration extends StandInMediationConfiguration {
    @Override
    protected boolean reportsAdContent() {
        return true;
    }
}
