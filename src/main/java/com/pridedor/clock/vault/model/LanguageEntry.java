/*
 * A plain holder for one language option: a language code plus two display strings, with getters
 * and setters for each.
 */
package com.pridedor.clock.vault.model;

public class LanguageEntry {

    String language_code;
    String primary_text;
    String secondary_text;

    /**
     * The constructor takes the code last, after the primary and secondary text, unlike the order
     * of the fields.
     */
    public LanguageEntry(String primary_text, String secondary_text,String language_code) {
        this.primary_text = primary_text;
        this.secondary_text = secondary_text;
        this.language_code=language_code;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public String getPrimary_text() {
        return primary_text;
    }

    public String getSecondary_text() {
        return secondary_text;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }

    public void setPrimary_text(String primary_text) {
        this.primary_text = primary_text;
    }

    public void setSecondary_text(String secondary_text) {
        this.secondary_text = secondary_text;
    }
}
