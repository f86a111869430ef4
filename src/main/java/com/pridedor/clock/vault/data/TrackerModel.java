/*
 * Carries one tracked event's category, its names string and a string-to-string property map
 * through plain getters and setters.
 */
package com.pridedor.clock.vault.data;

import java.util.HashMap;

public class TrackerModel {
    String event_category;
    HashMap<String, String> event_properties;
    String event_names;

    public String getEvent_category() {
        return event_category;
    }

    public String getEvent_names() {
        return event_names;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in this object; it is
     * null until the setter is called.
     */
    public HashMap<String, String> getEvent_properties() {
        return event_properties;
    }

    public void setEvent_category(String event_category) {
        this.event_category = event_category;
    }

    public void setEvent_names(String event_names) {
        this.event_names = event_names;
    }

    public void setEvent_properties(HashMap<String, String> event_properties) {
        this.event_properties = event_properties;
    }
}
