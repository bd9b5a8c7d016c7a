/** Steps the purchase tests share: a campaign battle set up, and waits on the purchase flow. */
final class PurchaseSteps
{
    /** Runs the battle setup (state 99) for a campaign battle and waits until it is in state 50. */
    static void startBattle(SpriteUtil game, int battle) throws InterruptedException
    {
        game.battle.battleIndex = battle;
        game.setPendingState(99);
        GameHarness.waitState(99);
        GameHarness.waitState(50);
        Thread.sleep(300);
    }

    /**
     * A key pressed and released, then 300 ms: frameCounter stands still while the purchase flow
     * runs, so GameHarness.frames cannot count its frames.
     */
    static void key(SpriteUtil game, int code) throws InterruptedException
    {
        game.keyPressed(code);
        game.keyReleased(code);
        Thread.sleep(300);
    }

    /** Time for a line of the story to type out whole. */
    static void readLine() throws InterruptedException
    {
        Thread.sleep(1200);
    }

    /**
     * The full-game unlock and every artifact recorded as paid, which only a test may do: battles
     * then start without the purchase flow.
     */
    static void allPaid()
    {
        Storage.save(new byte[] {1}, "zbyz");
        Storage.save(new byte[] {1, 1, 1, 1, 1, 1}, "saveWqData");
    }

    /** Waits for the purchase flow's offer and turns it down with the right soft key. */
    static void turnDown(SpriteUtil game) throws InterruptedException
    {
        waitPhase(3);
        key(game, -7);
    }

    static void waitPhase(final int phase) throws InterruptedException
    {
        GameHarness.waitFor("phase " + phase, new GameHarness.Check() {
            public boolean ok() { return BattleState.phase == phase; } });
        Thread.sleep(200);
    }

    static void waitStep(final SpriteUtil game, final int step) throws InterruptedException
    {
        GameHarness.waitFor("step " + step, new GameHarness.Check() {
            public boolean ok() { return game.purchaseFlow.step == step; } });
    }
}
