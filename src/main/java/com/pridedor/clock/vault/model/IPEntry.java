/*
 * Holds a country code, coordinates and a city with no setters, so the fields are only set by
 * reflection; values that are absent stay null or 0.0.
 */
package com.pridedor.clock.vault.model;

/**
 * Gson model of the IP lookup's answer.
 */
public class IPEntry {
    private String countryCode;
    private double lat;
    private double lon;
    private String city;

    public String getCountryCode() {
        return countryCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getCity() {
        return city;
    }
}
