package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Utility functions relating to stack traces.
 */
public class StackTraceUtils {

    /**
     * Prints the error's stack trace and also returns it as a string.
     */
    public static String getStackTraceString(Throwable error) {
        if (error == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The trace is written twice: once to standard error and once into the buffer returned
            // as the result. Closing a ByteArrayOutputStream does not affect toString.
            error.printStackTrace();
            error.printStackTrace(new PrintStream(baos));
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                // Do nothing.
            }
        }
        return baos.toString();
    }

}
