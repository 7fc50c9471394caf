/*
 * Plain row object for the history table: a nullable id plus five text fields that HistoryDao
 * reads and writes in constructor order.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

/**
 * Entity mapped to table history: an app opened before, with its link, key, id and modify time.
 */
public class History {

    /**
     * Null for a History not yet inserted; HistoryDao.updateKeyAfterInsert fills in the row id
     * SQLite assigns.
     */
    private Long id;
    private String historyLink;
    private String appName;
    private String secretKey;
    private String appId;
    private String modifyTime;

    /**
     * Lets code fill a History through its setters; HistoryDao's refresh path uses them too.
     */
    public History() {
    }

    /**
     * Argument order is the column order HistoryDao.readEntity passes, id first and modifyTime
     * last.
     */
    public History(Long id, String historyLink, String appName, String secretKey, String appId, String modifyTime) {
        this.id = id;
        this.historyLink = historyLink;
        this.appName = appName;
        this.secretKey = secretKey;
        this.appId = appId;
        this.modifyTime = modifyTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistoryLink() {
        return historyLink;
    }

    public void setHistoryLink(String historyLink) {
        this.historyLink = historyLink;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

}
