/*
 * Plays one day's sequence of phrase recordings: an optional intro from assets, then a Polish and
 * a Chinese asset file for each phrase number in a comma-separated day resource, passed together
 * to AudioPlayer.playSRS. The fileType extra picks the day: it selects the srs_day_ and
 * srs_intro_d resources and the title suffix. Each phrase number N maps to string resources named
 * phr_(N-1) with the suffixes _ch, _py and _pl for the three text views, and _pl_file and _ch_file
 * for the asset names. Completion listeners chain the playback: the intro's completion calls
 * playImpl, and each pair's completion calls next, which advances currentWordIndex until the list
 * ends and stopImpl resets it. A wake lock and FLAG_KEEP_SCREEN_ON keep the screen on until
 * onDestroy.
 */
package pl.evrezo.nihao.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.androidtutorial.R;
import com.example.androidtutorial.be.main.be.main.audio.AudioPlayer;
import com.example.androidtutorial.be.main.model.LanguageType;
import com.example.androidtutorial.be.main.model.PanelLevel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SrsSounds extends AppCompatActivity {
    private AudioPlayer player;
    private PowerManager.WakeLock mWakeLock;

    /**
     * currentWord holds the 0-based phrase number used in resource names, and currentWordIndex
     * holds the position in wordsOrder.
     */
    private AtomicInteger currentWord = new AtomicInteger(0);
    private AtomicInteger currentWordIndex = new AtomicInteger(0);
    private String fileType = "";

    /**
     * Maps a language constant to a map from panel level to text view id; only MIDDLE is filled in
     * onCreate.
     */
    private Map<Integer, Map<PanelLevel, Integer>> languageToId = new HashMap<>();
    /**
     * Holds 1-based phrase numbers as strings, in the order they are played.
     */
    private String[] wordsOrder = null;
    private boolean introPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srs_sounds);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = new AudioPlayer();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            fileType = extras.getString("fileType");
            TextView toolbarTitle = findViewById(R.id.srs_toolbar);
            toolbarTitle.setText(toolbarTitle.getText() + " Dzień " + fileType.toUpperCase());

            final Resources res = this.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            int deviceHeight = metrics.heightPixels;
            // Screens at most 800 pixels high get an 18sp title and 22 pixels of top padding.
            if(deviceHeight <= 800) {
                toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                toolbarTitle.setPadding(0,22,0,0);
            }
        }

        Map<PanelLevel, Integer> levelWithId = new HashMap<>();
        levelWithId.put(PanelLevel.MIDDLE, R.id.srsCurr_ta3);
        languageToId.put(LanguageType.CHINESE, levelWithId);
        levelWithId = new HashMap<>();
        levelWithId.put(PanelLevel.MIDDLE, R.id.srsCurr_ta2);
        languageToId.put(LanguageType.PINYIN, levelWithId);
        levelWithId = new HashMap<>();
        levelWithId.put(PanelLevel.MIDDLE, R.id.srsCurr_ta1);
        languageToId.put(LanguageType.POLISH, levelWithId);

        // For example, fileType "3" reads srs_day_3, and a value of "5,2,7" gives wordsOrder
        // ["5","2","7"].
        int orderOfPlayId = getResources().getIdentifier("srs_day_" + fileType, "string", getPackageName());
        wordsOrder = getResources().getString(orderOfPlayId).split(",");

        // Shows the texts of phrase 0 until playIntro sets the real first phrase.
        setStartupView();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is held from here until onDestroy releases it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "app.waketagsrs");
        mWakeLock.acquire();
        getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        playIntro();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the audio and resets the buttons before the wake lock is released.
        stopImpl();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    public void goBack(View v) {
        finish();
    }

    public void goToNihaoWebsite(View v) {
        Uri uriUrl = Uri.parse("http://www.language-school.example");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    public void play(View v) {
        playImpl();
    }

    /**
     * Stops the audio but keeps currentWordIndex, so the next play restarts the same pair from its
     * beginning.
     */
    public void pause(View v) {
        ImageButton pauseButton = findViewById(R.id.srsPause);
        setButtonInactive(pauseButton);

        ImageButton playButton = findViewById(R.id.srsPlay);
        setButtonActive(playButton);

        player.stop();
    }

    /**
     * stopImpl resets currentWordIndex to 0, so the next play starts from the first entry.
     */
    public void rewind(View v) {
        stopImpl();
    }

    private void setButtonInactive(ImageButton button) {
        final Resources res = this.getResources();
        final int inactive = res.getColor(R.color.inactive);
        button.setBackgroundColor(inactive);
        button.setEnabled(false);
    }

    private void setButtonActive(ImageButton button) {
        final Resources res = this.getResources();
        final int active = res.getColor(R.color.colorPrimaryDark);
        button.setBackgroundColor(active);
        button.setEnabled(true);
    }

    /**
     * key selects both the entry in languageToId and the name in musicIds, so each language
     * constant must be the index of its own name in the five-name array. A key with no map does
     * nothing, and a name with no resource (id 0) leaves the view's text unchanged.
     */
    private void setTextView(PanelLevel level, int key, String[] musicIds) {
        Map<PanelLevel, Integer> languageWithLevel = languageToId.get(key);
        if(languageWithLevel != null) {
            int id = languageWithLevel.get(level);
            TextView textFieldToSet = findViewById(id);
            int resId = getResources().getIdentifier(musicIds[key], "string", getPackageName());
            if(resId > 0)
                textFieldToSet.setText(getString(resId));
        }
    }

    private void setStartupView() {
        // The names use currentWord's current value; for example, 4 gives phr_4_ch, phr_4_py and
        // phr_4_pl.
        String[] currentMusicIds = new String[] {"phr_" + currentWord + "_ch",
                "phr_" + currentWord + "_py",
                "phr_" + currentWord + "_pl",
                "phr_" + currentWord + "_pl_file",
                "phr_" + currentWord + "_ch_file"};

        setTextView(PanelLevel.MIDDLE, LanguageType.CHINESE, currentMusicIds);
        setTextView(PanelLevel.MIDDLE, LanguageType.PINYIN, currentMusicIds);
        setTextView(PanelLevel.MIDDLE, LanguageType.POLISH, currentMusicIds);
    }

    private void playIntro() {
        final Context context = getApplicationContext();
        if(context != null) {
            // For example, a first entry of "5" sets currentWord to 4.
            currentWord.set(Integer.parseInt(wordsOrder[currentWordIndex.get()])-1);

            setStartupView();
            String currentIntroId = "srs_intro_d" + fileType;
            int introToPlay = getResources().getIdentifier(
                    currentIntroId, "string", getPackageName());
            // With no intro resource, nothing plays and nothing calls playImpl, so playback waits
            // for the play button.
            if(introToPlay != 0) {
                String introFileName = getResources().getString(introToPlay);
                if(introFileName.equals("")) {
                    stopImpl();
                    return;
                }

                try {
                    AssetFileDescriptor introFileSource = getAssets().openFd("srs-intros/" + introFileName);

                    player.playIntro(introFileSource);
                    // When the intro finishes, playImpl starts the first pair.
                    player.setOnCompletedListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            playImpl();
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void playImpl() {
        final Context context = getApplicationContext();
        if(context != null) {
            // The index is read again on every call, which is why play after pause replays the
            // current entry.
            currentWord.set(Integer.parseInt(wordsOrder[currentWordIndex.get()])-1);
            String[] currentMusicIds = new String[]{"phr_" + currentWord + "_ch",
                    "phr_" + currentWord + "_py",
                    "phr_" + currentWord + "_pl",
                    "phr_" + currentWord + "_pl_file",
                    "phr_" + currentWord + "_ch_file"};

            String polishFile = currentMusicIds[3];
            String chineseFile = currentMusicIds[4];

            int plToPlay = getResources().getIdentifier(
                    polishFile, "string", getPackageName());
            int chToPlay = getResources().getIdentifier(
                    chineseFile, "string", getPackageName());


            // If either file-name resource is missing, currentWord is stepped back by one and
            // nothing plays for this entry.
            if (plToPlay == 0 || chToPlay == 0) {
                currentWord.set(currentWord.get() - 1);
                return;
            }

            updateTexts();

            String plFileName = getResources().getString(plToPlay);
            String chFileName = getResources().getString(chToPlay);

            // An empty file name ends the session the same way the rewind button does.
            if (plFileName.equals("") || chFileName.equals("")) {
                stopImpl();
                return;
            }

            try {
                AssetFileDescriptor polishFileSource = getAssets().openFd(plFileName);
                AssetFileDescriptor chineseFileSource = getAssets().openFd(chFileName);

                // The buttons switch only after both asset files have opened.
                ImageButton pauseButton = findViewById(R.id.srsPause);
                setButtonActive(pauseButton);

                ImageButton playButton = findViewById(R.id.srsPlay);
                setButtonInactive(playButton);

                player.playSRS(polishFileSource, chineseFileSource);
                player.setOnCompletedListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // Each finished pair moves the sequence on through next.
                        next();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopImpl() {
        ImageButton pauseButton = findViewById(R.id.srsPause);
        setButtonInactive(pauseButton);

        ImageButton playButton = findViewById(R.id.srsPlay);
        setButtonActive(playButton);

        player.stop();
        // currentWord is not reset here, so the texts of the last phrase stay shown, while the
        // index returns to the first entry.
        setStartupView();

        currentWordIndex.set(0);
    }

    private void next() {
        // The index is advanced before playImpl reads it. Past the last entry the day ends as
        // stopImpl ends it. Stopping the player first ends the previous pair before the new one
        // starts.
        currentWordIndex.set(currentWordIndex.get() + 1);
        if (currentWordIndex.get() >= wordsOrder.length) {
            stopImpl();
            return;
        }
        player.stop();

        playImpl();
    }

    private void updateTexts() {
        String[] currentMusicIds = new String[] {"phr_" + currentWord + "_ch",
                "phr_" + currentWord + "_py",
                "phr_" + currentWord + "_pl",
                "phr_" + currentWord + "_pl_file",
                "phr_" + currentWord + "_ch_file"};

        // Both branches set the same three panels; only the order of the calls differs.
        if (currentWord.get() == 0) {
            setTextView(PanelLevel.MIDDLE, LanguageType.CHINESE, currentMusicIds);
            setTextView(PanelLevel.MIDDLE, LanguageType.PINYIN, currentMusicIds);
            setTextView(PanelLevel.MIDDLE, LanguageType.POLISH, currentMusicIds);
        } else {
            setTextView(PanelLevel.MIDDLE, LanguageType.CHINESE, currentMusicIds);
            setTextView(PanelLevel.MIDDLE, LanguageType.POLISH, currentMusicIds);
            setTextView(PanelLevel.MIDDLE, LanguageType.PINYIN, currentMusicIds);
        }
    }
}
