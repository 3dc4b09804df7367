/*
 * Declares a type with no fields or methods.
 */
package com.q1.minigames.bean;

public class VisitorBean {
}
