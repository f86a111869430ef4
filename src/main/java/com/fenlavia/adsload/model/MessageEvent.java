/*
 * Immutable payload pairing a text message with an integer, both fixed when the event is built.
 */
package com.fenlavia.adsload.model;

/**
 * Posted on the EventBus when an ad is clicked or rewards.
 */
public class MessageEvent {
    private final String message;
    private final int value;

    public MessageEvent(String message, int value) {
        this.message = message;
        this.value = value;
    }
}
