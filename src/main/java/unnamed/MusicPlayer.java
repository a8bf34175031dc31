package unnamed;

import java.io.IOException;

import com.samsung.util.AudioClip;

// Background music: one looping MIDI clip at a time (volume 0 = off, 2 = on).
public final class MusicPlayer
{
    private static final int LOOPS = 255;
    public int volume = 2;
    public AudioClip player;
    private boolean paused;

    public final void play(String name)
    {
        // Stopping first means a clip that fails to load leaves nothing playing and player null.
        stop();
        try {
            AudioClip clip = new AudioClip(AudioClip.TYPE_MIDI, name);
            clip.play(LOOPS, volume);
            // player is set only after play has started.
            player = clip;
        } catch (IOException e) {
            player = null;
        }
    }

    public final void stop()
    {
        if (player != null) {
            player.stop();
            player = null;
        }
        paused = false;
    }

    public final void pause()
    {
        if (player != null && !paused) {
            player.pause();
            paused = true;
        }
    }

    public final void resume()
    {
        if (player != null && paused) {
            player.resume();
            paused = false;
        }
    }

    // AudioClip takes its volume when it starts: restart the clip at the new volume, or stop it at 0.
    public final void applyVolume()
    {
        if (player == null) {
            return;
        }
        if (volume == 0) {
            stop();
            return;
        }
        // Restarting plays the clip from its beginning at the new volume.
        player.stop();
        player.play(LOOPS, volume);
        paused = false;
    }

    // Every tick while the game runs: a clip paused while the game was suspended plays on.
    public final void update()
    {
        // This does nothing unless a clip exists and is paused.
        resume();
    }
}
