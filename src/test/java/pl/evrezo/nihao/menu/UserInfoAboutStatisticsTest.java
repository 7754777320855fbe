/*
 * Checks the statistics notice: its text view cannot take focus, its text names what is collected,
 * and the go_to_app button opens the level choice.
 */
package pl.evrezo.nihao.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.androidtutorial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoAboutStatisticsTest {

    @Test
    public void showsTheNoticeReadOnlyAndGoesOnToTheLevelChoice() {
        UserInfoAboutStatistics activity = Robolectric.setupActivity(UserInfoAboutStatistics.class);
        TextView notice = activity.findViewById(R.id.editText2);
        // Not focusable, so the user cannot edit the notice.
        assertFalse(notice.isFocusable());
        assertTrue(notice.getText().toString().contains("rozdzielczość ekranu i wersję systemu Android"));

        // The button is found by its label, as a user would.
        Views.click(activity, R.string.go_to_app);
        assertEquals(LessonLevelChoice.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
