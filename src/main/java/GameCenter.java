/** The game centre entry of the title menu. */
final class GameCenter
{
    static String getTitle()
    {
        return "QQ\u6e38\u620f\u4e2d\u5fc3";
    }
}
