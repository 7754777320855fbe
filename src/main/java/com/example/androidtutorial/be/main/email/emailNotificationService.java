/*
 * Builds a send intent whose text holds the time of the call, the display's full pixel size and
 * the Android release, then lets the user pick the mail app through a chooser.
 */
package com.example.androidtutorial.be.main.email;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Date;

/**
 * Sends the start statistics by mail: the time, the screen resolution and the Android version.
 */
public class emailNotificationService {

    public void sendStatisticsEmail(Context context, WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, including areas taken by system bars, rather
        // than only the app window.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        Intent i = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that handle mail.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Cesarz wlaczony");
        // Three lines: start time in Date.toString form, width x height, and the release string;
        // MainActivityTest checks the last two.
        i.putExtra(Intent.EXTRA_TEXT, "Uzytkownik wlaczyl Cesarza o " + new Date().toString()
                + "\nRozdzielczosc ekranu: " + metrics.widthPixels + "x" + metrics.heightPixels
                + "\nWersja Androida: " + Build.VERSION.RELEASE);
        try {
            context.startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {

        }
    }
}
