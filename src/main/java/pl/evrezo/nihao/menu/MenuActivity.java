/*
 * Drives a phrase-learning screen that shows the previous, current and next phrase in Chinese,
 * pinyin and Polish rows and plays the current phrase's Polish and Chinese audio through
 * AudioPlayer. A shared 0-based phrase index is moved by the seek bar, the next/previous buttons,
 * headset media buttons and audio completion, and each move redraws the rows through updateTexts.
 * playImpl looks up the audio asset names from string resources keyed by that index, and when a
 * phrase finishes it calls next, so playback advances on its own until no more phrases are found.
 * The first visit per level may play an intro first, a choice saved in a small profile file. A
 * media session, a becoming-noisy receiver and a wake lock are set up in onCreate and released in
 * onDestroy.
 */
package pl.evrezo.nihao.menu;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.androidtutorial.R;
import com.example.androidtutorial.be.main.be.main.audio.AudioPlayer;
import com.example.androidtutorial.be.main.model.LanguageType;
import com.example.androidtutorial.be.main.model.PanelLevel;
import com.example.androidtutorial.be.main.storage.StorageService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MenuActivity extends AppCompatActivity {


    /**
     * 0-based index of the shown and playing phrase; it builds resource keys such as "phr_3_ch",
     * while the labels show it plus one.
     */
    private AtomicInteger currentWord = new AtomicInteger(0);
    /**
     * Level letter from the launching intent; "A", "B" and "C" pick the playback mode, and "C"
     * also changes how texts are placed. It stays "" when the intent has no extras.
     */
    private String fileType = "";
    /**
     * Maps a LanguageType constant to the text view ids of its three rows; setTextSize,
     * setTextValue and clearTextView find their target view here.
     */
    private Map<Integer, Map<PanelLevel, Integer>> languageToId = new HashMap<>();
    /**
     * Row ids of the centre column, kept apart so that level "C" can write Chinese text into these
     * views instead of the Chinese ones.
     */
    private Map<PanelLevel, Integer> middleIds = new HashMap<>();
    private MediaSession mediaSession;
    private SeekBar seekBar;
    /**
     * Set in onCreate when the intro for this level has not been recorded yet; play clears it, so
     * the intro runs at most once per activity instance.
     */
    private AtomicBoolean shouldPlayIntro = new AtomicBoolean(false);
    /**
     * Profile file holding "intro-played=<level>;" markers appended one after another.
     */
    private final String STORAGE_FILE_NAME = "user.profile";
    private StorageService storageService;
    /**
     * Held from onCreate until onDestroy so the screen stays on during long unattended playback.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Registered in onCreate and unregistered in onDestroy; when audio output is about to switch
     * to the speaker, such as headphones being unplugged, it stops playback and restores the play
     * button.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // pause audio on ACTION_AUDIO_BECOMING_NOISY
            pauseImpl();
        }
    };
    /**
     * Must run before onDestroy, which unregisters the receiver unconditionally.
     */
    private void registerBecomingNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);
    }
    /**
     * Created in onCreate and destroyed in onDestroy; all playback goes through this one instance.
     */
    private AudioPlayer player;

    /**
     * Order matters here: the id maps are filled before any text size or text is set, and the seek
     * bar is assigned before play(null), because playImpl writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getSupportActionBar().hide();
        storageService = new StorageService();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        player = new AudioPlayer();
        // Without extras no intro is considered, fileType stays "", and playImpl then starts no
        // audio because no level branch matches.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fileType = extras.getString("fileType");
            TextView titleTextView = findViewById(R.id.mas_toolbar);
            titleTextView.setText(titleTextView.getText()+" "+fileType.toUpperCase());


            // An empty profile means no intro has ever played, so the marker is written and the
            // intro is queued. The marker is stored before the intro plays, so an interrupted
            // intro is not offered again.
            String userProfile = storageService.readFromStorage(this.getApplicationContext(), STORAGE_FILE_NAME);
            if (userProfile.isEmpty()) {
                shouldPlayIntro.set(true);
                storageService.writeOrAppendToStorage(this.getApplicationContext(), STORAGE_FILE_NAME, "intro-played=" + fileType + ";", true);
            } else {
                // Example: with profile "intro-played=A;" and level "B" the marker is not found,
                // so "intro-played=B;" is appended and the intro is queued.
                boolean hasUserAlreadyPlayedIntroForLevel = userProfile.indexOf("intro-played=" + fileType + ";") > -1;
                if (hasUserAlreadyPlayedIntroForLevel) {
                    shouldPlayIntro.set(false);
                } else {
                    storageService.writeOrAppendToStorage(this.getApplicationContext(), STORAGE_FILE_NAME, "intro-played=" + fileType + ";", true);
                    shouldPlayIntro.set(true);
                }
            }
        }
        // Height in physical pixels decides between two size sets below.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int deviceHeight = displayMetrics.heightPixels;

        Map<PanelLevel, Integer> chineseIds = new HashMap<>();
        chineseIds.put(PanelLevel.TOP, R.id.textView5);
        chineseIds.put(PanelLevel.MIDDLE, R.id.textView7);
        chineseIds.put(PanelLevel.BOTTOM, R.id.textView10);
        languageToId.put(LanguageType.CHINESE, chineseIds);

        middleIds.put(PanelLevel.TOP, R.id.textView3);
        middleIds.put(PanelLevel.MIDDLE, R.id.textView8);
        middleIds.put(PanelLevel.BOTTOM, R.id.textView9);
        languageToId.put(LanguageType.PINYIN, middleIds);


        Map<PanelLevel, Integer> polishIds = new HashMap<>();
        polishIds.put(PanelLevel.TOP, R.id.textView4);
        polishIds.put(PanelLevel.MIDDLE, R.id.textView6);
        polishIds.put(PanelLevel.BOTTOM, R.id.textView11);
        languageToId.put(LanguageType.POLISH, polishIds);

        // Screens at most 800 pixels tall get smaller sp sizes; in both sets the middle row is
        // larger than the outer rows and pinyin in the middle is the largest.
        if (deviceHeight <= 800) {

            this.setTextSize(PanelLevel.TOP, LanguageType.CHINESE, 10);
            this.setTextSize(PanelLevel.TOP, LanguageType.PINYIN, 10);
            this.setTextSize(PanelLevel.TOP, LanguageType.POLISH, 10);

            this.setTextSize(PanelLevel.MIDDLE, LanguageType.CHINESE, 14);
            this.setTextSize(PanelLevel.MIDDLE, LanguageType.PINYIN, 22);
            this.setTextSize(PanelLevel.MIDDLE, LanguageType.POLISH, 14);


            this.setTextSize(PanelLevel.BOTTOM, LanguageType.CHINESE, 10);
            this.setTextSize(PanelLevel.BOTTOM, LanguageType.PINYIN, 10);
            this.setTextSize(PanelLevel.BOTTOM, LanguageType.POLISH, 10);

        } else {

            this.setTextSize(PanelLevel.TOP, LanguageType.CHINESE, 14);
            this.setTextSize(PanelLevel.TOP, LanguageType.PINYIN, 14);
            this.setTextSize(PanelLevel.TOP, LanguageType.POLISH, 14);

            this.setTextSize(PanelLevel.MIDDLE, LanguageType.CHINESE, 20);
            this.setTextSize(PanelLevel.MIDDLE, LanguageType.PINYIN, 30);
            this.setTextSize(PanelLevel.MIDDLE, LanguageType.POLISH, 20);


            this.setTextSize(PanelLevel.BOTTOM, LanguageType.CHINESE, 14);
            this.setTextSize(PanelLevel.BOTTOM, LanguageType.PINYIN, 14);
            this.setTextSize(PanelLevel.BOTTOM, LanguageType.POLISH, 14);
        }

        this.setStartupView();
        seekBar = findViewById(R.id.seekBar);
        // No listener is attached yet, so setting the progress to 0 here triggers no redraw.
        seekBar.incrementProgressBy(1);
        seekBar.setProgress(0);
        seekBar.setMax(50);
        seekBar.setMin(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls in code alike, since fromUser is
                // ignored; next, previous and stop therefore redraw through this path.
                currentWord.set(progress);
                updateTexts();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb only stops audio; play starts the newly chosen phrase.
                player.stop();
            }
        });
        // Playback starts as soon as the screen opens, with the intro first if it was queued
        // above.
        play(null);
        registerBecomingNoisyReceiver();
        registerHeadphonesEvent();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Paired with the release in onDestroy, which checks isHeld first.
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "app.waketag");
        mWakeLock.acquire();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void goBack(View view) {
        this.finish();
    }

    public void goToNihaoWebsite(View view) {
        Uri uriUrl = Uri.parse("http://www.language-course.example");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Maps headset and transport controls to the on-screen actions. Only play, next and previous
     * are advertised in the playback state, yet all six callbacks are wired.
     */
    public void registerHeadphonesEvent() {
        MediaSession.Callback cb = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                MenuActivity.this.play(null);
            }

            @Override
            public void onSkipToNext() {
                MenuActivity.this.next(null);
            }

            @Override
            public void onSkipToPrevious() {
                MenuActivity.this.previous(null);
            }

            @Override
            public void onPause() {
                MenuActivity.this.pause(null);
            }

            // Rewind resets to the first phrase, while the stop callback only pauses and keeps the
            // current phrase.
            @Override
            public void onRewind() {
                MenuActivity.this.stop(null);
            }

            @Override
            public void onStop() {
                MenuActivity.this.pause(null);
            }
        };
        this.mediaSession = new MediaSession(getBaseContext(), "someTag");
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(cb);
        PlaybackState state = new PlaybackState.Builder()
                .setActions(
                        PlaybackState.ACTION_PLAY |
                                PlaybackState.ACTION_SKIP_TO_NEXT |
                                PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                .build();

        mediaSession.setPlaybackState(state);
        mediaSession.setActive(true);


    }

    /**
     * Empty body: the system back key does nothing, so goBack is the only exit this class offers.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Tears down in reverse of onCreate: media session, playback and view reset, the player
     * itself, the receiver, then the wake lock if still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mediaSession.setActive(false);
        this.mediaSession.release();
        this.stopImpl();
        this.player.destroy();
        unregisterReceiver(becomingNoisyReceiver);
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * The index can grow past the last phrase; playImpl detects the missing resources and steps
     * back one. Setting the progress triggers the listener, which redraws the rows.
     */
    public void next(View view) {
        currentWord.set(currentWord.get() + 1);
        seekBar.setProgress(currentWord.get());
        player.stop();
        playImpl(view);
    }

    /**
     * At index 0 nothing happens, so the index never goes negative through this path.
     */
    public void previous(View view) {
        if (currentWord.get() != 0) {
            currentWord.set(currentWord.get() - 1);
            seekBar.setProgress(currentWord.get());
            player.stop();
            playImpl(view);
        }
    }

    /**
     * Either the intro, which chains into playImpl on completion, or the current phrase directly.
     */
    public void play(View view) {
        if (shouldPlayIntro.get()) {
            shouldPlayIntro.set(false);
            playIntro(view);
        } else {
            playImpl(view);
        }
    }

    public void pause(View view) {
        pauseImpl();
    }

    /**
     * Stopping does not change currentWord, so the next play reopens the current phrase's files
     * and starts it from its beginning.
     */
    private void pauseImpl() {
        ImageButton pauseButton = findViewById(R.id.pauseButton);
        setButtonInactive(pauseButton);
        ImageButton playButton = findViewById(R.id.playButton);
        setButtonActive(playButton);
        player.stop();
    }

    private void tryConnect() {
    }

    /**
     * Blanks one row of one language; used for the top row when there is no previous phrase.
     */
    private void clearTextView(PanelLevel level, int arrayId) {
        Map<PanelLevel, Integer> languageWithLevel = languageToId.get(arrayId);
        if (languageWithLevel != null) {
            int id = languageWithLevel.get(level);
            TextView textFieldToSet = findViewById(id);
            textFieldToSet.setText("");
        }
    }

    /**
     * Size is in sp, so the user's font scale also applies.
     */
    private void setTextSize(PanelLevel level, int arrayId, float height) {
        Map<PanelLevel, Integer> languageWithLevel = languageToId.get(arrayId);
        if (languageWithLevel != null) {
            int id = languageWithLevel.get(level);
            TextView textFieldToSet = findViewById(id);
            textFieldToSet.setTextSize(TypedValue.COMPLEX_UNIT_SP, height);
        }
    }

    /**
     * The LanguageType constant doubles as an index into musicIds, so its value must match the
     * position of that language's key in the five-key arrays built elsewhere.
     */
    private void setTextValue(PanelLevel level, int arrayId, String[] musicIds) {
        Map<PanelLevel, Integer> languageWithLevel = languageToId.get(arrayId);
        if (languageWithLevel != null) {
            int id = languageWithLevel.get(level);
            TextView textFieldToSet = findViewById(id);
            String textName = musicIds[arrayId];

            // getIdentifier returns 0 when no string has that name, so past the last phrase the
            // view keeps its old text instead of being cleared.
            int textId = getResources().getIdentifier(textName, "string", getPackageName());
            if (textId > 0) {
                textFieldToSet.setText(getString(textId));
            }
        }
    }

    /**
     * Used only for level "C": the text chosen by arrayId goes into the centre-column view of the
     * row, and languageToId is checked only for the language's presence.
     */
    private void setTextInMiddle(PanelLevel level, int arrayId, String[] musicIds){
        Map<PanelLevel, Integer> languageWithLevel = languageToId.get(arrayId);
        if (languageWithLevel != null) {
            int id = middleIds.get(level);
            TextView textFieldToSet = findViewById(id);

            String textName = musicIds[arrayId];
            int textId = getResources().getIdentifier(textName, "string", getPackageName());
            if (textId > 0) {

                textFieldToSet.setText(getString(textId));
            }
        }
    }

    /**
     * In level "C" only the Chinese call writes anything, so the pinyin and Polish views keep
     * whatever they already show.
     */
    private void setTextView(PanelLevel level, int arrayId, String[] musicIds) {
        if (fileType.equals("C")) {
            if(arrayId == LanguageType.CHINESE){
                setTextInMiddle(level, arrayId, musicIds);
            }
        } else {
            setTextValue(level, arrayId, musicIds);
        }
    }

    /**
     * Rebuilds all three rows and the number labels from currentWord. Example: at index 2 the
     * labels read 2, 3 and 4, and the rows use keys "phr_1_*", "phr_2_*" and "phr_3_*".
     */
    private void updateTexts() {
        String currentWord_ch = "phr_" + currentWord + "_ch";
        String currentWord_py = "phr_" + currentWord + "_py";
        String currentWord_pl = "phr_" + currentWord + "_pl";
        String currentWord_pl_file = "phr_" + currentWord + "_pl_file";
        String currentWord_ch_file = "phr_" + currentWord + "_ch_file";

        int next = currentWord.get() + 1;
        int prev = currentWord.get() - 1;

        String nextWord_ch = "phr_" + next + "_ch";
        String nextWord_py = "phr_" + next + "_py";
        String nextWord_pl = "phr_" + next + "_pl";
        String nextWord_pl_file = "phr_" + next + "_pl_file";
        String nextWord_ch_file = "phr_" + next + "_ch_file";

        String prevWord_ch = "phr_" + prev + "_ch";
        String prevWord_py = "phr_" + prev + "_py";
        String prevWord_pl = "phr_" + prev + "_pl";
        String prevWord_pl_file = "phr_" + prev + "_pl_file";
        String prevWord_ch_file = "phr_" + prev + "_ch_file";

        String[] currentMusicIds = new String[]{currentWord_ch, currentWord_py, currentWord_pl, currentWord_pl_file, currentWord_ch_file};
        String[] nextMusicIds = new String[]{nextWord_ch, nextWord_py, nextWord_pl, nextWord_pl_file, nextWord_ch_file};
        String[] prevMusicIds = new String[]{prevWord_ch, prevWord_py, prevWord_pl, prevWord_pl_file, prevWord_ch_file};

        // At index 0 there is no previous phrase: the top row is cleared, its label blanked and
        // the dividers painted white to hide it.
        if (currentWord.get() == 0) {

            int white = getColor(R.color.primaryWhite);

            View greyDividerTopLeft = findViewById(R.id.topLeftDivider);
            greyDividerTopLeft.setBackgroundColor(white);

            View greyDividerTopRight = findViewById(R.id.dividertopright2);
            greyDividerTopRight.setBackgroundColor(white);

            TextView lblPrev = findViewById(R.id.masPrevNumber);
            lblPrev.setText("");

            TextView lblCurr = findViewById(R.id.masCurrNumber);
            lblCurr.setText(currentWord.get() + 1 + "");

            TextView lblNext = findViewById(R.id.masNextNumber);
            lblNext.setText(next + 1 + "");

            this.clearTextView(PanelLevel.TOP, LanguageType.POLISH);
            this.clearTextView(PanelLevel.TOP, LanguageType.PINYIN);
            this.clearTextView(PanelLevel.TOP, LanguageType.CHINESE);

            this.setTextView(PanelLevel.MIDDLE, LanguageType.CHINESE, currentMusicIds);
            this.setTextView(PanelLevel.MIDDLE, LanguageType.PINYIN, currentMusicIds);
            this.setTextView(PanelLevel.MIDDLE, LanguageType.POLISH, currentMusicIds);

            this.setTextView(PanelLevel.BOTTOM, LanguageType.PINYIN, nextMusicIds);
            this.setTextView(PanelLevel.BOTTOM, LanguageType.CHINESE, nextMusicIds);
            this.setTextView(PanelLevel.BOTTOM, LanguageType.POLISH, nextMusicIds);
        } else {
            // From index 1 on, the dividers take the dark primary colour and the top row shows the
            // previous phrase.
            int blue = getColor(R.color.colorPrimaryDark);

            View greyDividerTopLeft = findViewById(R.id.topLeftDivider);
            greyDividerTopLeft.setBackgroundColor(blue);

            View greyDividerTopRight = findViewById(R.id.dividertopright2);
            greyDividerTopRight.setBackgroundColor(blue);

            TextView lblPrev = findViewById(R.id.masPrevNumber);
            lblPrev.setText(prev + 1 + "");

            TextView lblCurr = findViewById(R.id.masCurrNumber);
            lblCurr.setText(currentWord.get() + 1 + "");

            TextView lblNext = findViewById(R.id.masNextNumber);
            lblNext.setText(next + 1 + "");

            this.setTextView(PanelLevel.TOP, LanguageType.CHINESE, prevMusicIds);
            this.setTextView(PanelLevel.TOP, LanguageType.PINYIN, prevMusicIds);
            this.setTextView(PanelLevel.TOP, LanguageType.POLISH, prevMusicIds);

            this.setTextView(PanelLevel.MIDDLE, LanguageType.CHINESE, currentMusicIds);
            this.setTextView(PanelLevel.MIDDLE, LanguageType.POLISH, currentMusicIds);
            this.setTextView(PanelLevel.MIDDLE, LanguageType.PINYIN, currentMusicIds);

            this.setTextView(PanelLevel.BOTTOM, LanguageType.PINYIN, nextMusicIds);
            this.setTextView(PanelLevel.BOTTOM, LanguageType.CHINESE, nextMusicIds);
            this.setTextView(PanelLevel.BOTTOM, LanguageType.POLISH, nextMusicIds);
        }
    }

    /**
     * Disabling the button also stops taps on it; setButtonActive is the exact reverse.
     */
    private void setButtonInactive(ImageButton button) {
        int red = getResources().getColor(R.color.inactive);
        button.setBackgroundColor(red);
        button.setEnabled(false);
    }

    private void setButtonActive(ImageButton button) {
        int blue = getResources().getColor(R.color.colorPrimaryDark);
        button.setBackgroundColor(blue);
        button.setEnabled(true);
    }

    /**
     * Plays the level's intro asset, then the current phrase. A missing or empty resource name or
     * an IOException skips straight to playImpl, so playback always continues.
     */
    private void playIntro(View view) {
        Context ctx = this.getApplicationContext();
        if(ctx == null)
            return;
        ImageButton playButton = findViewById(R.id.playButton);
        setButtonInactive(playButton);

        // Example: level "B" looks up string "mas_intro_B", whose value is a file name under the
        // "mas-intro/" asset folder.
        String masIntro = "mas_intro_"+fileType;
        int introToPlay = getResources().getIdentifier(masIntro, "string", getPackageName());
        if(introToPlay == 0){
           this.playImpl(view);
           return;
        }

        String introFileName = getResources().getString(introToPlay);


        if(introFileName.equals("")) {
            this.playImpl(view);
            return;
        }

        AssetFileDescriptor introFileSource=null;
        try {
            introFileSource = getAssets().openFd("mas-intro/"+introFileName);
            player.playIntro(introFileSource);
            // Set after playIntro starts; on completion the play button is restored and the
            // current phrase starts.
            player.setOnCompletedListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setButtonActive(playButton);
                    MenuActivity.this.playImpl(view);
                }
            });
        } catch (IOException e) {
            setButtonActive(playButton);
            this.playImpl(view);
        }
    }

    /**
     * Opens the Polish and Chinese audio assets for currentWord and hands them to the player mode
     * chosen by the level. The completion listener calls next, which calls back into this method,
     * so phrases play in a loop until resources run out.
     */
    private void playImpl(View view) {
        Context ctx = this.getApplicationContext();
        if(ctx == null)
            return;

        ImageButton playButton = findViewById(R.id.playButton);
        ImageButton pauseButton = findViewById(R.id.pauseButton);

        String currentWord_ch = "phr_" + this.currentWord + "_ch";
        String currentWord_py = "phr_" + this.currentWord + "_py";
        String currentWord_pl = "phr_" + this.currentWord + "_pl";
        String currentWord_pl_file = "phr_" + this.currentWord + "_pl_file";
        String currentWord_ch_file = "phr_" + this.currentWord + "_ch_file";

        String[] currentMusicIds = new String[]{currentWord_ch, currentWord_py, currentWord_pl, currentWord_pl_file, currentWord_ch_file};


        // Indexes 3 and 4 are the Polish and Chinese audio keys in the order the array is built
        // above.
        String plToPlay=currentMusicIds[3];
        String chToPlay=currentMusicIds[4];

        int polishFileToPlay = getResources().getIdentifier(plToPlay, "string", getPackageName());
        int chineseFileToPlay = getResources().getIdentifier(chToPlay, "string", getPackageName());

        // no more phrases: step back to the last existing one
        if(polishFileToPlay == 0 || chineseFileToPlay==0){
            // Example: with phrases 0 to 29 defined, next moves to 30, no "phr_30_pl_file" exists,
            // and the index returns to 29 without starting audio, which ends the automatic chain.
            currentWord.set(currentWord.get() - 1);
            seekBar.setProgress(currentWord.get());
            return;
        }

        this.updateTexts();

        String polishFileName = getResources().getString(polishFileToPlay);
        String chineseFileName = getResources().getString(chineseFileToPlay);

        // A resource that exists but is empty resets the whole screen to the first phrase; the
        // buttons are not restored here.
        if(polishFileName.equals("")||chineseFileName.equals("")) {
            seekBar.setProgress(0);
            this.stopImpl();//TODO: pokazac blad
            return;
        }

        AssetFileDescriptor polishFileSource=null;
        AssetFileDescriptor chineseFileSource=null;
        try {
            polishFileSource = getAssets().openFd(polishFileName);
            chineseFileSource = getAssets().openFd(chineseFileName);
            // A widget update broadcast goes out before each phrase starts playing.
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(intent);
            this.setButtonInactive(playButton);
            this.setButtonActive(pauseButton);

            // Each level calls its own player method; the three completion listeners are identical
            // and chain to the next phrase.
            if(fileType.equals("A")){
                player.playMAS_A(polishFileSource, chineseFileSource);
                player.setOnCompletedListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        setButtonActive(playButton);
                        next(view);
                    }
                });
            } else if(fileType.equals("B")){
                player.playMAS_B(polishFileSource, chineseFileSource);
                player.setOnCompletedListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        setButtonActive(playButton);
                        next(view);
                    }
                });
            } else if(fileType.equals("C")){
                player.playMAS_C(polishFileSource, chineseFileSource);
                player.setOnCompletedListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        setButtonActive(playButton);
                        next(view);
                    }
                });
            }

        } catch (IOException e) {
            // A failed asset open only prints the trace; the buttons keep the state they had
            // before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Draws the screen for index 0 without reading currentWord, so it can run before the seek bar
     * exists, as in onCreate; the labels are fixed at 1 and 2.
     */
    private void setStartupView() {

        String currentWord_ch = "phr_" + 0 + "_ch";
        String currentWord_py = "phr_" + 0 + "_py";
        String currentWord_pl = "phr_" + 0 + "_pl";
        String currentWord_pl_file = "phr_" + 0 + "_pl_file";
        String currentWord_ch_file = "phr_" + 0 + "_ch_file";

        int next = 1;

        String nextWord_ch = "phr_" + next + "_ch";
        String nextWord_py = "phr_" + next + "_py";
        String nextWord_pl = "phr_" + next + "_pl";
        String nextWord_pl_file = "phr_" + next + "_pl_file";
        String nextWord_ch_file = "phr_" + next + "_ch_file";

        String[] currentMusicIds = new String[]{currentWord_ch, currentWord_py, currentWord_pl, currentWord_pl_file, currentWord_ch_file};
        String[] nextMusicIds = new String[]{nextWord_ch, nextWord_py, nextWord_pl, nextWord_pl_file, nextWord_ch_file};


        int white = getColor(R.color.primaryWhite);

        View greyDividerTopLeft = findViewById(R.id.topLeftDivider);
        greyDividerTopLeft.setBackgroundColor(white);

        View greyDividerTopRight = findViewById(R.id.dividertopright2);
        greyDividerTopRight.setBackgroundColor(white);

        TextView lblCurr = findViewById(R.id.masCurrNumber);
        lblCurr.setText("1");

        TextView lblNext = findViewById(R.id.masNextNumber);
        lblNext.setText("2");

        TextView lblPrev = findViewById(R.id.masPrevNumber);
        lblPrev.setText("");

        this.clearTextView(PanelLevel.TOP, LanguageType.POLISH);
        this.clearTextView(PanelLevel.TOP, LanguageType.PINYIN);
        this.clearTextView(PanelLevel.TOP, LanguageType.CHINESE);

        this.setTextView(PanelLevel.MIDDLE, LanguageType.CHINESE, currentMusicIds);
        this.setTextView(PanelLevel.MIDDLE, LanguageType.PINYIN, currentMusicIds);
        this.setTextView(PanelLevel.MIDDLE, LanguageType.POLISH, currentMusicIds);

        this.setTextView(PanelLevel.BOTTOM, LanguageType.PINYIN, nextMusicIds);
        this.setTextView(PanelLevel.BOTTOM, LanguageType.CHINESE, nextMusicIds);
        this.setTextView(PanelLevel.BOTTOM, LanguageType.POLISH, nextMusicIds);

    }

    /**
     * Leaves the index at 0 after redrawing, so the next play starts from the first phrase.
     */
    private void stopImpl() {
        player.stop();
        this.setStartupView();
        currentWord.set(0);
    }

    /**
     * Setting the progress to 0 already redraws through the seek bar listener; stopImpl then halts
     * audio and sets the index to 0 again.
     */
    public void stop(View view) {
        ImageButton pauseButton = findViewById(R.id.pauseButton);
        ImageButton playButton = findViewById(R.id.playButton);
        this.setButtonInactive(pauseButton);
        this.setButtonActive(playButton);
        seekBar.setProgress(0);
        this.stopImpl();
    }
}
