package com.q1.minigames.bean;

/**
 * Posted on EventBus when the app's language changes.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
