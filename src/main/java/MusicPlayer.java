import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI track at a time through the media API. load keeps player set once a track has
 * loaded and does not reload the track already loaded; source names it.
 */
final class MusicPlayer
{
    int volume = 0;
    Player player = null;
    Object source = null;

    final void load(String name)
    {
        if (name.equals(this.source) && this.player != null) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream(name);
            Player next = Manager.createPlayer(in, "audio/midi");
            next.realize();
            stop();
            this.player = next;
            this.source = name;
        } catch (Exception e) {
            // No sound output on this device: a silent player keeps the states.
            stop();
            this.player = new SilentPlayer();
            this.source = name;
        }
    }

    final void stop()
    {
        if (this.player != null) {
            try {
                this.player.stop();
                this.player.deallocate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
