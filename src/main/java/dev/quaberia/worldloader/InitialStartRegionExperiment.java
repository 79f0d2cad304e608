package dev.quaberia.worldloader;

/**
 * Armed while a loading session runs, so the integrated server that session starts prepares a
 * reduced start region. Set from the client thread and read from the server thread.
 */
public final class InitialStartRegionExperiment {
    private static volatile boolean armed;

    private InitialStartRegionExperiment() {
    }

    public static void arm() {
        armed = true;
    }

    public static void disarm() {
        armed = false;
    }

    public static boolean isArmed() {
        return armed;
    }
}
