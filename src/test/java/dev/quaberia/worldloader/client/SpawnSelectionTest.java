package dev.quaberia.worldloader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaberia.worldloader.StandInWorld;
import dev.quaberia.worldloader.WorldLoaderConfig;
import dev.quaberia.worldloader.network.SpawnSelectionNetworking;

import net.minecraft.class_3222;
import net.minecraft.class_6544;

import org.junit.jupiter.api.Test;

/** The preview and the spawn choice, as the overlay and the networking join them in the game. */
class SpawnSelectionTest {
    /** Sea west of x 0, land east of it: two faces of the cube show water, two land. */
    private static final class_6544.class_6552 COAST = new class_6544.class_6552(0L) {
        @Override
        public int terrainHeight(int x, int z) {
            return x < 0 ? 40 : 70;
        }
    };

    @Test
    void previewIsShownThenALandCellBecomesTheSpawn() {
        WorldLoaderConfig.setMinimumGenerationSeconds(1);
        SpawnSelectionNetworking.registerServerReceiver();
        SpawnSelectionNetworking.registerClientReceiver();
        class_3222 player = StandInWorld.join(COAST);
        StandInWorld.openOverlay();
        StandInWorld.await(() -> LoadingSession.stage() == LoadingSession.Stage.SELECTING);
        assertTrue(text().contains("Choose the worldspawn\nSelect a visible location on the real vanilla terrain"));

        assertTrue(click(10, 10).contains("Click a visible face of the world"));
        assertTrue(click(460, 260).contains("That cell is water - pick land to spawn on"));
        // Half a turn brings the land faces round; a drag selects nothing.
        assertTrue(StandInWorld.GAME.command("drag 100 400 362 400").isEmpty() && text().contains("That cell is water"));
        assertTrue(click(460, 260).contains("Selected map cell"));

        StandInWorld.GAME.command("key 257");
        StandInWorld.await(() -> LoadingSession.stage() == LoadingSession.Stage.APPLIED);
        String[] spawn = LoadingSession.message().replace("World spawn set to ", "").split(", ");
        assertEquals(70, Integer.parseInt(spawn[1]));
        assertEquals(Integer.parseInt(spawn[0]), player.method_31477());
        assertEquals(Integer.parseInt(spawn[2]), player.method_31479());
        assertEquals(70.0, player.y());
        // The overlay holds the message for 24 ticks, then closes.
        StandInWorld.await(() -> StandInWorld.CLIENT.field_1755 == null);
        assertEquals(LoadingSession.Stage.IDLE, LoadingSession.stage());
    }

    private static String click(int x, int y) {
        StandInWorld.GAME.command("click " + x + " " + y);
        return text();
    }

    private static String text() {
        return StandInWorld.GAME.command("text");
    }
}
