package dev.quaberia.worldloader.mixin;

import dev.quaberia.worldloader.InitialStartRegionExperiment;
import dev.quaberia.worldloader.ReducedStartRegionAccess;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin implements ReducedStartRegionAccess {
    /** Set when the reduced ticket was placed, so only that ticket is removed, and only once. */
    @Unique
    private volatile boolean quabeRiaWorldLoader$reducedStartRegion;

    /** While a session is armed the player picks the spawn anyway, so only 3x3 chunks are prepared. */
    @ModifyConstant(method = "method_3774", constant = @Constant(intValue = 11))
    private int quabeRiaWorldLoader$reduceStartTicketLevel(int level) {
        if (!InitialStartRegionExperiment.isArmed()) return level;
        quabeRiaWorldLoader$reducedStartRegion = true;
        return 2;
    }

    /** The wait must match the ticket: level 2 loads 9 chunks, not 441. */
    @ModifyConstant(method = "method_3774", constant = @Constant(intValue = 441))
    private int quabeRiaWorldLoader$reduceStartChunkCount(int chunks) {
        return quabeRiaWorldLoader$reducedStartRegion ? 9 : chunks;
    }

    @Override
    public boolean quabeRiaWorldLoader$consumeReducedStartRegionTicket() {
        boolean reduced = quabeRiaWorldLoader$reducedStartRegion;
        quabeRiaWorldLoader$reducedStartRegion = false;
        return reduced;
    }
}
