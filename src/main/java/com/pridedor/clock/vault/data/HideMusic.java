/*
 * Describes one audio file as a row of the tblMusic table through ORMLite. It keeps the path the
 * file came from, the path it now sits at, its size, move time, parent folder and track details.
 * Every field except isSelected is a stored column, so selection exists only on the object in
 * memory.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(
        tableName = "tblMusic"
)
public class HideMusic implements Serializable {
    @DatabaseField
    private String album;
    @DatabaseField
    private String artist;
    @DatabaseField
    private String displayName;
    @DatabaseField
    private long duration;
    /**
     * The row key, set by the database on insert. musicId is a separate value passed to the
     * constructor and is not generated.
     */
    @DatabaseField(
            generatedId = true
    )
    private int id;
    /**
     * Not annotated, so it is never stored and is false again on every object loaded from the
     * table.
     */
    private boolean isSelected = false;
    @DatabaseField
    private String mimeType;
    /**
     * A boxed Long, so it can be null, like size. duration, by contrast, is a primitive long and
     * defaults to 0.
     */
    @DatabaseField
    private Long moveDate;
    @DatabaseField
    private int musicId;
    @DatabaseField
    private String newPathUrl;
    @DatabaseField
    private String oldPathUrl;
    @DatabaseField
    private String parentDir;
    @DatabaseField
    private Long size;
    @DatabaseField
    private String title;

    /**
     * ORMLite builds objects loaded from the table through this no-argument constructor and then
     * fills in their fields.
     */
    public HideMusic() {

    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getId() {
        return this.id;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public Long getMoveDate() {
        return this.moveDate;
    }

    public int getMusicId() {
        return this.musicId;
    }

    public String getNewPathUrl() {
        return this.newPathUrl;
    }

    public String getOldPathUrl() {
        return this.oldPathUrl;
    }

    public String getParentDir() {
        return this.parentDir;
    }

    public Long getSize() {
        return this.size;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMoveDate(Long moveDate) {
        this.moveDate = moveDate;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setNewPathUrl(String newPathUrl) {
        this.newPathUrl = newPathUrl;
    }

    public void setOldPathUrl(String oldPathUrl) {
        this.oldPathUrl = oldPathUrl;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return "HideMusic{id=" + this.id + ", musicId=" + this.musicId + ", title='" + this.title + '\'' + ", displayName='" + this.displayName + '\'' + ", mimeType='" + this.mimeType + '\'' + ", oldPathUrl='" + this.oldPathUrl + '\'' + ", newPathUrl='" + this.newPathUrl + '\'' + ", size=" + this.size + ", moveDate=" + this.moveDate + ", parentDir='" + this.parentDir + '\'' + ", duration=" + this.duration + ", album='" + this.album + '\'' + ", artist='" + this.artist + '\'' + ", isSelected=" + this.isSelected + '}';
    }

    /**
     * Takes no MIME type, so mimeType is stored as an empty string. id is left for the database to
     * assign on insert, and isSelected starts false.
     */
    public HideMusic(int musicId, String title, String displayName, String oldPathUrl, String newPathUrl, Long size, Long moveDate, String parentDir, long duration, String album, String artist) {
        this.musicId = musicId;
        this.title = title;
        this.displayName = displayName;
        this.mimeType = "";
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.moveDate = moveDate;
        this.parentDir = parentDir;
        this.duration = duration;
        this.album = album;
        this.artist = artist;
    }
}
