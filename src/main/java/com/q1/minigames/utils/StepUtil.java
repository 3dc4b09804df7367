/*
 * Sends one step event to GlaSdk.reportStep, with the caller's event name under "event" and its
 * value under "value", next to the fixed id entries.
 */
package com.q1.minigames.utils;

import com.q1.minigames.BuildConfig;
import com.quasavan.pubq1.GlaSdk;

import java.util.HashMap;

public class StepUtil {

    /**
     * Empty cid and sid, with gameid fixed at BuildConfig.GAME_ID.
     */
    public static void step(String val,String step){
        HashMap<String, Object> paramsTemp = new HashMap<>();
        paramsTemp.put("cid", "");
        paramsTemp.put("sid", "");
        paramsTemp.put("gameid", BuildConfig.GAME_ID);
        paramsTemp.put("event", val);
        paramsTemp.put("value",step);
        GlaSdk.reportStep(paramsTemp);

    }

}
