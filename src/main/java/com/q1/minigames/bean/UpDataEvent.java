package com.q1.minigames.bean;

/**
 * Posted on EventBus when the cached profile in LoaclCache has changed.
 */
public class UpDataEvent {
}
