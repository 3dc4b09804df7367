package com.q1.minigames.bean;

import android.content.Context;

import com.q1.minigames.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries whose flags the app shows.
 */
public class HotelEntity {
    private static final String[] IDS = {"CN", "US", "GB", "JP"};
    private static final int[] NAMES = {R.string.country_cn, R.string.country_us, R.string.country_gb, R.string.country_jp};
    private static final int[] FLAGS = {R.drawable.china, R.drawable.flag_us, R.drawable.flag_gb, R.drawable.flag_jp};

    public static List<TagInfoId> AllInfoIdList(Context context) {
        List<TagInfoId> list = new ArrayList<>();
        for (int i = 0; i < IDS.length; i++) {
            list.add(new TagInfoId(IDS[i], context.getString(NAMES[i]), FLAGS[i]));
        }
        return list;
    }

    /**
     * The flag drawable of a country code, or 0 for a code not in the list.
     */
    public static int flag(String countryId) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(countryId)) {
                return FLAGS[i];
            }
        }
        return 0;
    }
}
