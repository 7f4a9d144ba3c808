/*
 * Receives an achievement list or an AchievementException after a fetch.
 */
package com.tds.achievement;

import com.tds.common.annotation.Keep;

import java.util.List;

@Keep
public interface GetAchievementListCallBack {

    void onGetAchievementList(List<TapAchievementBean> list, AchievementException exception);
}
