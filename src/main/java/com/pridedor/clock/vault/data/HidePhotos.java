/*
 * Describes one photo record as ORMLite columns: its path before and after a move, its names,
 * type, size, move time and parent folder. Instances are built empty by the database layer or
 * through the full constructor, then read and changed through accessors, and they can travel
 * through Java serialization. Identity for equals and hashCode rests only on the generated
 * imageId, so changing any other field never moves an object within a hash-based collection.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class HidePhotos implements Serializable {
    @DatabaseField
    private Long id;

    @DatabaseField
    private Integer beyondGroupId;

    @DatabaseField
    private String title, displayName, mimeType, oldPathUrl, newPathUrl;

    @DatabaseField
    private Long size, moveDate;

    /**
     * ORMLite fills this in when the row is created; until then it holds the int default of 0.
     */
    @DatabaseField(generatedId = true)
    public int imageId;

    @DatabaseField
    private String parentDir;

    /**
     * Sets every column except imageId, which is left for the database to generate; any boxed
     * argument may be null.
     */
    public HidePhotos(Long id, Integer beyondGroupId, String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, Long moveDate, String parentDir) {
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
    }

    /**
     * ORMLite uses this no-argument constructor to build objects from query rows before setting
     * their fields.
     */
    public HidePhotos() {
    }

    @Override
    public String toString() {
        return "HideImage{" +
                "imageId=" + imageId +
                ", id=" + id +
                ", beyondGroupId=" + beyondGroupId +
                ", title='" + title + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", oldPathUrl='" + oldPathUrl + '\'' +
                ", newPathUrl='" + newPathUrl + '\'' +
                ", size=" + size +
                ", moveDate=" + moveDate +
                ", parentDir='" + parentDir + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so an instance of a subclass never equals a HidePhotos.
        if (obj == null || HidePhotos.class != obj.getClass()) {
            return false;
        }

        HidePhotos image = (HidePhotos) obj;
        // Only imageId is compared: two rows with different paths but the same imageId are equal,
        // and two objects not yet stored both hold 0 and also compare equal.
        if (imageId != image.imageId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Returns imageId itself, which stays consistent with equals because equals compares
        // nothing else.
        return imageId;
    }

    public Integer getBeyondGroupId() {
        return beyondGroupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getMoveDate() {
        return moveDate;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }


    public String getParentDir() {
        return parentDir;
    }

    public Long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setBeyondGroupId(Integer beyondGroupId) {
        this.beyondGroupId = beyondGroupId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMoveDate(Long moveDate) {
        this.moveDate = moveDate;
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

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
