/*
 * Checks the home-screen widget wiring and its configuration screen. The manifest must declare
 * exactly one receiver for widget updates in this package, whose provider XML names
 * WidgetSettingsActivity as configure and locked_screen_widget as the initial layout, and the
 * activity must handle the configure action. With a widget id the screen stays open showing the
 * widget layout; without one it finishes with RESULT_CANCELED.
 */
package pl.evrezo.nihao.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.androidtutorial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsActivityTest {
    /**
     * Namespace of the android: attributes, needed to read them from the raw XML parser.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWidgetNamesThisScreenAsItsConfiguration() throws Exception {
        PackageManager pm = app.getPackageManager();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(update, PackageManager.GET_META_DATA);
        assertEquals(1, receivers.size());
        // The receiver's metadata holds the resource id of the provider XML.
        int info = receivers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser xml = app.getResources().getXml(info);
        // Skips the prolog up to the root element, whose attributes hold the settings.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals(WidgetSettingsActivity.class.getName(), xml.getAttributeValue(ANDROID, "configure"));
        // The default 0 comes back when the attribute is missing, which fails the check.
        assertEquals(R.layout.locked_screen_widget, xml.getAttributeResourceValue(ANDROID, "initialLayout", 0));

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName());
        // The first activity that resolves for the configure action must be this screen.
        assertEquals(WidgetSettingsActivity.class.getName(),
                pm.queryIntentActivities(configure, 0).get(0).activityInfo.name);
    }

    @Test
    public void withAWidgetIdItStaysOpenShowingTheWidgetLayout() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetSettingsActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetSettingsActivity activity = Robolectric.buildActivity(WidgetSettingsActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // The content's first child is the inflated widget layout, and its first child shows the
        // app name.
        ViewGroup widget = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) widget.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutAWidgetIdItClosesCanceled() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetSettingsActivity.class);
        WidgetSettingsActivity activity = Robolectric.buildActivity(WidgetSettingsActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // A canceled result tells the widget host not to add the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
