/*
 * Mutable holder for one user id string; starts null until set.
 */
package com.pridedor.clock.vault.model;

public class UserEntry {
String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
