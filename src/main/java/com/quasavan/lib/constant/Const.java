package com.quasavan.lib.constant;

public class Const {
    /**
     * Version of the SDK's platform interface that the game is told of.
     */
    public static int androidVersion = 1;
}
