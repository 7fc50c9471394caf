package com.dalrator.myapp.appinfo;

import android.content.Context;

/**
 * The app update the server announces. JsonParser fills it from AppUpdate.androidUpdate: appId
 * holds its URL, url its version, channel its message, token its name and enabledFlag its
 * mustUpdate flag.
 */
public class AppInfo {
    private String appId;
    private String appKey;
    private String channel;
    private String enabledFlag;
    private String token;
    private String url;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * True when the update is mandatory (mustUpdate "1").
     */
    public boolean isEnabled() {
        return "1".equals(enabledFlag);
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The installed app's version name, or "" when it cannot be read.
     */
    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
