/*
 * Logging entry points whose bodies are all empty, so calls such as the one in ExceptionUtil drop
 * their arguments and record nothing.
 */
package no.evvitix.apps.asko.varetelling.util;

public class LogUtil {

    public static void e(String klassenavn, Throwable e) {
    }

    public static void d(String klassenavn, Throwable e) {
    }

    public static void d(String klassenavn, String melding) {
    }

    public static void i(String klassenavn, Throwable e) {
    }

    public static void i(String klassenavn, String melding) {
    }
}
