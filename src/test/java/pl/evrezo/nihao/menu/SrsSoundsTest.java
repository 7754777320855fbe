/*
 * Robolectric tests of the review-day player. A day's string lists 1-based phrase numbers, and the
 * screen plays an intro, then for each listed phrase its Polish and Chinese clips and a break,
 * while showing that phrase's three texts. Clips gives fixed lengths and idle advances virtual
 * time, so each check falls at a known offset. Tests cover the full order, pause and rewind, the
 * website button and a wake lock held until the screen is destroyed.
 */
package pl.evrezo.nihao.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.androidtutorial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SrsSoundsTest {
    /** Each phrase plays Polish (500 ms), Chinese (800 ms) and a break as long as the Chinese. */
    private static final int PHRASE_MS = 2100;

    private final Application app = RuntimeEnvironment.getApplication();
    private Clips clips;

    @Before
    public void setUp() throws Exception {
        clips = new Clips(app);
    }

    private ActivityController<SrsSounds> start(String day) {
        Intent intent = new Intent(app, SrsSounds.class).putExtra("fileType", day);
        return Robolectric.buildActivity(SrsSounds.class, intent).setup();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(SrsSounds activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertShows(SrsSounds activity, int phrase) {
        String[] languages = {"ch", "py", "pl"};
        // Paired by index with languages: srsCurr_ta3 shows Chinese, ta2 pinyin and ta1 Polish.
        int[] views = {R.id.srsCurr_ta3, R.id.srsCurr_ta2, R.id.srsCurr_ta1};
        for (int i = 0; i < 3; i++) {
            int id = app.getResources().getIdentifier("phr_" + phrase + "_" + languages[i], "string", app.getPackageName());
            assertEquals(app.getString(id), text(activity, views[i]));
        }
    }

    @Test
    public void playsTheIntroThenTheDaysOrderAndEndsCleanly() {
        SrsSounds activity = start("1").get();
        assertTrue(text(activity, R.id.srs_toolbar).endsWith("Dzień 1"));
        // The intro lasts 1000 ms, so at 900 ms only it has started.
        idle(900);
        assertEquals(Arrays.asList("intro_d1"), clips.started());

        // srs_day_1 is "3,1,5,2,4", 1-based.
        int[] order = {2, 0, 4, 1, 3};
        List<String> expected = new ArrayList<>(Arrays.asList("intro_d1"));
        // At 1900 ms the first phrase is playing; each further PHRASE_MS step lands inside the
        // next one.
        idle(1000);
        for (int phrase : order) {
            assertShows(activity, phrase);
            expected.addAll(Arrays.asList("pl_" + phrase, "ch_" + phrase));
            idle(PHRASE_MS);
        }
        idle(10_000);
        assertEquals(expected, clips.started());
        // Once the last entry ends, nothing wraps: no clip plays and play is enabled while pause
        // is not.
        assertFalse(clips.playing());
        assertTrue("each clip's player is released", clips.released());
        assertTrue(activity.findViewById(R.id.srsPlay).isEnabled());
        assertFalse(activity.findViewById(R.id.srsPause).isEnabled());

        activity.findViewById(R.id.srsPlay).performClick();
        assertEquals("the next play starts from the first entry", "pl_2", clips.last());
    }

    @Test
    public void pauseKeepsThePositionAndRewindReturnsToTheFirst() {
        // srs_day_2 is "4,2,5": phrases 3, 1 and 4.
        SrsSounds activity = start("2").get();
        // 1100 ms covers the intro, and one more PHRASE_MS reaches the second listed phrase, index
        // 1.
        idle(1100 + PHRASE_MS);
        assertShows(activity, 1);
        activity.findViewById(R.id.srsPause).performClick();
        assertFalse(clips.playing());
        assertTrue(activity.findViewById(R.id.srsPlay).isEnabled());
        int count = clips.started().size();
        idle(10_000);
        // Paused time adds no clips.
        assertEquals(count, clips.started().size());

        activity.findViewById(R.id.srsPlay).performClick();
        // Play resumes the phrase on screen from its Polish clip.
        assertEquals("pl_1", clips.last());
        Views.click(activity, R.string.rewind);
        assertFalse(clips.playing());
        activity.findViewById(R.id.srsPlay).performClick();
        // After rewind, play starts the day's first entry, 4 in the string, which is index 3.
        assertEquals("pl_3", clips.last());
    }

    @Test
    public void websiteOpensTheBrowserAndLeavingReleasesTheWakeLock() {
        ActivityController<SrsSounds> controller = start("2");
        Views.assertWebsiteThenBack(controller.get(), "http://www.language-school.example");
        // The wake lock is held while the activity lives and is released on destroy.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
