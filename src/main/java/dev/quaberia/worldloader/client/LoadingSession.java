/*
 * Tracks one client-side world loading session as static state shared by the connection callbacks
 * and the code driving the overlay. start arms InitialStartRegionExperiment and enters GENERATING.
 * A join sets worldReady, and once visual progress reaches 1, beginPreviewRequest,
 * previewReceived, finishPreviewTransition, beginApply and spawnApplied advance the session
 * through REQUESTING_PREVIEW, TRANSITIONING, SELECTING, APPLYING and APPLIED. spawnFailed moves it
 * to ERROR, from which beginApply can retry; each transition checks the current stage, so
 * out-of-order calls do nothing. finish or abort resets the state and disarms the experiment.
 */
package dev.quaberia.worldloader.client;

import dev.quaberia.worldloader.InitialStartRegionExperiment;
import dev.quaberia.worldloader.WorldLoaderConfig;

public final class LoadingSession {
    private static volatile boolean active;
    private static volatile boolean worldReady;

    public enum Stage {
        IDLE,
        GENERATING,
        REQUESTING_PREVIEW,
        TRANSITIONING,
        SELECTING,
        APPLYING,
        APPLIED,
        ERROR
    }

    private static volatile Stage stage = Stage.IDLE;
    private static volatile long startedAtNanos;
    private static volatile long requestStartedAtNanos;
    private static volatile long applyStartedAtNanos;
    private static volatile long visualSeed;
    private static volatile String message = "";

    private LoadingSession() {
    }

    public static synchronized void start() {
        active = true;
        worldReady = false;
        stage = Stage.GENERATING;
        startedAtNanos = System.nanoTime();
        requestStartedAtNanos = 0L;
        applyStartedAtNanos = 0L;
        // Mixes the start time with a fixed constant so each session gets its own value for
        // visuals.
        visualSeed = startedAtNanos ^ 0x48A5C31D9B7EL;
        message = "";
        InitialStartRegionExperiment.arm();
    }

    public static boolean isActive() {
        return active;
    }

    public static Stage stage() {
        return stage;
    }

    public static long visualSeed() {
        return visualSeed;
    }

    public static boolean isWorldReady() {
        return worldReady;
    }

    /**
     * Skipping is refused once the apply request is under way or confirmed.
     */
    public static boolean canSkip() {
        Stage current = stage;
        return active && current != Stage.APPLYING && current != Stage.APPLIED;
    }

    /**
     * Progress is elapsed time divided by the configured minimum, capped at 0.92 until the world
     * is ready. Example: with a 5 s minimum, 2.5 s elapsed gives 0.5; after 10 s without a join it
     * stays at 0.92.
     */
    public static float visualProgress() {
        if (!active) return 0.0f;
        float elapsed = (float) (System.nanoTime() - startedAtNanos)
                / WorldLoaderConfig.minimumGenerationNanos();
        float cap = worldReady ? 1.0f : 0.92f;
        return Math.min(Math.max(elapsed, 0.0f), cap);
    }

    /**
     * Since progress stays at 0.92 until the join, the last text shown before readiness is
     * "Preparing spawn area...".
     */
    public static String phaseText() {
        float progress = visualProgress();
        if (worldReady && progress >= 1.0f) return "World generated";
        if (progress < 0.18f) return "Forming continents...";
        if (progress < 0.38f) return "Raising mountains...";
        if (progress < 0.58f) return "Carving shorelines...";
        if (progress < 0.78f) return "Painting regions...";
        return "Preparing spawn area...";
    }

    public static void signalWorldReady() {
        if (active) worldReady = true;
    }

    public static synchronized boolean beginPreviewRequest() {
        // All conditions must hold: the session is still in GENERATING, the join has been seen,
        // and the full minimum time has elapsed.
        if (!active || stage != Stage.GENERATING || !worldReady || visualProgress() < 1.0f) return false;
        stage = Stage.REQUESTING_PREVIEW;
        requestStartedAtNanos = System.nanoTime();
        return true;
    }

    public static synchronized void previewReceived() {
        if (!active || stage != Stage.REQUESTING_PREVIEW) return;
        stage = Stage.TRANSITIONING;
        requestStartedAtNanos = 0L;
    }

    public static synchronized void finishPreviewTransition() {
        if (active && stage == Stage.TRANSITIONING) stage = Stage.SELECTING;
    }

    /**
     * The requestStartedAtNanos > 0 check keeps a reset timestamp from being read as a start time.
     */
    public static boolean hasPreviewTimedOut() {
        return stage == Stage.REQUESTING_PREVIEW
                && requestStartedAtNanos > 0L
                && System.nanoTime() - requestStartedAtNanos >= WorldLoaderConfig.previewTimeoutNanos();
    }

    public static synchronized boolean beginApply() {
        // ERROR is accepted so that a failed attempt can be retried.
        if (!active || (stage != Stage.SELECTING && stage != Stage.ERROR)) return false;
        stage = Stage.APPLYING;
        applyStartedAtNanos = System.nanoTime();
        message = "Setting world spawn...";
        return true;
    }

    public static boolean hasApplyTimedOut() {
        return stage == Stage.APPLYING
                && applyStartedAtNanos > 0L
                && System.nanoTime() - applyStartedAtNanos >= WorldLoaderConfig.applyTimeoutNanos();
    }

    public static synchronized void spawnApplied(int x, int y, int z) {
        if (!active || stage != Stage.APPLYING) return;
        applyStartedAtNanos = 0L;
        message = "World spawn set to " + x + ", " + y + ", " + z;
        stage = Stage.APPLIED;
    }

    public static synchronized void spawnFailed(String reason) {
        // A preview failure or timeout also ends here, so REQUESTING_PREVIEW is accepted too.
        if (!active || (stage != Stage.REQUESTING_PREVIEW && stage != Stage.APPLYING)) return;
        applyStartedAtNanos = 0L;
        message = reason == null || reason.isBlank() ? "Could not set world spawn" : reason;
        stage = Stage.ERROR;
    }

    public static String message() {
        return message;
    }

    /**
     * Disarms the experiment first, then clears state. startedAtNanos and visualSeed are left as
     * they were until the next start.
     */
    public static synchronized void finish() {
        InitialStartRegionExperiment.disarm();
        active = false;
        worldReady = false;
        stage = Stage.IDLE;
        requestStartedAtNanos = 0L;
        applyStartedAtNanos = 0L;
        message = "";
    }

    public static synchronized void abort() {
        finish();
    }
}
