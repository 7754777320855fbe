/*
 * Configuration screen for an app widget: it reads the widget id from the launching intent and
 * finishes at once when no id is given.
 */
package pl.evrezo.nihao.menu;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.example.androidtutorial.R;

public class WidgetSettingsActivity extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the extras carry an id.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the screen show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // The result is set to cancelled first, so leaving the screen without a later OK reports
        // cancellation to the widget host.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.locked_screen_widget);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }
}
