/*
 * Lazily builds one shared SoundPool for effects and one MediaPlayer for the current track, finds
 * each raw resource by name and scales both by the saved volume. The volume keys step
 * GameSettings.volume and apply it to the playing music at once, while effects pick it up on their
 * next play.
 */
package migupak.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import migupak.app.AppHelper;

/**
 * Plays the game's sounds (res/raw/sound{id}) through a SoundPool and its music (res/raw/music{id})
 * through a MediaPlayer, at GameSettings.volume out of GameSettings.MAX_VOLUME.
 */
public class SoundManager {

    public static MediaPlayer musicPlayer = null;
    public static int musicId = 0;
    public static SoundPool soundPool = null;
    /** Game sound id to SoundPool sample id, for samples already asked to load. */
    private static final SparseIntArray samples = new SparseIntArray();

    private static int rawId(String prefix, int id) {
        Context context = AppHelper.context;
        // getIdentifier gives 0 when no resource has that name: id 8 resolves "sound8" to
        // R.raw.sound8, while an unknown id gives 0.
        return context.getResources().getIdentifier(prefix + id, "raw", context.getPackageName());
    }

    private static float volume() {
        // The float cast keeps the fraction: volume 5 gives 0.5f, where integer division would
        // give 0.
        return GameSettings.volume / (float) GameSettings.MAX_VOLUME;
    }

    /** loop as SoundPool takes it: 0 plays once, -1 repeats until stopped. */
    public static void playSound(int id, final int loop) {
        if (!GameSettings.soundOn) {
            return;
        }
        if (soundPool == null) {
            // Up to 4 effects play at once, mixed into the music stream.
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
        int sampleId = samples.get(id);
        // SparseIntArray gives 0 for an id never stored, which this check reads as not loaded yet.
        if (sampleId != 0) {
            soundPool.play(sampleId, volume(), volume(), 1, loop, 1f);
            return;
        }
        int resId = rawId("sound", id);
        if (resId == 0) {
            return;
        }
        // A sample plays only once loaded, so the first request plays when loading completes.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int loadedId, int status) {
                // Status 0 means the load succeeded; the sample plays at priority 1 and normal
                // rate.
                if (status == 0) {
                    pool.play(loadedId, volume(), volume(), 1, loop, 1f);
                }
            }
        });
        samples.put(id, soundPool.load(AppHelper.context, resId, 1));
    }

    /** Starts track musicId from the beginning, looping, when music is on. */
    public static void playMusic() {
        // The old player is released even when music is off, so calling this with musicOn false
        // stops the track.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        int resId = rawId("music", musicId);
        if (!GameSettings.musicOn || resId == 0) {
            return;
        }
        musicPlayer = MediaPlayer.create(AppHelper.context, resId);
        // create returns null when the track can't be prepared.
        if (musicPlayer != null) {
            musicPlayer.setLooping(true);
            musicPlayer.setVolume(volume(), volume());
            musicPlayer.start();
        }
    }

    public static void volumeUp() {
        if (GameSettings.volume < GameSettings.MAX_VOLUME) {
            ++GameSettings.volume;
        }
        applyVolume();
    }

    public static void volumeDown() {
        if (GameSettings.volume > 0) {
            --GameSettings.volume;
        }
        applyVolume();
    }

    private static void applyVolume() {
        if (musicPlayer != null) {
            musicPlayer.setVolume(volume(), volume());
        }
    }
}
