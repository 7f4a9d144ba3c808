/*
 * Checks the SDK's rules against the local server from GameTestBase: the bean's step limits, how
 * the user store merges server data, and how unknown ids, server errors and damaged cache files
 * reach the caller. It also covers the platinum grant after all the others are reached, and
 * per-user progress. Most cases call initData first and read the callback's reports through
 * GameTestBase helpers.
 */
package com.tds.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the jobs rest on: the bean's step limits, the stores' merge, errors, the cache file,
 * the platinum achievement and a change of user.
 */
public class AchievementRulesTest extends GameTestBase {

    /**
     * Builds a bean from the field names the server sends, with the given step count, reached step
     * and title; the open id is "open" plus the id.
     */
    static TapAchievementBean bean(String id, int step, int reached, String title) throws Exception {
        return new TapAchievementBean(new JSONObject().put("achievement_id", id).put("achievement_open_id", "open" + id)
                .put("count_step", step).put("completed_step", reached)
                .put("achievement_config_out_dto", new JSONObject().put("achievement_title", title)));
    }

    @Test
    public void beanStepsOnlyRiseAndStopAtTheStepCount() throws Exception {
        TapAchievementBean bean = bean("1", 5, 2, "t");
        // makeSteps(2) at 2 of 5 does not raise the count, so nothing becomes pending.
        bean.makeSteps(2);
        assertFalse(bean.isChanged());
        bean.growSteps(2);
        assertEquals(4, bean.getReachedStep());
        assertTrue(bean.isChanged());
        // makeSteps(9) is clamped to the step count of 5, which makes the bean fully reached.
        bean.makeSteps(9);
        assertEquals(5, bean.getReachedStep());
        assertTrue(bean.isFullReached());
        long reachedAt = bean.getReachedTime();
        bean.setNotChanged();
        // Once fully reached, reach and growSteps change neither the step, the reached time nor
        // the changed flag.
        bean.reach();
        bean.growSteps(1);
        assertEquals(5, bean.getReachedStep());
        assertEquals(reachedAt, bean.getReachedTime());
        assertFalse(bean.isChanged());

        TapAchievementBean once = bean("2", 1, 0, "t");
        once.reach();
        assertTrue(once.isFullReached());
        assertEquals(1, once.getReachedStep());
        assertTrue(once.isChanged());
    }

    @Test
    public void userMergeKeepsAPendingLocalChangeAndTakesTheRest() throws Exception {
        UserAchievementDataStore store = new UserAchievementDataStore();
        store.loadLocalData();
        TapAchievementBean pending = bean("1002", 10, 6, "old");
        pending.setChanged();
        TapAchievementBean synced = bean("1001", 1, 0, "old");
        store.localList.addAll(Arrays.asList(pending, synced));

        // Merge example: 1002 is pending at 6 locally and at 2 on the server, so it keeps 6 but
        // takes the new title; 1001 is synced, so it takes the server's 1 and is reached; 1003 is
        // new and is appended.
        store.mergeRemoteDataToLocal(new ArrayList<>(Arrays.asList(
                bean("1002", 10, 2, "new"), bean("1001", 1, 1, "new"), bean("1003", 5, 3, "new"))), store.localList);

        assertEquals(3, store.localList.size());
        assertEquals(6, pending.getReachedStep());
        assertTrue(pending.isChanged());
        assertEquals("new", pending.getTitle());
        assertTrue(synced.isFullReached());
        assertEquals(3, store.localList.get(2).getReachedStep());
    }

    @Test
    public void unknownDisplayIdReachesTheCallbackAsAnException() {
        initData();
        TapAchievement.reach("no_such_achievement");
        assertEquals("no_such_achievement", update(1).getDisplayId());
        assertTrue(updateErrors.get(0).getMessage().contains("no_such_achievement"));
    }

    @Test
    public void serverErrorsBecomeAchievementExceptions() {
        // An extra path segment in the base url makes every path unknown to the server, so
        // initData fails with its 404 code and message.
        start(server.getUrl() + "nope/");
        TapAchievement.initData();
        await(() -> initError != null);
        assertEquals(404, initError.code);
        assertTrue(initError.getMessage(), initError.getMessage().startsWith("No such path: GET /nope/achievements/"));

        start(server.getUrl());
        initError = null;
        initData();
        // With the server stopped the upload fails, but the reach is already applied and cached,
        // so the bean is reached and still pending.
        server.stop();
        TapAchievement.reach("first_win");
        assertTrue(update(1).isFullReached());
        assertTrue(updateErrors.get(0) != null);
        assertTrue(byDisplayId(TapAchievement.getLocalUserAchievementList(), "first_win").isChanged());

        AchievementServerError notJson = AchievementServerError.parserFromJson("Bad Gateway");
        assertEquals("Bad Gateway", new AchievementException(notJson).getMessage());
    }

    @Test
    public void damagedCacheFileGivesAnEmptyList() throws Exception {
        initData();
        TapAchievement.reach("first_win");
        update(1);
        for (File file : cacheFiles()) {
            byte[] text = Files.readAllBytes(file.toPath());
            // Flipping one byte in each sealed file makes GCM decryption fail, which the stores
            // then read as holding no data.
            text[text.length / 2] ^= 'A';
            Files.write(file.toPath(), text);
        }
        start(server.getUrl());
        assertTrue(TapAchievement.getLocalAllAchievementList().isEmpty());
        assertTrue(TapAchievement.getLocalUserAchievementList().isEmpty());
    }

    @Test
    public void reachingAllOthersBringsThePlatinumAchievement() {
        initData();
        TapAchievement.reach("first_win");
        TapAchievement.makeSteps("gem_collector", 10);
        TapAchievement.growSteps("five_days", 5);
        update(3);
        // Three reached achievements alone grant no platinum.
        assertTrue(updates.stream().noneMatch(TapAchievementBean::isFullAchievement));
        // Reaching the last ordinary achievement makes the server grant the platinum, reported as
        // the fifth update with no error.
        TapAchievement.reach("secret_room");
        TapAchievementBean platinum = update(5);
        assertTrue(platinum.isFullAchievement());
        assertTrue(platinum.isFullReached());
        assertNull(updateErrors.get(4));
        assertTrue(byDisplayId(TapAchievement.getLocalUserAchievementList(), "platinum").isFullReached());
    }

    @Test
    public void anotherUserGetsTheirOwnProgress() {
        initData();
        TapAchievement.reach("first_win");
        update(1);
        // Switching the provider's id empties the user store; switching back reloads player-1's
        // own cache file with its single reached achievement.
        userId = "player-2";
        assertTrue(TapAchievement.getLocalUserAchievementList().isEmpty());
        assertTrue(fetch(true).isEmpty());
        userId = "player-1";
        List<TapAchievementBean> mine = TapAchievement.getLocalUserAchievementList();
        assertEquals(1, mine.size());
    }
}
