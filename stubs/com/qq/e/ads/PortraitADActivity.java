/* Stand-in for the gdt full-screen rewarded-video screen: see com.valderia.mediation.StandInAdActivity. */
package com.qq.e.ads;

import com.valderia.mediation.StandInAdActivity;

public class PortraitADActivity extends StandInAdActivity {
}
