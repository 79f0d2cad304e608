package dev.quaberia.worldloader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaberia.worldloader.StandInWorld;
import dev.quaberia.worldloader.WorldLoaderConfig;
import dev.quaberia.worldloader.network.SpawnSelectionNetworking;

import net.minecraft.class_6544;

import org.junit.jupiter.api.Test;

/** With a server that never answers, both requests time out and a failed send is reported. */
class OverlayTimeoutTest {
    private static void awaitError() {
        StandInWorld.await(() -> LoadingSession.stage() == LoadingSession.Stage.ERROR);
    }

    @Test
    void previewAndApplyTimeOutAndASendFailureIsReported() throws InterruptedException {
        WorldLoaderConfig.setMinimumGenerationSeconds(1);
        WorldLoaderConfig.setPreviewTimeoutSeconds(5);
        WorldLoaderConfig.setApplyTimeoutSeconds(5);
        // Only the client's channels: the server drops the requests.
        SpawnSelectionNetworking.registerClientReceiver();
        StandInWorld.join(new class_6544.class_6552(1L));
        StandInWorld.openOverlay();
        awaitError();
        assertEquals("The real terrain preview timed out", LoadingSession.message());

        // Without a preview every cell counts as land, so the click selects and Enter applies.
        StandInWorld.GAME.command("click 460 260");
        StandInWorld.GAME.command("key 257");
        assertEquals(LoadingSession.Stage.APPLYING, LoadingSession.stage());
        awaitError();
        assertEquals("The server timed out while preparing that spawn - try another location", LoadingSession.message());

        StandInWorld.CLIENT.disconnect();
        StandInWorld.GAME.command("key 257");
        assertEquals("Could not send the spawn request - try again", LoadingSession.message());
        assertTrue(StandInWorld.GAME.command("text").contains("Choose another worldspawn"));
    }
}
