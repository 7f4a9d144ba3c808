/*
 * Public static entry point to the achievement feature, with every method forwarding to the
 * AchievementImpl singleton. init hands that singleton the activity, config and account provider,
 * and the other calls then act on its state. growSteps and makeSteps drop step counts of zero or
 * below before forwarding, so such values do nothing.
 */
package com.tds.achievement;

import android.app.Activity;

import com.tds.common.annotation.Keep;
import com.tds.common.entities.TapAccountProvider;
import com.tds.common.entities.TapConfig;

import java.util.List;

@Keep
public class TapAchievement {

    /**
     * BaseDataStore reads the activity from AchievementImpl, so the stores depend on the activity
     * given here.
     */
    public static void init(Activity activity, TapConfig config, TapAccountProvider accountProvider) {
        AchievementImpl.getInstance().init(activity, config, accountProvider);
    }

    public static void initData() {
        AchievementImpl.getInstance().requestData();
    }

    public static void setShowToast(boolean show) {
        AchievementImpl.getInstance().setShowToast(show);
    }

    public static void registerCallback(AchievementCallback callback) {
        AchievementImpl.getInstance().registerCallback(callback);
    }

    public static void fetchAllAchievementList(GetAchievementListCallBack callBack) {
        AchievementImpl.getInstance().getAllAchievementList(callBack);
    }

    public static void fetchUserAchievementList(GetAchievementListCallBack callBack) {
        AchievementImpl.getInstance().getUserAchievementList(callBack);
    }

    public static void reach(String displayId) {
        AchievementImpl.getInstance().reach(displayId);
    }

    /**
     * growSteps adds to the current count, while makeSteps sets an absolute count that only takes
     * effect if it is higher than the current one.
     */
    public static void growSteps(String displayId, int step) {
        if (step > 0) {
            AchievementImpl.getInstance().growSteps(displayId, step);
        }
    }

    public static void makeSteps(String displayId, int step) {
        if (step > 0) {
            AchievementImpl.getInstance().makeSteps(displayId, step);
        }
    }

    public static List<TapAchievementBean> getLocalAllAchievementList() {
        return AchievementImpl.getInstance().getLocalAchievementList();
    }

    public static List<TapAchievementBean> getLocalUserAchievementList() {
        return AchievementImpl.getInstance().getLocalUserAchievementList();
    }

    public static void showAchievementPage() {
        AchievementImpl.getInstance().showAchievementPage();
    }
}
