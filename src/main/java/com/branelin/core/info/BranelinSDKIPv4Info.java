package com.branelin.core.info;

import com.IPublic;

import org.json.JSONObject;

/**
 * Where the server sees the device's IPv4 address from (GET /ipv4).
 */
public class BranelinSDKIPv4Info implements IPublic {
    private final String ip;
    private final String country;
    private final String countryCode;
    private final String countryChinese;
    private final String region;
    private final String city;
    private final String isp;

    public BranelinSDKIPv4Info(JSONObject data) {
        ip = data.optString("ip");
        country = data.optString("country");
        countryCode = data.optString("countryCode");
        countryChinese = data.optString("countryChinese");
        region = data.optString("region");
        city = data.optString("city");
        isp = data.optString("isp");
    }

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryChinese() {
        return countryChinese;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getIsp() {
        return isp;
    }
}
