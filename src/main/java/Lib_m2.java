public class Lib_m2 {

    /**
     * Hands the URL to the phone. Returns -1 when the MIDlet must exit before the phone can handle
     * it, and 0 otherwise or when the phone refused it.
     */
    public static int platform_request(String url) {

        try {
            if (FW.fw.platformRequest(url)) {
                return -1;
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
