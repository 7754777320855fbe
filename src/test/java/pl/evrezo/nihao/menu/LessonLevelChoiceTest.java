/*
 * Checks that each level-choice button starts its screen with the right fileType extra: buttons
 * tagged A, B and C open MenuActivity, and the generated day buttons open SrsSounds with the day
 * number.
 */
package pl.evrezo.nihao.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.example.androidtutorial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonLevelChoiceTest {

    @Test
    public void eachButtonOpensItsScreenWithItsFileType() {
        LessonLevelChoice activity = Robolectric.setupActivity(LessonLevelChoice.class);
        for (String level : new String[]{"A", "B", "C"}) {
            // findViewWithTag searches the content view, so the layout's level buttons must carry
            // the tags "A", "B" and "C".
            activity.findViewById(android.R.id.content).findViewWithTag(level).performClick();
            assertOpened(activity, MenuActivity.class, level);
        }
        ViewGroup days = activity.findViewById(R.id.srsDays);
        // Two, because the resources define srs_day_1 and srs_day_2 but no srs_day_3, where the
        // loop stops.
        assertEquals("one button per srs_day_<day> string", 2, days.getChildCount());
        for (int day = 1; day <= 2; day++) {
            // Children are added in day order, so child 0 is day 1.
            days.getChildAt(day - 1).performClick();
            assertOpened(activity, SrsSounds.class, String.valueOf(day));
        }
    }

    private static void assertOpened(LessonLevelChoice activity, Class<?> screen, String fileType) {
        // getNextStartedActivity removes the intent it returns, so each check sees only the click
        // just before it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(fileType, started.getStringExtra("fileType"));
    }
}
