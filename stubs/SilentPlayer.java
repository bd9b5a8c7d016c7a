import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Stand-in for a sound device: the player MusicPlayer falls back to when the host has no audio
 * output (MicroEmulator's MIDI player cannot open a line on a machine without one). It keeps the
 * player states and plays nothing.
 */
final class SilentPlayer implements Player
{
    private int state = REALIZED;

    public void realize() { }

    public void prefetch() { }

    public void start() { this.state = STARTED; }

    public void stop() { this.state = PREFETCHED; }

    public void deallocate() { this.state = REALIZED; }

    public void close() { this.state = CLOSED; }

    public long setMediaTime(long time) { return 0L; }

    public long getMediaTime() { return 0L; }

    public int getState() { return this.state; }

    public long getDuration() { return TIME_UNKNOWN; }

    public String getContentType() { return "audio/midi"; }

    public void setLoopCount(int count) { }

    public void addPlayerListener(PlayerListener listener) { }

    public void removePlayerListener(PlayerListener listener) { }

    public Control[] getControls() { return new Control[0]; }

    public Control getControl(String type) { return null; }
}
