import java.util.Random;

final class RandomUtil
{
    private static final Random random = new Random();

    /** 0 to n - 1. */
    static int next(int n)
    {
        return (random.nextInt() >>> 1) % n;
    }

    /** from to to, both included. */
    static int nextInt(int from, int to)
    {
        return from + next(to - from + 1);
    }
}
