/*
 * Tests each public TapAchievement job against the local server and its five-item sample catalog.
 * A test drives the static API as a game would, then waits for answers through the base class's
 * update and fetch. It then checks the returned beans, the files in the local cache, or the views
 * of the dialogs shown. To check the dialogs, it walks their view trees with findText and collect.
 */
package com.tds.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tds.achievement.ui.ListItemGroupView;
import com.tds.achievement.ui.UIAdapter;
import com.tds.common.entities.TapAccountProvider;
import com.tds.common.entities.TapConfig;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * One test a job, each called through TapAchievement as a game calls it.
 */
public class TapAchievementJobsTest extends GameTestBase {

    @Test
    public void initThroughIscServiceThenInitDataLoadsBothLists() throws Exception {
        assertEquals("TapAchievement", IscTapAchievementService.class.getAnnotation(IscService.class).value());
        // Finds the method whose IscMethod name is init and invokes it with a null receiver, as a
        // caller that only knows the name would. Player-2 gives this test a user with no progress.
        for (Method method : IscTapAchievementService.class.getMethods()) {
            IscMethod name = method.getAnnotation(IscMethod.class);
            if (name != null && name.value().equals("init")) {
                method.invoke(null, activity, new TapConfig(server.getUrl()), (TapAccountProvider) () -> "player-2");
            }
        }
        TapAchievement.registerCallback(this);
        initData();
        assertEquals(1, initSuccesses);
        // All five catalog items arrive, while the new user has nothing reached yet, so the user
        // list is empty.
        assertEquals(5, TapAchievement.getLocalAllAchievementList().size());
        assertTrue(TapAchievement.getLocalUserAchievementList().isEmpty());
    }

    @Test
    public void fetchAllAchievementListGivesTheCatalog() {
        List<TapAchievementBean> all = fetch(false);
        assertEquals(5, all.size());
        TapAchievementBean gems = byDisplayId(all, "gem_collector");
        assertEquals("Gem Collector", gems.getTitle());
        assertEquals(10, gems.getStep());
        assertEquals(2, gems.getStats().getLevel());
        assertTrue(byDisplayId(all, "platinum").isFullAchievement());
    }

    @Test
    public void fetchUserAchievementListGivesTheServersProgress() throws Exception {
        initData();
        TapAchievement.reach("first_win");
        update(1);
        // The progress was uploaded by reach. Deleting the cache files and starting again means
        // the user list fetched next holds what the server recorded.
        for (File file : cacheFiles()) {
            Files.delete(file.toPath());
        }
        start(server.getUrl());
        List<TapAchievementBean> mine = fetch(true);
        assertEquals(1, mine.size());
        assertTrue(mine.get(0).isFullReached());
        assertEquals("first_win", mine.get(0).getDisplayId());
    }

    @Test
    public void reachCompletesAndTheServerConfirms() {
        initData();
        TapAchievement.reach("first_win");
        TapAchievementBean bean = update(1);
        assertNull(updateErrors.get(0));
        assertTrue(bean.isFullReached());
        assertTrue(bean.getReachedTime() > 0);
        // Once the confirming update has arrived, the local copy's changed flag is clear.
        assertFalse(byDisplayId(TapAchievement.getLocalUserAchievementList(), "first_win").isChanged());
    }

    @Test
    public void growStepsAddsToTheCount() {
        initData();
        TapAchievement.growSteps("gem_collector", 3);
        update(1);
        // A step count of 0 brings no update. That is why three calls give exactly two updates,
        // and the count is 3 + 4 = 7.
        TapAchievement.growSteps("gem_collector", 0);
        TapAchievement.growSteps("gem_collector", 4);
        TapAchievementBean bean = update(2);
        assertEquals(2, updates.size());
        assertEquals(7, bean.getReachedStep());
        assertFalse(bean.isFullReached());
        assertNull(updateErrors.get(1));
    }

