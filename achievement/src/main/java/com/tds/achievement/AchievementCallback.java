package com.tds.achievement;

import com.tds.common.annotation.Keep;

/**
 * The game's listener for what the SDK reports, registered with TapAchievement.registerCallback.
 * Every event arrives on the main thread.
 */
@Keep
public interface AchievementCallback {
    /**
     * initData loaded the catalog and the user's progress.
     */
    void onInitSuccess();

    /**
     * initData failed; the local lists keep what they held.
     */
    void onInitFail(AchievementException exception);

    /**
     * The result of reach, growSteps or makeSteps, or a platinum achievement the server granted:
     * exception is null once the server has the progress. Otherwise it says why, and a change
     * stays pending locally; an unknown display id comes with a bean that holds only that id.
     */
    void onStatusUpdate(TapAchievementBean achievement, AchievementException exception);
}
