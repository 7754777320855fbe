/*
 * Shows the start screen, then after a fixed delay sends the user to one of two screens, chosen by
 * a marker line kept in the file user.profile. onCreate builds the layout, adds MainFragment on a
 * fresh start, hides the action bar and asks emailNotificationService to send a statistics email.
 * It then starts a background thread that reads the file through StorageService. The marker picks
 * between UserInfoAboutStatistics and LessonLevelChoice, and the thread writes the marker whenever
 * it is missing so later launches find it.
 */
package com.example.androidtutorial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.androidtutorial.be.main.email.emailNotificationService;
import com.example.androidtutorial.be.main.storage.StorageService;
import com.example.androidtutorial.ui.main.MainFragment;

import java.util.Date;

import pl.evrezo.nihao.menu.LessonLevelChoice;
import pl.evrezo.nihao.menu.UserInfoAboutStatistics;

public class MainActivity extends AppCompatActivity {

    private final String STORAGE_FILE_NAME = "user.profile";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        StorageService storageService = new StorageService();
        emailNotificationService mail = new emailNotificationService();

        // Runs only on a first creation, because after a configuration change the fragment manager
        // restores MainFragment by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MainFragment.newInstance())
                    .commitNow();
        }

        getSupportActionBar().hide();

        mail.sendStatisticsEmail(this, getWindowManager());

        // Start lengthy operation in a background thread
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Waits 3000 ms off the main thread before navigating; if the thread is
                    // interrupted, the catch below skips navigation entirely.
                    sleep(3000);

                    String fileContent = storageService.readFromStorage(getApplicationContext(), STORAGE_FILE_NAME);

                    // No profile content yet, so the final flag is false here, whereas the branch
                    // below passes true because the file already holds other content.
                    if (fileContent.isEmpty()) {

                        storageService.writeOrAppendToStorage(getApplicationContext(), STORAGE_FILE_NAME, "user-warning-statistics-shown=true", false);

                        final Intent afterLoadView = new Intent(getApplicationContext(), UserInfoAboutStatistics.class);
                        startActivity(afterLoadView);
                    } else {
                        // A plain substring test, so the marker counts wherever it appears in the
                        // file.
                        boolean hasUserAlreadyPlayedStatisticsWarning = fileContent.indexOf("user-warning-statistics-shown=true") > -1;

                        if (hasUserAlreadyPlayedStatisticsWarning) {
                            final Intent afterLoadView = new Intent(getApplicationContext(), LessonLevelChoice.class);
                            startActivity(afterLoadView);
                        } else {
                            storageService.writeOrAppendToStorage(getApplicationContext(), STORAGE_FILE_NAME, "user-warning-statistics-shown=true", true);
                            final Intent afterLoadView = new Intent(getApplicationContext(), UserInfoAboutStatistics.class);
                            startActivity(afterLoadView);
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };


        thread.start();


    }

    private void sendStatisticsEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Cesarz wlaczony");
        i.putExtra(Intent.EXTRA_TEXT   , "Uzytkownik wlaczyl Cesarza o " + new Date().toString());
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {

        }
    }


}
