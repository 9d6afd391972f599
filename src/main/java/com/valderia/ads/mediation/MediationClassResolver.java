/*
 * Maps each of three known mediation type strings to the fully qualified names of its rewarded
 * video class and its configuration class, for loading by name through ClassInstantiator.
 */
package com.valderia.ads.mediation;

public class MediationClassResolver {
    public static String getRewardedVideoClassName(String mediationType) {
        switch (mediationType) {
            case "max":
                return "com.valderia.mediation.MaxRewardedVideo";
            case "gromore":
                return "com.valderia.mediation.GroMoreRewardedVideo";
            case "topon_china":
                return "com.valderia.mediation.TopOnCnRewardedVideo";
        }
        // An unknown type yields an empty name, which then fails when loaded by name; a null type
        // throws from the string switch.
        return "";
    }

    public static String getConfigurationClassName(String mediationType) {
        switch (mediationType) {
            case "max":
                return "com.valderia.mediation.MaxConfiguration";
            case "gromore":
                return "com.valderia.mediation.GroMoreConfiguration";
            case "topon_china":
                return "com.valderia.mediation.TopOnCnConfiguration";
        }
        return "";
    }
}
