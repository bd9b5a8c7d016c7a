import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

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
            applyVolume();
        } catch (Exception e) {
            // No sound output on this device: a silent player keeps the states.
            stop();
            this.player = new SilentPlayer();
            this.source = name;
        }
    }

    /** Sets the player to volume 1 to 5 (20 to 100 percent); 0 leaves the device's own level. */
    final void applyVolume()
    {
        if (this.player != null && this.volume > 0) {
            VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(this.volume * 20);
            }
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
