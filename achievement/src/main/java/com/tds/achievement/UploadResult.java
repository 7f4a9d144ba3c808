/*
 * Reads an upload response; fullAchievement comes from its "platinum" object and stays null when
 * that object is absent.
 */
package com.tds.achievement;

import org.json.JSONObject;

public class UploadResult {
    public TapAchievementBean fullAchievement;

    public UploadResult(JSONObject json) {
        JSONObject pla = json.optJSONObject("platinum");
        if (pla != null) {
            fullAchievement = new TapAchievementBean(pla);
        }
    }
}
