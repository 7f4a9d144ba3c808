/*
 * Exposes TapAchievement initialization as the "init" method of the ISC service "TapAchievement",
 * passing the activity, config and account provider through unchanged.
 */
package com.tds.achievement;

import android.app.Activity;

import com.tds.common.annotation.Keep;
import com.tds.common.entities.TapAccountProvider;
import com.tds.common.entities.TapConfig;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;

@IscService("TapAchievement")
@Keep
public class IscTapAchievementService {
    @IscMethod("init")
    public static void init(Activity activity, TapConfig config, TapAccountProvider accountProvider) {
        TapAchievement.init(activity, config, accountProvider);
    }
}
