/*
 * Robolectric tests of the launcher MainActivity: each starts it from the package's launch intent,
 * takes the mail chooser it starts first, then polls for the screen its worker thread opens and
 * checks user.profile. The three cases differ only in what the profile holds beforehand: nothing,
 * content with the marker, or content without it. Without the marker the launcher appends it and
 * opens the statistics notice; with it, the launcher opens the level choice and leaves the file as
 * it was.
 */
package com.example.androidtutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;

import com.example.androidtutorial.be.main.storage.StorageService;
import com.example.androidtutorial.ui.main.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.evrezo.nihao.menu.LessonLevelChoice;
import pl.evrezo.nihao.menu.UserInfoAboutStatistics;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same file that MenuActivityTest fills with intro-played entries.
     */
    private static final String PROFILE = "user.profile";
    /**
     * Tests compare the whole file, so this shows the marker is written with no separator after
     * it.
     */
    private static final String MARKER = "user-warning-statistics-shown=true";

    private final Application app = RuntimeEnvironment.getApplication();
    private final StorageService storage = new StorageService();

    /** Starts the launcher as Android does and returns the mail chooser that it sends at once. */
    private Intent launch() {
        // Resolved from the manifest's launcher entry, so this also checks that MainActivity is
        // the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume before returning.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertFalse(activity.getSupportActionBar().isShowing());
        // The first recorded start is the chooser; the routed screen comes later and is read by
        // routedTo.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The screen that the launcher's worker thread opens after its 3 s pause. */
    private String routedTo() throws InterruptedException {
        // Up to 200 polls of 50 ms, about 10 s, which leaves margin over the 3 s pause.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the launcher opened no screen");
    }

    @Test
    public void firstRunMailsStatisticsWritesTheMarkerAndOpensTheNotice() throws Exception {
        Intent chooser = launch();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The test expects the mailed size to equal the resources' display metrics.
        assertTrue(text, text.contains(metrics.widthPixels + "x" + metrics.heightPixels));
        assertTrue(text, text.contains(Build.VERSION.RELEASE));

        assertEquals(UserInfoAboutStatistics.class.getName(), routedTo());
        // With an empty profile the file ends up exactly the marker, so nothing else is written.
        assertEquals(MARKER, storage.readFromStorage(app, PROFILE));
    }

    @Test
    public void markerPresentOpensTheLevelChoice() throws Exception {
        // false overwrites, giving a profile where the marker follows other content.
        storage.writeOrAppendToStorage(app, PROFILE, "intro-played=A;" + MARKER, false);
        assertNotNull(launch());
        assertEquals(LessonLevelChoice.class.getName(), routedTo());
        // The file is unchanged, so with the marker present the launcher writes nothing.
        assertEquals("intro-played=A;" + MARKER, storage.readFromStorage(app, PROFILE));
    }

    @Test
    public void contentWithoutMarkerGetsItAppendedAndOpensTheNotice() throws Exception {
        storage.writeOrAppendToStorage(app, PROFILE, "intro-played=B;", false);
        assertNotNull(launch());
        assertEquals(UserInfoAboutStatistics.class.getName(), routedTo());
        // The marker goes right after the existing content instead of replacing it.
        assertEquals("intro-played=B;" + MARKER, storage.readFromStorage(app, PROFILE));
    }
}
