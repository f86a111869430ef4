/*
 * A persisted intruder-selfie record for ORMLite, holding the image file's path, size and type and
 * the app it belongs to; being Serializable lets it be put into an intent extra.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One intruder selfie: the picture taken after a wrong unlock, with the app it was taken in.
 */
public class IntruderSelfie implements Serializable {
    /**
     * Generated by ORMLite on insert; it stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    private String appPackageName, appName, mimeType, filePath;

    /**
     * Boxed, so the size can be null, unlike time.
     */
    @DatabaseField
    private Long size;

    @DatabaseField
    private long time;

    /**
     * The no-argument constructor is what ORMLite uses when it reads rows.
     */
    public IntruderSelfie() {
    }

    public IntruderSelfie(String appPackageName, String appName, String mimeType, String filePath, Long size, long time) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.mimeType = mimeType;
        this.filePath = filePath;
        this.size = size;
        this.time = time;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
