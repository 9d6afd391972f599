/* Stand-in for the Aliyun SLS feature switches handed to OptionConfiguration (see SLSAndroid). */
package com.aliyun.sls.android.core.configuration;

public class Configuration {
    public boolean enableNetworkDiagnosis;
}
