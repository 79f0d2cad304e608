package dev.quaberia.worldloader.client.compat;

import dev.quaberia.worldloader.QuabeRiaWorldLoader;
import dev.quaberia.worldloader.client.WorldLoadingScreen;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Enables Darkhax's Tips on our loading screen when Tips is installed, via its API registry.
 *
 * The call is reflective and the registry method is resolved by name, so a missing or changed
 * API degrades to "tips not enabled" rather than a link error.
 *
 * The mod works identically without Tips: the loading screen shows no tips and changes nothing else.
 */
public final class TipsCompatibility {
    private static final String TIPS_MOD_ID = "tipsmod";
    private static final String TIPS_API_CLASS = "net.darkhax.tipsmod.api.TipsAPI";

    /**
     * attempted is set before any check, so a missing or rejected Tips is never retried and active
     * stays false.
     */
    private static boolean attempted;
    private static boolean active;

    private TipsCompatibility() {}

    /** Register our loading screen once, only if Tips is actually present. Idempotent. */
    public static synchronized void registerIfPresent() {
        if (attempted) {
            return;
        }
        attempted = true;

        // Checking the mod list first keeps the normal path free of reflection.
        if (!FabricLoader.getInstance().isModLoaded(TIPS_MOD_ID)) {
            // The common case: no Tips installed, nothing to do and nothing to report.
            return;
        }

        try {
            Class<?> tipsApi = Class.forName(TIPS_API_CLASS);
            // registerTipScreen is static, hence the null receiver. A renamed or changed method
            // throws NoSuchMethodException, which is caught below.
            tipsApi.getMethod("registerTipScreen", Class.class).invoke(null, WorldLoadingScreen.class);
            active = true;
            QuabeRiaWorldLoader.LOGGER.info("Enabled Darkhax Tips compatibility for the world loading screen");
        } catch (ReflectiveOperationException | LinkageError problem) {
            QuabeRiaWorldLoader.LOGGER.warn("Could not enable Darkhax Tips compatibility", problem);
        }
    }

    /** Whether Tips integration is live (Tips present and accepted the registration). */
    public static boolean isActive() {
        return active;
    }
}
