/*
 * Robolectric tests of the phrase player screen, driven by virtual time: Clips gives each clip a
 * fixed length and records started clips, and idle advances the main looper so the activity's
 * scheduled steps run. Tests cover the intro on a first visit and its entry in user.profile, what
 * the three rows show, the timing of each plan, the buttons and seek bar, media session commands,
 * the noisy broadcast, the website button and a start without extras.
 */
package pl.evrezo.nihao.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.androidtutorial.R;
import com.example.androidtutorial.be.main.storage.StorageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Holds intro-played=<level>; entries that mark a level's intro as heard.
     */
    private static final String PROFILE = "user.profile";
    /**
     * View ids of the Chinese, pinyin and Polish texts, each ordered top, middle, bottom row,
     * which show the previous, current and next phrase.
     */
    private static final int[] CH = {R.id.textView5, R.id.textView7, R.id.textView10};
    private static final int[] PY = {R.id.textView3, R.id.textView8, R.id.textView9};
    private static final int[] PL = {R.id.textView4, R.id.textView6, R.id.textView11};

    private final Application app = RuntimeEnvironment.getApplication();
    private final StorageService storage = new StorageService();
    /**
     * Rebuilt before each test, so its maps and player list start empty and the ShadowMediaPlayer
     * hooks feed this test's list.
     */
    private Clips clips;

    @Before
    public void setUp() throws Exception {
        clips = new Clips(app);
    }

    private ActivityController<MenuActivity> start(String fileType) {
        Intent intent = new Intent(app, MenuActivity.class).putExtra("fileType", fileType);
        // setup brings the activity to resumed; the playback steps it schedules run only when idle
        // advances the looper.
        return Robolectric.buildActivity(MenuActivity.class, intent).setup();
    }

    /** Starts a level whose intro has played before, so that its phrases play at once. */
    private MenuActivity startAfterIntro(String fileType) {
        // Overwrites the profile so it holds only this level's entry, in the same form the
        // activity writes after an intro.
        storage.writeOrAppendToStorage(app, PROFILE, "intro-played=" + fileType + ";", false);
        return start(fileType).get();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(MenuActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String phrase(int n, String language) {
        // n is the 0-based phrase index, so phr_4_ch is the Chinese of the phrase numbered 5 on
        // screen.
        return app.getString(app.getResources().getIdentifier("phr_" + n + "_" + language, "string", app.getPackageName()));
    }

    /** The clips of phrases from..to by plan A: Polish, Chinese, Chinese. */
    private static List<String> planA(int from, int to) {
        // For example, planA(0, 1) gives pl_0, ch_0, ch_0, pl_1, ch_1, ch_1.
        List<String> clips = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            clips.addAll(Arrays.asList("pl_" + n, "ch_" + n, "ch_" + n));
        }
        return clips;
    }

    @Test
    public void firstVisitPlaysTheIntroThenEveryPhraseAndStopsOnTheLast() {
        // The profile has no entry for A yet, so the intro plays first.
        MenuActivity activity = start("A").get();
        assertEquals("Poziom A", text(activity, R.id.mas_toolbar));
        // The entry is already written right after start, before the intro ends.
        assertEquals("intro-played=A;", storage.readFromStorage(app, PROFILE));
        // 900 ms is inside the intro's 1000 ms, so only the intro has started.
        idle(900);
        assertEquals(Arrays.asList("intro_a"), clips.started());

        // Plan A takes 3700 ms per phrase, so 60 s is far more than the intro plus five phrases.
        idle(60_000);
        List<String> expected = new ArrayList<>(Arrays.asList("intro_a"));
        expected.addAll(planA(0, 4));
        assertEquals(expected, clips.started());
        assertFalse(clips.playing());
        assertTrue("each clip's player is released", clips.released());
        // The list ends at phrase index 4 and the number shows 5, so playback stops on the last
        // phrase rather than wrapping.
        assertEquals("5", text(activity, R.id.masCurrNumber));
        assertEquals(phrase(4, "ch"), text(activity, R.id.textView7));
        // After the end, play is enabled again.
        assertTrue(activity.findViewById(R.id.playButton).isEnabled());

        clips.clear();
        start("A");
        idle(1);
        // Without an intro the first clip starts at once, so idle(1) is enough.
        assertEquals("a second visit plays no intro", Arrays.asList("pl_0"), clips.started());

        clips.clear();
        start("B");
        idle(1);
        assertEquals(Arrays.asList("intro_b"), clips.started());
        // Entries are appended, so visiting B keeps the entry for A.
        assertEquals("intro-played=A;intro-played=B;", storage.readFromStorage(app, PROFILE));
    }

    @Test
    public void rowsShowPreviousCurrentAndNextPhraseAndModeCOnlyChinese() {
        for (String mode : new String[]{"A", "C"}) {
            MenuActivity activity = startAfterIntro(mode);
            // Two clicks move from number 1 to 3, so all three rows hold a phrase.
            Views.click(activity, R.string.next);
            Views.click(activity, R.string.next);
            assertEquals("2", text(activity, R.id.masPrevNumber));
            assertEquals("3", text(activity, R.id.masCurrNumber));
            assertEquals("4", text(activity, R.id.masNextNumber));
            for (int row = 0; row < 3; row++) {
                if (mode.equals("A")) {
                    assertEquals(phrase(row + 1, "ch"), text(activity, CH[row]));
                    assertEquals(phrase(row + 1, "py"), text(activity, PY[row]));
                    assertEquals(phrase(row + 1, "pl"), text(activity, PL[row]));
                } else {
                    // Mode C blanks the Chinese and Polish views and shows the characters in the
                    // pinyin view.
                    assertEquals("", text(activity, CH[row]));
                    assertEquals(phrase(row + 1, "ch"), text(activity, PY[row]));
                    assertEquals("", text(activity, PL[row]));
                }
            }
        }
    }

    @Test
    public void plansDifferInWhatTheyPlayAndInTheLongBreak() {
        // Polish clips last 500 ms and Chinese ones 800 ms. Plans A and B wait as long as the
        // Chinese clip, plan C a fixed 3000 ms.
        String[][] plans = {{"A", "3700", "pl_0 ch_0 ch_0", "pl_1"}, {"B", "2900", "pl_0 ch_0", "pl_1"},
                {"C", "3800", "ch_0", "ch_1"}};
        // Each row: level, ms from start until the second phrase begins, clips before that, and
        // the first clip after it. For A, clips take 500 + 800 + 800 = 2100 ms and waits take the
        // remaining 1600.
        for (String[] plan : plans) {
            clips.clear();
            // Gives this level an entry so that no intro plays.
            storage.writeOrAppendToStorage(app, PROFILE, "intro-played=" + plan[0] + ";", false);
            ActivityController<MenuActivity> controller = start(plan[0]);
            // Starting the screen takes some 30 ms of the main looper's clock.
            idle(Integer.parseInt(plan[1]) - 100);
            assertEquals(plan[0], Arrays.asList(plan[2].split(" ")), clips.started());
            idle(200);
            assertEquals(plan[0], plan[3], clips.last());
            controller.destroy();
        }
    }

    @Test
    public void controlsPauseResumeMoveStopAndSeek() {
        MenuActivity activity = startAfterIntro("A");
        // 100 ms in, pl_0 is playing.
        idle(100);
        activity.findViewById(R.id.pauseButton).performClick();
        assertFalse(clips.playing());
        assertTrue(activity.findViewById(R.id.playButton).isEnabled());
        assertFalse(activity.findViewById(R.id.pauseButton).isEnabled());
        // Ten paused seconds start no new clip, so pause also halts the scheduled steps.
        idle(10_000);
        assertEquals(Arrays.asList("pl_0"), clips.started());

        activity.findViewById(R.id.playButton).performClick();
        // Play restarts the current phrase from its first clip, hence pl_0 twice.
        assertEquals(Arrays.asList("pl_0", "pl_0"), clips.started());
        // next starts the new phrase's first clip at once.
        Views.click(activity, R.string.next);
        assertEquals("2", text(activity, R.id.masCurrNumber));
        assertEquals("pl_1", clips.last());
        Views.click(activity, R.string.previous);
        assertEquals("1", text(activity, R.id.masCurrNumber));
        assertEquals("pl_0", clips.last());
        int count = clips.started().size();
        Views.click(activity, R.string.previous);
        // The clip count is unchanged, so no clip was restarted.
        assertEquals("previous does nothing at the first phrase", count, clips.started().size());

        Views.click(activity, R.string.next);
        // Stop goes back to the first phrase, shows its texts and leaves nothing playing.
        Views.click(activity, R.string.stop);
        assertEquals("1", text(activity, R.id.masCurrNumber));
        assertEquals(phrase(0, "py"), text(activity, R.id.textView8));
        assertFalse(clips.playing());

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Progress is the 0-based phrase index, so 3 shows number 4; the move happens in
        // onStopTrackingTouch, as when a drag is released.
        seekBar.setProgress(3);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("4", text(activity, R.id.masCurrNumber));
        assertEquals(phrase(3, "pl"), text(activity, R.id.textView6));
        // A seek does not start playback; play then begins at the phrase sought.
        assertFalse(clips.playing());
        activity.findViewById(R.id.playButton).performClick();
        assertEquals("pl_3", clips.last());
    }

    @Test
    public void mediaSessionCommandsAndUnpluggedHeadphonesReachTheHandlers() throws Exception {
        MenuActivity activity = startAfterIntro("A");
        // Reads the private field to reach the session the activity created.
        Field field = MenuActivity.class.getDeclaredField("mediaSession");
        field.setAccessible(true);
        // The framework hands a controller's commands to the session through this stub.
        MediaSession.CallbackStub commands = new MediaSession.CallbackStub((MediaSession) field.get(activity));
        String pkg = app.getPackageName();

        // idle(1) lets the command run on the main looper before the checks.
        commands.onNext(pkg, 0, 0);
        idle(1);
        assertEquals("2", text(activity, R.id.masCurrNumber));
        assertEquals("pl_1", clips.last());
        commands.onPrevious(pkg, 0, 0);
        idle(1);
        assertEquals("1", text(activity, R.id.masCurrNumber));
        commands.onPause(pkg, 0, 0);
        idle(1);
        assertFalse(clips.playing());
        commands.onPlay(pkg, 0, 0);
        idle(1);
        assertTrue(clips.playing());
        commands.onNext(pkg, 0, 0);
        // next and then rewind: rewind goes back to the first phrase and stops playback.
        commands.onRewind(pkg, 0, 0);
        idle(1);
        assertEquals("1", text(activity, R.id.masCurrNumber));
        assertFalse(clips.playing());

        activity.findViewById(R.id.playButton).performClick();
        assertTrue(clips.playing());
        // The system sends this broadcast when audio output is about to change, for example when
        // headphones are unplugged; the screen pauses as on the pause button.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(1);
        assertFalse(clips.playing());
        assertTrue(activity.findViewById(R.id.playButton).isEnabled());
    }

    @Test
    public void websiteOpensTheBrowserAndBackFinishes() {
        MenuActivity activity = startAfterIntro("B");
        Views.assertWebsiteThenBack(activity, "http://www.language-course.example");
    }

    @Test
    public void withoutExtrasNothingPlays() {
        // No fileType extra: the title has no level letter and nothing plays even after 10 s.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle(10_000);
        assertEquals("Poziom", text(activity, R.id.mas_toolbar));
        assertTrue(clips.started().isEmpty());
    }
}
