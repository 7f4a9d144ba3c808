/*
 * An abstract Robolectric test base that plays a game against a local achievement server. Before
 * each test it starts a new server with the sample catalog on a free port, builds an Activity, and
 * starts the SDK with this class as the callback. After each test it stops the server. Tests then
 * drive the SDK and wait in await, which pumps the main looper until the callback fields below
 * change. Those fields record each init outcome and each status update.
 */
package com.tds.achievement;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tds.common.entities.TapConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AchievementServer;

/**
 * A game as the tests play it: an Activity that starts the SDK against the server stand-in on this
 * machine, for a player whose id the test may change, and records what the callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase implements AchievementCallback {
    AchievementServer server;
    Activity activity;
    /**
     * The provider lambda in start reads this field each time it is asked, so a test that changes
     * it affects every later lookup.
     */
    String userId = "player-1";
    int initSuccesses;
    AchievementException initError;
    /**
     * This list and updateErrors each gain one entry per onStatusUpdate, so index i of both refers
     * to the same update.
     */
    final List<TapAchievementBean> updates = new ArrayList<>();
    final List<AchievementException> updateErrors = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        // A new server for each test, so progress stored by one test never shows up in another.
        server = AchievementServer.withSampleCatalog(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void start(String serverUrl) {
        TapAchievement.init(activity, new TapConfig(serverUrl), () -> userId);
        TapAchievement.setShowToast(false);
        TapAchievement.registerCallback(this);
    }

    void initData() {
        TapAchievement.initData();
        // Either outcome ends the wait. A failed init therefore fails on the assertNull below
        // instead of running out the 10 s.
        await(() -> initSuccesses + (initError == null ? 0 : 1) > 0);
        assertNull(initError);
    }

    /**
     * Runs the main looper, for the answers the io thread posts to it, until done or 10 s.
     */
    void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        }
        // Checked once more after the loop, so a condition that only turns true on the last pass
        // still passes and a real timeout fails with this message.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits for the number-th status update since the game started (from 1) and returns it.
     */
    TapAchievementBean update(int number) {
        // Numbers count every update since startGame, across the whole test: after two reach
        // calls, update(2) is the second one's bean.
        await(() -> updates.size() >= number);
        return updates.get(number - 1);
    }

    List<TapAchievementBean> fetch(boolean user) {
        // A list serves as the holder because the lambda cannot assign a local. Only the first
        // list delivered is returned.
        List<List<TapAchievementBean>> result = new ArrayList<>();
        GetAchievementListCallBack callBack = (list, e) -> {
            assertNull(e);
            result.add(list);
        };
        if (user) {
            TapAchievement.fetchUserAchievementList(callBack);
        } else {
            TapAchievement.fetchAllAchievementList(callBack);
        }
        await(() -> !result.isEmpty());
        return result.get(0);
    }

    /**
     * Returns the first bean whose display id matches, or null when none does.
     */
    static TapAchievementBean byDisplayId(List<TapAchievementBean> list, String displayId) {
        for (TapAchievementBean bean : list) {
            if (displayId.equals(bean.getDisplayId())) {
                return bean;
            }
        }
        return null;
    }

    File[] cacheFiles() {
        return new File(activity.getFilesDir(), "tdscache").listFiles();
    }

    @Override
    public void onInitSuccess() {
        initSuccesses++;
    }

    @Override
    public void onInitFail(AchievementException exception) {
        initError = exception;
    }

    @Override
    public void onStatusUpdate(TapAchievementBean achievement, AchievementException exception) {
        updates.add(achievement);
        updateErrors.add(exception);
    }
}
