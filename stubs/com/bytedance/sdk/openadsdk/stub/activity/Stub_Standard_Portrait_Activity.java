/* Stand-in for the pangle full-screen rewarded-video screen: see com.valderia.mediation.StandInAdActivity. */
package com.bytedance.sdk.openadsdk.stub.activity;

import com.valderia.mediation.StandInAdActivity;

public class Stub_Standard_Portrait_Activity extends StandInAdActivity {
}
