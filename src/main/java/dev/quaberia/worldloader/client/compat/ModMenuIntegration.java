/*
 * Supplies Mod Menu's config screen factory as the WorldLoaderConfigScreen constructor, so the
 * screen Mod Menu passes in becomes the parent that cancel and save return to.
 */
package dev.quaberia.worldloader.client.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.quaberia.worldloader.client.WorldLoaderConfigScreen;

/** Mod Menu's config button targets our settings screen. */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return WorldLoaderConfigScreen::new;
    }
}
