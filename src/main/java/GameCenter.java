import javax.microedition.midlet.MIDlet;

/** The game centre entry of the title menu. */
final class GameCenter
{
    /** The application property that holds the game centre's address. */
    static final String URL_PROPERTY = "GameCenter-URL";

    static String getTitle()
    {
        return "QQ\u6e38\u620f\u4e2d\u5fc3";
    }

    /**
     * Hands the game centre's address to the phone, which decides what to do with it (a browser,
     * or nothing). Without the property there is nowhere to go and the title stays as it is.
     */
    static void open(MIDlet midlet)
    {
        String url = midlet.getAppProperty(URL_PROPERTY);
        if (url == null) {
            return;
        }
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
