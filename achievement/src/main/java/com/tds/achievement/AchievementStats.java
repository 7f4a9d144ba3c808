/*
 * Holds an achievement's rarity and level as read from the server's JSON. toJson writes the same
 * two fields back, deepCopy duplicates them, and Parcel carries them between components.
 */
package com.tds.achievement;

import android.os.Parcel;
import android.os.Parcelable;

import com.tds.common.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How rare an achievement is: rarity is the fraction of players who reached it (0.256 is 25.6%),
 * level its band from 1 (common) to 4 (ultra rare); 0 when the server gave none.
 */
@Keep
public class AchievementStats implements Parcelable {
    private double rarity;
    private int level;

    public AchievementStats() {
    }

    public AchievementStats(JSONObject json) {
        // A missing rarity reads as 0, and so does a missing level, since optInt defaults to 0.
        rarity = json.optDouble("rarity", 0);
        level = json.optInt("level");
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("rarity", rarity);
        json.put("level", level);
        return json;
    }

    /**
     * A new object, so changing a copied bean's stats never touches the original's.
     */
    AchievementStats deepCopy() {
        AchievementStats stats = new AchievementStats();
        stats.rarity = rarity;
        stats.level = level;
        return stats;
    }

    public double getRarity() {
        return rarity;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, rarity then level; changing one
     * order without the other corrupts both values.
     */
    protected AchievementStats(Parcel in) {
        rarity = in.readDouble();
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(rarity);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild the object through the Parcel constructor.
     */
    public static final Creator<AchievementStats> CREATOR = new Creator<AchievementStats>() {
        @Override
        public AchievementStats createFromParcel(Parcel in) {
            return new AchievementStats(in);
        }

        @Override
        public AchievementStats[] newArray(int size) {
            return new AchievementStats[size];
        }
    };
}
