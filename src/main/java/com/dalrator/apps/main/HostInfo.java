/*
 * Holds location details for a server host, read from a JSON object. parseHostInfo fills only the
 * keys that are present and leaves the rest null. It returns an object even when the input is
 * malformed. Only host, country, cityName and region have getters.
 */
package com.dalrator.apps.main;

import com.dalrator.sdk.tools.AyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HostInfo {

    private String host;
    private String country;
    private String cityName;
    private String cityNameChinese;
    private String countryName;
    private String region;
    private String regionChinese;

    public String getHost() {
        return host;
    }

    public String toDisplayString() {
        return "host = " + host + "  country=" + country;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegion() {
        return region;
    }

    public void setCityNameChinese(String cityNameChinese) {
        this.cityNameChinese = cityNameChinese;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionChinese(String regionChinese) {
        this.regionChinese = regionChinese;
    }

    /**
     * Example: '{"host":"h","country":"c"}' yields host "h", country "c", and null for the other
     * five fields. On a JSONException the stack trace is printed, and any fields set before the
     * failure are kept in the returned object.
     */
    public static HostInfo parseHostInfo(String hostinfo) {
        HostInfo info = new HostInfo();
        try {
            JSONObject json = new JSONObject(hostinfo);
            if (json.has("host"))
                info.setHost(json.getString("host"));

            if (json.has("country"))
                info.setCountry(json.getString("country"));

            if (json.has("cityName"))
                info.setCityName(json.getString("cityName"));

            if (json.has("cityNameChinese"))
                info.setCityNameChinese(json.getString("cityNameChinese"));

            if (json.has("countryName"))
                info.setCountryName(json.getString("countryName"));

            if (json.has("region"))
                info.setRegion(json.getString("region"));

            if (json.has("regionChinese"))
                info.setRegionChinese(json.getString("regionChinese"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after a parse failure as well, so the logged host and country can be null.
        AyLog.d("NorthwindStates", info.toDisplayString());
        return info;
    }
}
