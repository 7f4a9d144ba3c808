/*
 * Holds one achievement in two parts. Its definition covers the ids, visibility, texts, icon,
 * total steps, rarity stats and type, and the user's progress covers the completion flag, reached
 * steps and unlock time. It also carries an isChanged flag, which progress updates set and
 * setNotChanged clears. It converts to and from the server JSON shape, which the local cache also
 * stores, and to and from a Parcel in a fixed field order. reach, growSteps and makeSteps only
 * move progress forward, and replaceBase and replaceUser let a merge copy definition and progress
 * separately from another bean.
 */
package com.tds.achievement;

import android.os.Parcel;
import android.os.Parcelable;

import com.tds.common.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TapAchievementBean implements Parcelable {
    /**
     * Stored as the server's "is_hide" value, so 0 means shown and any other value makes isVisible
     * false.
     */
    public static final int VISIBLE_TRUE = 0;
    public static final int VISIBLE_FALSE = 1;

    private String achievementId;//TDS内部ID
    private String displayId;//外部ID，开发者可通过该字段进行上报
    private int visible = VISIBLE_TRUE; //是否展示
    private String title; //标题
    private String subTitle; //描述
    private String achieveIcon; //图标
    private int step; //完成条件总步数
    private AchievementStats stats;
    private int type;
    private boolean fullReached; //完成标志
    private int reachedStep;//达成数量
    private long reachedTime; //解锁时间
    private boolean isChanged = false;

    public TapAchievementBean() {
    }

    public TapAchievementBean(String displayId) {
        this.displayId = displayId;
    }

    /**
     * Missing keys fall back to the optX defaults: empty strings, zeros, type 1, and visible,
     * since a missing "is_hide" reads as 0. A missing rarity object gives an empty
     * AchievementStats, so stats is never null here.
     */
    public TapAchievementBean(JSONObject jsonObject) {
        achievementId = jsonObject.optString("achievement_id");
        displayId = jsonObject.optString("achievement_open_id");
        visible = jsonObject.optInt("is_hide");
        step = jsonObject.optInt("count_step");
        type = jsonObject.optInt("achievement_type", 1);

        JSONObject achieveConfigObj = jsonObject.optJSONObject("achievement_config_out_dto");
        if (achieveConfigObj != null) {
            title = achieveConfigObj.optString("achievement_title");
            subTitle = achieveConfigObj.optString("achievement_sub_title");
            achieveIcon = achieveConfigObj.optString("achievement_icon");
        }

        JSONObject statsObj = jsonObject.optJSONObject("achievement_rarity");
        if (statsObj != null) {
            stats = new AchievementStats(statsObj);
        } else {
            stats = new AchievementStats();
        }

        fullReached = jsonObject.optBoolean("full_completed", false);
        reachedStep = jsonObject.optInt("completed_step");
        reachedTime = jsonObject.optLong("complete_time");

        // isChanged round-trips through toJson, so the flag survives being written to and reread
        // from the local cache.
        isChanged = jsonObject.optBoolean("isChanged", false);
    }

    /**
     * Uses the same keys the JSON constructor reads. A null title is dropped by JSONObject.put and
     * read back as an empty string.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("achievement_id", achievementId);
        json.put("achievement_open_id", displayId);
        json.put("is_hide", visible);
        json.put("count_step", step);
        json.put("achievement_type", type);

        JSONObject achieveConfig = new JSONObject();
        achieveConfig.put("achievement_title", title);
        achieveConfig.put("achievement_sub_title", subTitle);
        achieveConfig.put("achievement_icon", achieveIcon);
        json.put("achievement_config_out_dto", achieveConfig);

        if (stats != null) {
            json.put("achievement_rarity", stats.toJson());
        }

        json.put("full_completed", fullReached);
        json.put("completed_step", reachedStep);
        json.put("complete_time", reachedTime);

        json.put("isChanged", isChanged);

        return json;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, with booleans stored as 1
     * or 0 ints.
     */
    protected TapAchievementBean(Parcel in) {
        achievementId = in.readString();
        displayId = in.readString();
        visible = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        achieveIcon = in.readString();
        step = in.readInt();
        stats = in.readParcelable(AchievementStats.class.getClassLoader());
        type = in.readInt();

        fullReached = in.readInt() == 1;
        reachedStep = in.readInt();
        reachedTime = in.readLong();

        isChanged = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(achievementId);
        dest.writeString(displayId);
        dest.writeInt(visible);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(achieveIcon);
        dest.writeInt(step);
        dest.writeParcelable(stats, flags);
        dest.writeInt(type);

        dest.writeInt(fullReached ? 1 : 0);
        dest.writeInt(reachedStep);
        dest.writeLong(reachedTime);

        dest.writeInt(isChanged ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TapAchievementBean> CREATOR = new Creator<TapAchievementBean>() {
        @Override
        public TapAchievementBean createFromParcel(Parcel in) {
            return new TapAchievementBean(in);
        }

        @Override
        public TapAchievementBean[] newArray(int size) {
            return new TapAchievementBean[size];
        }
    };

    public String getAchievementId() {
        return achievementId;
    }

    public String getDisplayId() {
        return displayId;
    }

    public boolean isVisible() {
        return visible == VISIBLE_TRUE;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAchieveIcon() {
        return achieveIcon;
    }

    public int getStep() {
        return step;
    }

    /**
     * Never returns null; a missing stats object yields a fresh empty one that is not stored.
     */
    public AchievementStats getStats() {
        if (stats == null) {
            return new AchievementStats();
        }
        return stats;
    }

    public int getType() {
        return type;
    }

    /**
     * Also true when the counts meet without the flag set, e.g. step 5 and reachedStep 5.
     */
    public boolean isFullReached() {
        return fullReached || reachedStep == step;
    }

    public int getReachedStep() {
        return reachedStep;
    }

    public long getReachedTime() {
        return reachedTime;
    }

    public boolean isFullAchievement() {
        return type == 99;
    }

    boolean isChanged() {
        return isChanged;
    }

    void setNotChanged() {
        isChanged = false;
    }

    void setChanged() {
        isChanged = true;
    }

    /**
     * A no-op once complete, so reachedTime keeps the first unlock time.
     */
    void reach() {
        if (fullReached) {
            return;
        }
        fullReached = true;
        reachedStep = step;
        reachedTime = System.currentTimeMillis();
        isChanged = true;
    }

    /**
     * Converts a relative increase into an absolute target; with 3 reached, growSteps(2) calls
     * makeSteps(5).
     */
    void growSteps(int steps) {
        int plusStep = reachedStep + steps;
        makeSteps(plusStep);
    }

    /**
     * Ignores completed achievements and targets not above the current count, and clamps at the
     * total. With step 10 and 4 reached, makeSteps(12) completes it with reachedStep 10, and
     * makeSteps(3) does nothing.
     */
    void makeSteps(int steps) {
        if (fullReached) {
            return;
        }

        if (steps <= reachedStep) {
            return;
        }

        reachedStep = steps;
        if (reachedStep >= step) {
            fullReached = true;
            reachedStep = step;
        }
        reachedTime = System.currentTimeMillis();
        isChanged = true;
    }

    /**
     * Copies only definition fields, leaving ids and progress untouched; stats is shared by
     * reference, not copied.
     */
    void replaceBase(TapAchievementBean bean) {
        visible = bean.visible;
        title = bean.title;
        subTitle = bean.subTitle;
        achieveIcon = bean.achieveIcon;
        step = bean.step;
        stats = bean.stats;
        type = bean.type;
    }

    /**
     * Copies progress together with the isChanged flag, so the bean inherits the source's pending
     * state.
     */
    void replaceUser(TapAchievementBean bean) {
        fullReached = bean.fullReached;
        reachedStep = bean.reachedStep;
        reachedTime = bean.reachedTime;

        isChanged = bean.isChanged;
    }

    /**
     * stats is duplicated through its own deepCopy, so changing the copy's stats leaves this
     * bean's alone.
     */
    TapAchievementBean deepCopy() {
        TapAchievementBean bean = new TapAchievementBean();
        bean.achievementId = this.achievementId;
        bean.displayId = this.displayId;
        bean.visible = this.visible;
        bean.title = this.title;
        bean.subTitle = this.subTitle;
        bean.achieveIcon = this.achieveIcon;
        bean.step = this.step;
        bean.stats = this.stats.deepCopy();
        bean.type = this.type;

        bean.fullReached = this.fullReached;
        bean.reachedStep = this.reachedStep;
        bean.reachedTime = this.reachedTime;
        bean.isChanged = this.isChanged;

        return bean;
    }
}
