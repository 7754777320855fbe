/*
 * Plays a Polish clip and a Chinese clip in a scripted sequence with pauses, driven by a plan
 * array of step codes. A public play method stores both clips, sets the long-pause length and runs
 * the step at indexOfPlay. From then on, each clip's completion callback or each Handler delay
 * advances indexOfPlay and runs the next step, so the plan moves forward without further calls.
 * Only one MediaPlayer is held in mPlayer, and each new clip releases the previous one. The END
 * step stops everything, resets the index to 0 and reports to the listener given to
 * setOnCompletedListener.
 */
package com.example.androidtutorial.be.main.be.main.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioPlayer {
    private MediaPlayer mPlayer;
    private AssetFileDescriptor plFile;
    private AssetFileDescriptor chFile;

    private AtomicBoolean isPlaying = new AtomicBoolean(false);
    private AtomicInteger indexOfPlay = new AtomicInteger(0);

    private MediaPlayer.OnCompletionListener listener = null;

    /**
     * Long pause in ms. playMAS_A, playMAS_B and playSRS set it to the Chinese clip's duration,
     * falling back to 3000 if that clip cannot be prepared; playMAS_C fixes it at 3000.
     */
    private double durationLong = 0.0;
    /**
     * Small pause in ms; it starts at 0 and playSingleFilePair sets it to 0 again, so SM_BR steps
     * post with no delay.
     */
    private int durationShort = 0;

    private Handler waitHandler = null;
    private Runnable waitRunnable = null;

    /**
     * Example for plan A with a 2400 ms Chinese clip: Polish clip, zero-length pause, Chinese
     * clip, 2400 ms pause, Chinese clip again, 2400 ms pause, then END. Each plan has to end with
     * END, because every step advances the index without a bounds check.
     */
    private final String[] playPlan_A = {"PL", "SM_BR", "CH", "LNG_BRK", "CH", "LNG_BRK", "END"};
    private final String[] playPlan_B = {"PL", "LNG_BRK", "CH", "LNG_BRK", "SM_BR", "END"};
    private final String[] playPlan_C = {"CH", "LNG_BRK", "END"};
    private final String[] playPlanSrs = {"PL", "SM_BR", "CH", "LNG_BRK", "END"};


    private String[] playPlan = null;

    /**
     * Starts from whatever indexOfPlay holds, which is 0 on first use and after any stop or END.
     */
    public void playMAS_A(AssetFileDescriptor polishFile, AssetFileDescriptor chineseFile) {

        this.plFile = polishFile;
        this.chFile = chineseFile;

        try {
            this.durationLong = calculateLongBreak(chineseFile, 0);

        } catch (IOException e) {
            this.durationLong = 3000;
        }

        this.playPlan = this.playPlan_A;
        this.executeTask(playPlan[indexOfPlay.get()]);
    }

    public void playMAS_B(AssetFileDescriptor polishFile, AssetFileDescriptor chineseFile) {
        this.plFile = polishFile;
        this.chFile = chineseFile;

        try {
            this.durationLong = calculateLongBreak(chineseFile, 0);

        } catch (IOException e) {
            this.durationLong = 3000;
        }

        this.playPlan = this.playPlan_B;
        this.executeTask(playPlan[indexOfPlay.get()]);
    }

    public void playMAS_C(AssetFileDescriptor polishFile, AssetFileDescriptor chineseFile) {
        this.plFile = polishFile;
        this.chFile = chineseFile;

        // Plan C begins with the Chinese clip, so no clip is probed here and the pause is a flat
        // 3000 ms.
        this.durationLong = 3000;

        this.playPlan = this.playPlan_C;
        this.executeTask(playPlan[indexOfPlay.get()]);
    }

    public void playIntro(AssetFileDescriptor introFile) {
        try {
            playSingleFile(introFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void playSRS(AssetFileDescriptor polishFile, AssetFileDescriptor chineseFile) {
        this.plFile = polishFile;
        this.chFile = chineseFile;

        try {
            this.durationLong = calculateLongBreak(chineseFile, 0);

        } catch (IOException e) {
            this.durationLong = 3000;
        }

        this.playPlan = this.playPlanSrs;
        this.executeTask(playPlan[indexOfPlay.get()]);

    }

    public void setOnCompletedListener(MediaPlayer.OnCompletionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        stopImpl();
        this.mPlayer = null;
    }

    /**
     * Maps a step code to a number and then to its action. An unknown code maps to -1 and does
     * nothing, so no callback is armed to advance the plan.
     */
    private void executeTask(String taskCode) {
        int code = -1;

        switch (taskCode) {
            case "PL":
                code = 0;
                break;
            case "SM_BR":
                code = 1;
                break;
            case "CH":
                code = 2;
                break;
            case "LNG_BRK":
                code = 3;
                break;
            case "BLITZ_BREAK":
                code = 4;
                break;
            case "END":
                code = 5;
                break;
            default:
                code = -1;
                break;
        }

        switch (code) {

            case 0:
                playMAS_PL();
                break;
            case 1:
                playMAS_SmallBreak();
                break;
            case 2:
                playMAS_CH();
                break;
            case 3:
                playMAS_LongBreak();
                break;
            case 4:
                playMAS_BlitzBreak();
                break;
            case 5:
                stopImpl();

                if (listener != null) {
                    // This runs after stopImpl has cleared mPlayer, so the listener receives null
                    // as the player.
                    listener.onCompletion(mPlayer);
                }
                break;

        }
    }


    /**
     * Releases mPlayer and replaces it with a newly prepared player. A positive customTimeout is
     * returned as is; otherwise the result is the clip length in milliseconds.
     */
    private int calculateLongBreak(AssetFileDescriptor assetFD, int customTimeout) throws IOException {
        if (mPlayer != null) {
            mPlayer.release();
        }
        this.mPlayer = new MediaPlayer();

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setDataSource(assetFD.getFileDescriptor(), assetFD.getStartOffset(), assetFD.getLength());
        mPlayer.prepare();

        // The player is already prepared before this check, so a custom timeout still leaves
        // mPlayer holding the given clip; playMAS_PL, for example, passes 3000.
        if (customTimeout > 0) {
            return customTimeout;
        }

        return this.mPlayer.getDuration();
    }

    private void playMAS_PL() {

        try {
            calculateLongBreak(plFile, 3000);
            playSingleFilePair(plFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void playMAS_CH() {

        try {
            playSingleFilePair(chFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playMAS_SmallBreak() {

        // Each pause gets a fresh Handler, kept in a field so that stopImpl can cancel the pending
        // step.
        this.waitHandler = new Handler();

        this.waitRunnable = new Runnable() {
            @Override
            public void run() {
                // Advances the shared index before running the next step, in the same way a clip's
                // completion does.
                executeTask(playPlan[indexOfPlay.incrementAndGet()]);
            }
        };

        this.waitHandler.postDelayed(waitRunnable, this.durationShort);

    }

    private void playMAS_BlitzBreak() {

        this.waitHandler = new Handler();

        this.waitRunnable = new Runnable() {
            @Override
            public void run() {
                executeTask(playPlan[indexOfPlay.incrementAndGet()]);
            }
        };

        this.waitHandler.postDelayed(waitRunnable, 1000);

    }

    private void playMAS_LongBreak() {

        this.waitHandler = new Handler();

        this.waitRunnable = new Runnable() {
            @Override
            public void run() {
                executeTask(playPlan[indexOfPlay.incrementAndGet()]);
            }
        };


        // The cast drops fractional milliseconds, so 2400.0 becomes 2400.
        this.waitHandler.postDelayed(waitRunnable, (int) this.durationLong);

    }

    private void playSingleFile(AssetFileDescriptor assetFD) throws IOException {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setScreenOnWhilePlaying(true);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setDataSource(assetFD.getFileDescriptor(), assetFD.getStartOffset(), assetFD.getLength());
        mPlayer.prepare();
        mPlayer.start();

        // The listener is attached after start(). On completion it stops and resets the player,
        // then calls the external listener, which has to be set by then.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                mPlayer.stop();
                mPlayer.reset();
                listener.onCompletion(mPlayer);
            }
        });

    }

    private void playSingleFilePair(AssetFileDescriptor assetFD) throws IOException {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setScreenOnWhilePlaying(true);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setDataSource(assetFD.getFileDescriptor(), assetFD.getStartOffset(), assetFD.getLength());
        mPlayer.prepare();

        this.durationShort = 0;

        mPlayer.start();

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                mPlayer.stop();
                mPlayer.reset();

                // For clip steps the index advances here, so a clip step is left only when its
                // audio finishes.
                executeTask(playPlan[indexOfPlay.incrementAndGet()]);
            }
        });

    }

    public void stop() {
        stopImpl();
    }

    /**
     * Resets the plan to its first step, cancels any pending pause so no later step fires, then
     * stops and frees the player. Each part is guarded, so it can be called when nothing is
     * playing.
     */
    private void stopImpl() {
        isPlaying.set(true);
        indexOfPlay.set(0);

        if (waitHandler != null) {
            waitHandler.removeCallbacks(waitRunnable);

            waitHandler = null;
            waitRunnable = null;
        }

        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
