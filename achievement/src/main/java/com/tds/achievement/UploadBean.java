/*
 * Progress record for one achievement, sent in an upload. toJson writes the internal id, display
 * id, reached steps and unlock time under the same keys TapAchievementBean uses for those fields.
 */
package com.tds.achievement;

import com.tds.common.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
class UploadBean {
    String achievementId;
    String achievementDisplayId;
    int step;
    long reachedTime;

    public UploadBean(String achievementId, String achievementDisplayId, int step, long reachedTime) {
        this.achievementId = achievementId;
        this.achievementDisplayId = achievementDisplayId;
        this.step = step;
        this.reachedTime = reachedTime;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("achievement_id", achievementId);
        json.put("achievement_open_id", achievementDisplayId);
        json.put("completed_step", step);
        json.put("complete_time", reachedTime);
        return json;
    }
}