    @Test
    public void makeStepsSetsTheCount() {
        initData();
        TapAchievement.makeSteps("five_days", 3);
        assertEquals(3, update(1).getReachedStep());
        // Setting 2 after 3 leaves the count at 3. Setting 9 is capped at the step count 5, which
        // completes the achievement.
        TapAchievement.makeSteps("five_days", 2);
        assertEquals(3, update(2).getReachedStep());
        TapAchievement.makeSteps("five_days", 9);
        TapAchievementBean bean = update(3);
        assertEquals(5, bean.getReachedStep());
        assertTrue(bean.isFullReached());
    }

    @Test
    public void setShowToastDecidesWhetherTheToastShows() {
        initData();
        TapAchievement.reach("first_win");
        update(1);
        // With the toast turned off in start, reaching gives no popup window.
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());

        TapAchievement.setShowToast(true);
        TapAchievement.growSteps("gem_collector", 10);
        update(2);
        PopupWindow toast = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(toast.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNotNull(findText(toast.getContentView(), "Gem Collector"));
    }

    @Test
    public void localListsComeBackFromTheEncryptedCache() throws Exception {
        initData();
        TapAchievement.reach("first_win");
        update(1);
        // Starting again without deleting anything, so both lists must come from the cache files.
        start(server.getUrl());
        assertEquals(5, TapAchievement.getLocalAllAchievementList().size());
        List<TapAchievementBean> mine = TapAchievement.getLocalUserAchievementList();
        assertTrue(byDisplayId(mine, "first_win").isFullReached());
        for (File file : cacheFiles()) {
            // Only checks that the cached bytes do not hold the title as plain text.
            assertFalse(new String(Files.readAllBytes(file.toPath())).contains("First Win"));
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void showAchievementPageShowsGroupsAndOpensTheDetail() {
        initData();
        TapAchievement.reach("first_win");
        update(1);
        TapAchievement.showAchievementPage();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View page = sheet.getWindow().getDecorView();
        // The header is expected to show the reached count "1" and the total "/5" as separate
        // texts.
        assertNotNull(findText(page, "1"));
        assertNotNull(findText(page, "/5"));
        assertNotNull(findText(page, "Locked"));
        List<View> groups = new ArrayList<>();
        collect(page, ListItemGroupView.class, groups);
        // Two groups: the reached First Win first, then a group holding Gem Collector and an entry
        // shown as "Hidden achievement".
        assertEquals(2, groups.size());
        assertNotNull(findText(groups.get(0), "First Win"));
        assertNotNull(findText(groups.get(1), "Gem Collector"));
        assertNotNull(findText(groups.get(1), "Hidden achievement"));

        ((ViewGroup) groups.get(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, detail);
        assertTrue(detail.isShowing());
        assertNotNull(findText(detail.getWindow().getDecorView(), "First Win"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "62.0% of players earned this"));
    }

    /**
     * German texts on an xhdpi screen, drawn with native graphics so that the paint measures real
     * glyph widths. The long rarity label must end up with a smaller text size and a measured
     * width within the 70 limit.
     */
    @Test(timeout = 30000)
    @Config(qualifiers = "de-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showAchievementPageShrinksAWideRarityLabelToFit() {
        initData();
        TapAchievement.showAchievementPage();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ziemlich ungewöhnlich");
        assertTrue(label.getTextSize() < UIAdapter.getValidSize(activity, 10));
        assertTrue(label.getPaint().measureText("Ziemlich ungewöhnlich") <= UIAdapter.getValidSize(activity, 70));
    }

    /**
     * Returns the first TextView, in depth-first order from the view itself, whose text equals the
     * string exactly; otherwise it returns null. contentEquals also matches styled CharSequences.
     */
    static TextView findText(View view, String text) {
        List<View> texts = new ArrayList<>();
        collect(view, TextView.class, texts);
        for (View found : texts) {
            if (text.contentEquals(((TextView) found).getText())) {
                return (TextView) found;
            }
        }
        return null;
    }

    /**
     * Pre-order walk: a matching parent is added before its children, so list order follows the
     * layout tree.
     */
    static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
