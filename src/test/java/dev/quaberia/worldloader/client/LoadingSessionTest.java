/*
 * Exercises LoadingSession's stage rules without a game. Each test starts a session with a
 * one-second minimum and then calls the stage methods in and out of order. The preview may be
 * requested only once the world is ready and the minimum has passed, progress holds at 0.92 until
 * the world is ready, and apply can begin again after a failure but not while already applying.
 */
package dev.quaberia.worldloader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaberia.worldloader.WorldLoaderConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The stage rules the overlay rests on. */
class LoadingSessionTest {
    @BeforeEach
    void startWithTheShortestMinimum() {
        WorldLoaderConfig.setMinimumGenerationSeconds(1);
        // start puts the session in GENERATING before each test.
        LoadingSession.start();
    }

    private static void waitOutTheMinimum() throws InterruptedException {
        // Fifty milliseconds beyond the one-second minimum, so the minimum has passed when this
        // returns.
        Thread.sleep(1_050);
    }

    @Test
    void outOfOrderCallsAreIgnored() {
        LoadingSession.previewReceived();
        LoadingSession.finishPreviewTransition();
        // No preview was requested, so the preview calls are ignored and apply cannot begin.
        assertFalse(LoadingSession.beginApply());
        // Neither the join alone nor the minimum alone lets the preview be requested.
        LoadingSession.signalWorldReady();
        assertFalse(LoadingSession.beginPreviewRequest());
        assertEquals(LoadingSession.Stage.GENERATING, LoadingSession.stage());
    }

    @Test
    void progressStopsAt92PercentUntilTheWorldIsReady() throws InterruptedException {
        waitOutTheMinimum();
        // With the minimum over but the world not ready, progress stays at exactly 0.92.
        assertEquals(0.92F, LoadingSession.visualProgress());
        assertFalse(LoadingSession.beginPreviewRequest());
        LoadingSession.signalWorldReady();
        assertEquals(1.0F, LoadingSession.visualProgress());
        assertEquals("World generated", LoadingSession.phaseText());
    }

    @Test
    void skipIsRefusedWhileApplyingAndARetryIsAllowedAfterAFailure() throws InterruptedException {
        LoadingSession.signalWorldReady();
        waitOutTheMinimum();
        assertTrue(LoadingSession.beginPreviewRequest());
        LoadingSession.previewReceived();
        LoadingSession.finishPreviewTransition();
        assertTrue(LoadingSession.beginApply());
        assertFalse(LoadingSession.canSkip());
        // A second beginApply while APPLYING returns false, so one choice is not sent twice.
        assertFalse(LoadingSession.beginApply());

        // A blank reason gives the generic message checked below.
        LoadingSession.spawnFailed(" ");
        assertEquals("Could not set world spawn", LoadingSession.message());
        assertTrue(LoadingSession.canSkip());
        // After the failure, apply may start again.
        assertTrue(LoadingSession.beginApply());
    }
}
