/*
 * A persisted record of one hidden video, written and read by ORMLite through its field
 * annotations and passed between screens as a Serializable intent extra. MoviePlayerActivity reads
 * it and plays the file at newPathUrl.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One hidden video, stored by ORMLite as one row. The key is the generated videoId; id is the
 * video's MediaStore id, an ordinary column.
 */
public class HideMovies implements Serializable {
    /**
     * Left at 0 on new objects; ORMLite assigns it when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    public int videoId;

    @DatabaseField
    private Long id;

    @DatabaseField
    private Integer beyondGroupId;

    /**
     * An annotation on a declaration of several variables applies to each of them, so all five
     * strings are separate columns.
     */
    @DatabaseField
    private String title, displayName, mimeType, oldPathUrl, newPathUrl;

    /**
     * Boxed, so these columns can hold null and their getters can return null.
     */
    @DatabaseField
    private Long size, moveDate;

    @DatabaseField
    private String parentDir;

    /**
     * A primitive, so a record without a duration reads as 0.
     */
    @DatabaseField
    private long duration;

    @DatabaseField
    private String album, artist;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    public HideMovies() {
    }

    public HideMovies(Long id, Integer beyondGroupId, String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, Long moveDate, String parentDir, long duration, String album, String artist) {
        this.id = id;
        this.beyondGroupId = beyondGroupId;
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.moveDate = moveDate;
        this.parentDir = parentDir;
        this.duration = duration;
        this.album = album;
        this.artist = artist;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBeyondGroupId() {
        return beyondGroupId;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public Long getSize() {
        return size;
    }

    public Long getMoveDate() {
        return moveDate;
    }

    public String getParentDir() {
        return parentDir;
    }

    public long getDuration() {
        return duration;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }
}
