/*
 * Drives the SDK the way a game would: onCreate initializes it with the server url from the intent
 * and a fixed user id, registers a callback and loads data. On init success it records one reach
 * and a three-step growth. The status update for gem_collector then fetches the catalog, then the
 * user's list, shows the achievement page and sets pageShown, which ExampleRun polls.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.tds.achievement.AchievementCallback;
import com.tds.achievement.AchievementException;
import com.tds.achievement.TapAchievement;
import com.tds.achievement.TapAchievementBean;
import com.tds.common.entities.TapConfig;

import java.util.List;

/**
 * A game's Activity doing the host's part: it starts the SDK against the server named by the
 * "server_url" extra, for one signed-in player, and prints every event it receives.
 */
public class GameActivity extends Activity {
    public static final String EXTRA_SERVER_URL = "server_url";
    /**
     * Package-private so ExampleRun can poll it; it is set only after showAchievementPage has been
     * called.
     */
    boolean pageShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init creates the stores that initData reads, so it must come first; the provider lambda
        // is asked for the user id whenever the SDK needs it.
        TapAchievement.init(this, new TapConfig(getIntent().getStringExtra(EXTRA_SERVER_URL)), () -> "player-1");
        TapAchievement.registerCallback(new AchievementCallback() {
            @Override
            public void onInitSuccess() {
                System.out.println("init: success");
                TapAchievement.reach("first_win");
                TapAchievement.growSteps("gem_collector", 3);
            }

            @Override
            public void onInitFail(AchievementException exception) {
                System.out.println("init: failed, " + exception.getMessage());
            }

            @Override
            public void onStatusUpdate(TapAchievementBean achievement, AchievementException exception) {
                System.out.println("status: " + achievement.getDisplayId() + " " + achievement.getReachedStep()
                        + "/" + achievement.getStep() + (exception == null ? " saved" : " failed, " + exception.getMessage()));
                // Keyed on gem_collector alone, so the status update for first_win does not start
                // a second round of fetches.
                if ("gem_collector".equals(achievement.getDisplayId())) {
                    fetchListsThenShowPage();
                }
            }
        });
        TapAchievement.initData();
    }

    private void fetchListsThenShowPage() {
        // The user list is requested only after the catalog call returns, so the two lines print
        // in that order; the page is shown whether or not either fetch failed.
        TapAchievement.fetchAllAchievementList((all, e) -> {
            print("all achievements", all, e);
            TapAchievement.fetchUserAchievementList((mine, e2) -> {
                print("my achievements", mine, e2);
                TapAchievement.showAchievementPage();
                pageShown = true;
            });
        });
    }

    /**
     * With an exception the list is null, so only the failure is printed and the loop is skipped.
     */
    private static void print(String what, List<TapAchievementBean> list, AchievementException e) {
        if (e != null) {
            System.out.println(what + ": failed, " + e.getMessage());
            return;
        }
        StringBuilder line = new StringBuilder(what + ":");
        for (TapAchievementBean bean : list) {
            line.append(' ').append(bean.getDisplayId()).append(bean.isFullReached() ? " (reached)" : "");
        }
        System.out.println(line);
    }
}
