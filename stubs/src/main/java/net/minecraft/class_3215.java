// Stand-in for Minecraft's ServerChunkManager: keeps tickets and loaded chunks; a level-L ticket loads
// (2L - 1)^2 chunks: 441 at 11, 9 at 2.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3215 {
    private final class_2794 generator;
    private final class_7138 noiseConfig;
    private final Set<Ticket> tickets = ConcurrentHashMap.newKeySet();
    private final Set<class_1923> loaded = ConcurrentHashMap.newKeySet();

    public class_3215(class_2794 generator, class_7138 noiseConfig) {
        this.generator = generator;
        this.noiseConfig = noiseConfig;
    }

    public class_2794 method_12129() {
        return generator;
    }

    public class_7138 method_41248() {
        return noiseConfig;
    }

    /**
     * Chunks are only recorded as loaded, with nothing generated, unlike the game, which generates
     * them.
     */
    public <T> void addTicket(class_3230<T> type, class_1923 pos, int level, T argument) {
        tickets.add(new Ticket(type, pos, level, argument));
        class_156.method_18349().execute(() -> {
            for (int z = pos.z() - level + 1; z < pos.z() + level; z++) {
                for (int x = pos.x() - level + 1; x < pos.x() + level; x++) load(new class_1923(x, z));
            }
        });
    }

    /**
     * Removing a ticket never unloads its chunks here, whereas the game unloads chunks that no
     * ticket keeps.
     */
    public <T> void method_17300(class_3230<T> type, class_1923 pos, int level, T argument) {
        tickets.remove(new Ticket(type, pos, level, argument));
    }

    public Set<Ticket> tickets() {
        return tickets;
    }

    void load(class_1923 pos) {
        loaded.add(pos);
    }

    public int loadedChunkCount() {
        return loaded.size();
    }

    public record Ticket(class_3230<?> type, class_1923 pos, int level, Object argument) {
    }
}
