package codec;

/**
 * How many playbacks in a row had their MediaCodec initialization time out.
 */
public class MediaCodecTimeout {

    private static int count = 0;

    public static synchronized int getCount() {
        return count;
    }

    public static synchronized void setCount(int value) {
        count = value;
    }

    public static synchronized void increaseCount() {
        count++;
    }
}
