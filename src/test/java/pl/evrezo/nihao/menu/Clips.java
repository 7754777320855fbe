package pl.evrezo.nihao.menu;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stands in for the device's player through ShadowMediaPlayer: gives each asset clip a duration
 * (intros 1000 ms, Polish 500 ms, Chinese 800 ms) and records the clips that the app starts.
 */
final class Clips {
    private final Map<DataSource, String> names = new HashMap<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    Clips(Context context) throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String dir : new String[]{"mas-intro", "srs-intros", "phrases"}) {
            for (String file : context.getAssets().list(dir)) {
                try (AssetFileDescriptor clip = context.getAssets().openFd(dir + "/" + file)) {
                    names.put(DataSource.toDataSource("asset@" + clip.getStartOffset()), file.replace(".wav", ""));
                }
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String name = names.get(source);
            return new ShadowMediaPlayer.MediaInfo(name.startsWith("intro") ? 1000 : name.startsWith("pl") ? 500 : 800, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The clips started so far, in order; AudioPlayer sets a completion listener on each one it starts. */
    List<String> started() {
        return players.stream().filter(p -> p.getOnCompletionListener() != null)
                .map(p -> names.get(p.getDataSource())).collect(Collectors.toList());
    }

    /** The clip started last. */
    String last() {
        List<String> started = started();
        return started.get(started.size() - 1);
    }

    /** Forgets the clips started so far. */
    void clear() {
        players.clear();
    }

    /** Whether every player made so far is released. */
    boolean released() {
        return players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END);
    }

    boolean playing() {
        return players.stream().anyMatch(ShadowMediaPlayer::isReallyPlaying);
    }
}
