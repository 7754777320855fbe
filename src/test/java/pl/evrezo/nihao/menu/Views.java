/*
 * Test helpers that find a view by its visible label, searching depth-first from the decor view so
 * tests need no ids, plus a shared check of the website and back buttons.
 */
package pl.evrezo.nihao.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.androidtutorial.R;

/** Finds a screen's button by its label, as a user does. */
final class Views {

    /** The website button opens the browser on url, and the back button closes the screen. */
    static void assertWebsiteThenBack(Activity activity, String url) {
        click(activity, R.string.website);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Uri equality compares the whole string, so the URL must match exactly.
        assertEquals(Uri.parse(url), browser.getData());
        click(activity, R.string.back);
        // isFinishing is true once back has called finish.
        assertTrue(activity.isFinishing());
    }

    static void click(Activity activity, int label) {
        // The label comes from the activity's resources, so it matches the text the screen shows.
        View button = find(activity.getWindow().getDecorView(), activity.getString(label));
        if (button == null) {
            throw new AssertionError("no button " + activity.getString(label));
        }
        button.performClick();
    }

    private static View find(View view, String label) {
        // contentEquals accepts any CharSequence, including styled text; buttons match because
        // Button extends TextView.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order and the first match wins, so with duplicate labels
            // the one earliest in the tree is clicked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
