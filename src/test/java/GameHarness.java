import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator without a window (record stores in memory) and drives it
 * with key events, as a player would. Each test class runs in its own JVM (see the pom), so one
 * game per class.
 */
final class GameHarness
{
    static Sanguo2 midlet;
    static SpriteUtil game;

    /** Starts the game and waits for the title menu, skipping the rest of the intro. */
    static SpriteUtil start() throws InterruptedException
    {
        Headless.main(new String[] {"--appclassloader", "system", "Sanguo2"});
        midlet = (Sanguo2) MIDletBridge.getCurrentMIDlet();
        try {
            // The MIDlet keeps its canvas private; the display's current screen is per MIDlet
            // thread in the emulator, so the field is read.
            java.lang.reflect.Field canvas = Sanguo2.class.getDeclaredField("gameCanvas");
            canvas.setAccessible(true);
            game = (SpriteUtil) canvas.get(midlet);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitFor("the title", new Check() { public boolean ok() { return SpriteUtil.state == 3; } });
        game.introTick = 95;
        frames(3);
        return game;
    }

    /** A key pressed and released. */
    static void key(int code) throws InterruptedException
    {
        game.keyPressed(code);
        game.keyReleased(code);
        frames(2);
    }

    /** A key held for some frames. */
    static void hold(int code, int frameCount) throws InterruptedException
    {
        game.keyPressed(code);
        frames(frameCount);
        game.keyReleased(code);
        frames(1);
    }

    static void frames(int count) throws InterruptedException
    {
        int until = SpriteUtil.frameCounter + count;
        long deadline = System.currentTimeMillis() + 200L * count + 2000L;
        while (SpriteUtil.frameCounter < until && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    static void waitState(final int state) throws InterruptedException
    {
        waitFor("state " + state, new Check() { public boolean ok() { return SpriteUtil.state == state; } });
    }

    interface Check
    {
        boolean ok();
    }

    static void waitFor(String what, Check check) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 30000L;
        while (!check.ok()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + " (state " + SpriteUtil.state + ")");
            }
            Thread.sleep(20);
        }
    }
}
