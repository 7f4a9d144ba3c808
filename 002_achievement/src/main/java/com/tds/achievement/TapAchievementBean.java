/*
 * Holds one achievement's definition (ids, visibility, texts, icon, step target, rarity stats,
 * type) together with the user's progress on it (completion flag, reached step, completion time,
 * change flag). Instances come from a JSON object, from a Parcel, or from a copy. toJson writes
 * back the same keys the JSON constructor reads. Package-private methods move progress forward and
 * raise the change flag. replaceBase and replaceUser merge either the definition half or the
 * progress half from another instance.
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
     * Values of is_hide: 0 means shown, so any nonzero value read from JSON makes isVisible return
     * false.
     */
    public static final int VISIBLE_TRUE = 0;
    public static final int VISIBLE_FALSE = 1;

    private String achievementId;
    private String displayId;
    private int visible = VISIBLE_TRUE;
    private String title;
    private String subTitle;
    private String achieveIcon;
    private int step;
    /**
     * Null only when built by the no-arg or displayId constructor, or after a Parcel round trip of
     * such an instance. The JSON constructor always fills it, with an empty instance when
     * achievement_rarity is absent.
     */
    private AchievementStats stats;
    private int type;

    private boolean fullReached;
    private int reachedStep;
    private long reachedTime;
    /**
     * Raised by reach and makeSteps whenever progress moves, and lowered only by setNotChanged. It
     * is also written to JSON and to the Parcel, so the flag survives persistence.
     */
    private boolean isChanged = false;

    public TapAchievementBean() {
    }

    public TapAchievementBean(String displayId) {
        this.displayId = displayId;
    }

    public TapAchievementBean(JSONObject jsonObject) {
        achievementId = jsonObject.optString("achievement_id");
        displayId = jsonObject.optString("achievement_open_id");
        visible = jsonObject.optInt("is_hide");
        step = jsonObject.optInt("count_step");

        // Defaults to 1 when the key is missing, unlike the other ints, which default to 0.
        type = jsonObject.optInt("achievement_type", 1);

        JSONObject dtoObject = jsonObject.optJSONObject("achievement_config_out_dto");
        if (dtoObject!=null){
            title = dtoObject.optString("achievement_title");
            subTitle = dtoObject.optString("achievement_sub_title");
            achieveIcon = dtoObject.optString("achievement_icon");
        }


        JSONObject statObject = jsonObject.optJSONObject("achievement_rarity");
        if (statObject!=null){
            stats = new AchievementStats(statObject);
        }else {
            stats = new AchievementStats();
        }

        fullReached = jsonObject.optBoolean("full_completed", false);
        reachedStep = jsonObject.optInt("completed_step");
        reachedTime = jsonObject.optLong("complete_time");
        isChanged = jsonObject.optBoolean("isChanged", false);
    }

    /**
     * Nests the texts under achievement_config_out_dto and the stats under achievement_rarity,
     * mirroring the JSON constructor. Rarity is left out when stats is null. Null strings drop
     * their keys, since JSONObject.put with a null value removes the mapping.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("achievement_id", achievementId);
        result.put("achievement_open_id", displayId);
        result.put("is_hide", visible);
        result.put("count_step", step);

        result.put("achievement_type", type);

        JSONObject dto = new JSONObject();

        dto.put("achievement_title", title);
        dto.put("achievement_sub_title", subTitle);
        dto.put("achievement_icon", achieveIcon);
        result.put("achievement_config_out_dto", dto);


        if (stats!=null){
            result.put("achievement_rarity", stats.toJson());
        }


        result.put("full_completed", fullReached);
        result.put("completed_step", reachedStep);
        result.put("complete_time", reachedTime);
        result.put("isChanged", isChanged);

        return result;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change on one side must
     * be mirrored on the other. Booleans travel as the ints 1 and 0.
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
     * Returns a fresh empty stats object when none is set, without storing it. Callers never get
     * null, but edits to that object are lost.
     */
    public AchievementStats getStats() {
        if(stats == null){
            return new AchievementStats();
        }
        return stats;
    }

    public int getType() {
        return type;
    }

    public boolean isFullReached() {
        return fullReached;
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
     * Completes the achievement at once, jumping reachedStep to the target. It does nothing if the
     * achievement is already complete, so the first completion time is kept.
     */
    void reach() {
        if (fullReached) return;
        fullReached = true;
        reachedStep = step;
        reachedTime = System.currentTimeMillis();
        isChanged = true;
    }

    /**
     * Adds to the current progress. A zero or negative amount gives a target not above
     * reachedStep, which makeSteps ignores.
     */
    void growSteps(int numSteps) {
        makeSteps(reachedStep + numSteps);
    }

    /**
     * Sets absolute progress, only ever moving forward and clamping at the target. Example with
     * step 10 and reachedStep 3: makeSteps(12) sets fullReached and reachedStep 10. makeSteps(2),
     * or any call after completion, changes nothing and keeps the old time.
     */
    void makeSteps(int numSteps) {
        if (fullReached) return;
        if (numSteps <= reachedStep) return;
        reachedStep = numSteps;
        if (reachedStep >= step) {
            fullReached = true;
            reachedStep = step;
        }
        reachedTime = System.currentTimeMillis();
        isChanged = true;
    }

    /**
     * Copies only the definition fields; the ids and the progress stay as they are. stats is
     * shared by reference, not duplicated.
     */
    void replaceBase(TapAchievementBean achievement) {
        visible = achievement.visible;
        title = achievement.title;
        subTitle = achievement.subTitle;
        achieveIcon = achievement.achieveIcon;
        step = achievement.step;
        stats = achievement.stats;
        type = achievement.type;
    }

    /**
     * Copies the progress fields, including the change flag, and leaves the definition untouched.
     */
    void replaceUser(TapAchievementBean achievement) {
        fullReached = achievement.fullReached;
        reachedStep = achievement.reachedStep;
        reachedTime = achievement.reachedTime;
        isChanged = achievement.isChanged;
    }

    /**
     * Copies every field and duplicates stats through its own deepCopy, so, unlike replaceBase,
     * the copy does not share stats with this instance.
     */
    TapAchievementBean deepCopy() {
        TapAchievementBean temp = new TapAchievementBean();
        temp.achievementId = achievementId;
        temp.displayId = displayId;
        temp.visible = visible;
        temp.title = title;
        temp.subTitle = subTitle;
        temp.achieveIcon = achieveIcon;
        temp.step = step;
        temp.stats = stats.deepCopy();
        temp.type = type;
        temp.fullReached = fullReached;
        temp.reachedStep = reachedStep;
        temp.reachedTime = reachedTime;
        temp.isChanged = isChanged;

        return temp;
    }
}
