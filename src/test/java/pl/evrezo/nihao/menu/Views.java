package pl.evrezo.nihao.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds a screen's button by its label, as a user does. */
final class Views {

    static void click(Activity activity, int label) {
        View button = find(activity.getWindow().getDecorView(), activity.getString(label));
        if (button == null) {
            throw new AssertionError("no button " + activity.getString(label));
        }
        button.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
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
