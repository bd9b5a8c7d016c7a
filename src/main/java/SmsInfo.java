import javax.microedition.midlet.MIDlet;

/** The phone's SIM and the SMS parameters of the application properties. */
class SmsInfo
{
    private final MIDlet midlet;

    SmsInfo(MIDlet midlet) throws ClassNotFoundException
    {
        this.midlet = midlet;
    }

    static int simState() { return 1; }

    static String imsi() { return ""; }

    static String imei() { return ""; }

    static String brand() { return ""; }

    static String model() { return ""; }

    static String version() { return ""; }

    static String[] smsParams(int channel) { return new String[] {"", ""}; }

    final String[] smsParams(int index, int code) { return new String[] {"", ""}; }
}
