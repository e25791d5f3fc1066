package com.bririren.pay;

import java.io.IOException;

/**
 * File helpers for the payment and update downloads.
 */
public final class PayUtils {

    /**
     * Sets the file's mode, for example "644", with the system's chmod.
     */
    public static void chmod(String mode, String path) {
        try {
            Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
