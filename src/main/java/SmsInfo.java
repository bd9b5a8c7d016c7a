import javax.microedition.midlet.MIDlet;

/**
 * The phone's SIM and the SMS parameters of the purchase flow. The phone tells its IMSI, IMEI,
 * brand, model and version through system properties; the SMS texts and addresses come from the
 * application properties (the JAD), so a build can change them without new code.
 */
class SmsInfo
{
    /** The static lookups read the application properties of the one running MIDlet. */
    private static MIDlet midlet = null;

    /**
     * Fails when the phone has no messaging API, so the purchase flow knows early that it cannot
     * send.
     */
    SmsInfo(MIDlet midlet) throws ClassNotFoundException
    {
        Class.forName("javax.wireless.messaging.MessageConnection");
        SmsInfo.midlet = midlet;
    }

    /** 0 when the phone reports a SIM (its IMSI), 1 when it does not. */
    static int simState()
    {
        return imsi().length() > 0 ? 0 : 1;
    }

    static String imsi()
    {
        return property("phone.imsi");
    }

    static String imei()
    {
        return property("phone.imei");
    }

    static String brand()
    {
        return property("phone.brand");
    }

    static String model()
    {
        return property("phone.model");
    }

    static String version()
    {
        return property("phone.version");
    }

    /** A system property, or "" where the phone has none, so it can stand in a message. */
    private static String property(String name)
    {
        String value = System.getProperty(name);
        return value == null ? "" : value;
    }

    /** The SMS of a channel for a phone with a SIM: {text, address}. */
    static String[] smsParams(int channel)
    {
        return split(appProperty("SMS-Channel-" + channel));
    }

    /** The SMS of a purchase (index) of a game (code) for a phone without a SIM: {text, address}. */
    final String[] smsParams(int index, int code)
    {
        return split(appProperty("SMS-" + code + "-" + index));
    }

    private static String appProperty(String name)
    {
        String value = midlet == null ? null : midlet.getAppProperty(name);
        return value == null ? "" : value;
    }

    /** "text,address" into its two parts; a missing part is "". */
    private static String[] split(String value)
    {
        int comma = value.indexOf(',');
        if (comma < 0) {
            return new String[] {value, ""};
        }
        return new String[] {value.substring(0, comma), value.substring(comma + 1)};
    }
}
