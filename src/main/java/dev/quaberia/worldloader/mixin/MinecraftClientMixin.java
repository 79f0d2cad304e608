/*
 * Intercepts the client's screen changes to swap vanilla world-loading screens for
 * WorldLoadingScreen and keep them out while a LoadingSession is active. The method_29970 hook
 * starts a session only when the current screen is a class_525 and the incoming screen is one of
 * the four loading types. The method_1507 hook then holds our screen, dropping null and vanilla
 * loading screens, while any other screen aborts the session and is let through.
 */
package dev.quaberia.worldloader.mixin;

import dev.quaberia.worldloader.client.LoadingSession;
import dev.quaberia.worldloader.client.WorldLoadingScreen;

import net.minecraft.class_310;
import net.minecraft.class_3928;
import net.minecraft.class_424;
import net.minecraft.class_434;
import net.minecraft.class_435;
import net.minecraft.class_437;
import net.minecraft.class_525;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    /**
     * Gives access to method_1523 so a frame can be drawn at once, with false passed as
     * renderLevel.
     */
    @Invoker("method_1523")
    protected abstract void quabeRiaWorldLoader$renderImmediateFrame(boolean renderLevel);

    @Inject(method = "method_29970", at = @At("HEAD"), cancellable = true)
    private void quabeRiaWorldLoader$replaceWorldCreationScreen(class_437 screen, CallbackInfo callback) {
        class_310 client = (class_310) (Object) this;
        if (LoadingSession.isActive()) {
            // Our own screen passes through; vanilla loading screens are swallowed, anything else ends the session.
            if (screen instanceof WorldLoadingScreen) {
                return;
            }
            if (screen == null || isVanillaLoadingScreen(screen)) {
                callback.cancel();
            } else {
                LoadingSession.abort();
            }
            return;
        }

        // The session starts before the switch, so once it is active the method_1507 hook lets
        // WorldLoadingScreen through and blocks the vanilla loading screens that follow.
        if (client.field_1755 instanceof class_525 && isVanillaLoadingScreen(screen)) {
            LoadingSession.start();
            callback.cancel();
            client.method_1507(new WorldLoadingScreen());
            // Render a frame immediately so the loading screen shows right away.
            quabeRiaWorldLoader$renderImmediateFrame(false);
        }
    }

    /**
     * While a loading session runs, vanilla loading screens (and null) may not replace ours;
     * any other screen ends the session and is let through.
     */
    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void quabeRiaWorldLoader$holdLoadingScreen(class_437 screen, CallbackInfo callback) {
        if (!LoadingSession.isActive() || screen instanceof WorldLoadingScreen) {
            return;
        }
        if (screen == null || isVanillaLoadingScreen(screen)) {
            callback.cancel();
        } else {
            LoadingSession.abort();
        }
    }

    /**
     * Only these four types count as vanilla loading screens; extending the swap to another screen
     * means adding it here.
     */
    private static boolean isVanillaLoadingScreen(class_437 screen) {
        return screen instanceof class_424
                || screen instanceof class_3928
                || screen instanceof class_434
                || screen instanceof class_435;
    }
}
