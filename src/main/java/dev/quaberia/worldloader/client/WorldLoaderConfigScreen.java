/*
 * Builds a settings screen with three sliders that edit the WorldLoaderConfig timeouts live, plus
 * Defaults, cancel and save buttons. Each SecondsSlider turns its position into whole seconds and
 * pushes them through a setter, so the config changes while dragging. The constructor's snapshot
 * lets method_25419 roll those changes back, while saveAndClose persists them. Both exits end in
 * returnToParent, which reopens the screen shown before.
 */
package dev.quaberia.worldloader.client;

import dev.quaberia.worldloader.WorldLoaderConfig;

import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;

/** Mod Menu's config screen: a thin list of timeout sliders with plain-language summaries. */
public final class WorldLoaderConfigScreen extends class_437 {
    /**
     * Row layout in pixels: sliders are ROW_WIDTH wide and ROW_HEIGHT tall, stacked ROW_SPACING
     * apart so each row leaves a 10-pixel gap.
     */
    private static final int ROW_WIDTH = 310;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_SPACING = 30;
    /**
     * The three bottom buttons span 3 * 100 + 2 * 4 = 308 pixels, which the button row halves to
     * centre them.
     */
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_GAP = 4;

    private final class_437 parent;

    // Snapshots of the config values, taken when this screen opened - Cancel
    // restores them so an abandoned session never leaves the live config mutated.
    private final int enteredMinimumGeneration;
    private final int enteredPreviewTimeout;
    private final int enteredApplyTimeout;

    public WorldLoaderConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Golden Hog's World Loader"));
        this.parent = parent;
        this.enteredMinimumGeneration = WorldLoaderConfig.minimumGenerationSeconds();
        this.enteredPreviewTimeout = WorldLoaderConfig.previewTimeoutSeconds();
        this.enteredApplyTimeout = WorldLoaderConfig.applyTimeoutSeconds();
    }

    @Override
    protected void method_25426() {
        // Centres the slider column: at width 854 the rows start at x 427 - 155 = 272. The top row
        // sits 45 pixels above mid-height but never above y 50, so on a 150-pixel-high window it
        // stays at 50 instead of 30, clear of the title and hint drawn at y 16 and 30.
        int originX = this.field_22789 / 2 - ROW_WIDTH / 2;
        int originY = Math.max(50, this.field_22790 / 2 - 45);

        // Each row receives the config's bounds, its current value and the matching setter; the
        // setter is what makes dragging change the live config.
        addSlider(originX, originY,
                "Overlay minimum",
                "How long the spinning world keeps turning before the real terrain is requested. "
                        + "Lower is quicker; higher gives the animation more room.",
                WorldLoaderConfig.MIN_MINIMUM_GENERATION_SECONDS, WorldLoaderConfig.MAX_MINIMUM_GENERATION_SECONDS,
                WorldLoaderConfig.minimumGenerationSeconds(),
                WorldLoaderConfig::setMinimumGenerationSeconds);
        addSlider(originX, originY + ROW_SPACING,
                "Terrain preview timeout",
                "How long to wait for the server to sample the terrain. Raise this if the overlay "
                        + "ever reports a timed-out preview, which means the machine needed longer.",
                WorldLoaderConfig.MIN_PREVIEW_TIMEOUT_SECONDS, WorldLoaderConfig.MAX_PREVIEW_TIMEOUT_SECONDS,
                WorldLoaderConfig.previewTimeoutSeconds(),
                WorldLoaderConfig::setPreviewTimeoutSeconds);
        addSlider(originX, originY + ROW_SPACING * 2,
                "Set spawn timeout",
                "How long to wait for the server to confirm the chosen worldspawn before "
                        + "reporting a failure.",
                WorldLoaderConfig.MIN_APPLY_TIMEOUT_SECONDS, WorldLoaderConfig.MAX_APPLY_TIMEOUT_SECONDS,
                WorldLoaderConfig.applyTimeoutSeconds(),
                WorldLoaderConfig::setApplyTimeoutSeconds);

        // Buttons sit 32 pixels above the bottom edge, 14 below the save-path hint drawn at height
        // - 46.
        int bottomRow = this.field_22790 - 32;
        int firstButtonX = this.field_22789 / 2 - (BUTTON_WIDTH * 3 + BUTTON_GAP * 2) / 2;
        // Defaults changes only the live values; nothing is written until the save button, and the
        // cancel path still restores the snapshot from when the screen opened.
        method_37063(class_4185.method_46430(class_2561.method_43470("Defaults"), button -> {
                    WorldLoaderConfig.resetToDefaults();
                    method_41843();
                })
                .method_46434(firstButtonX, bottomRow, BUTTON_WIDTH, ROW_HEIGHT).method_46431());
        // The middle button calls method_25419, so it restores the snapshot rather than saving.
        method_37063(class_4185.method_46430(class_5244.field_24335, button -> method_25419())
                .method_46434(firstButtonX + BUTTON_WIDTH + BUTTON_GAP, bottomRow, BUTTON_WIDTH, ROW_HEIGHT)
                .method_46431());
        // The right button saves first and then leaves; this path skips the snapshot restore, so
        // the dragged values stay live.
        method_37063(class_4185.method_46430(class_5244.field_24334, button -> saveAndClose())
                .method_46434(firstButtonX + (BUTTON_WIDTH + BUTTON_GAP) * 2, bottomRow, BUTTON_WIDTH, ROW_HEIGHT)
                .method_46431());
    }

    private void addSlider(int x, int y, String label, String help, int min, int max, int current,
                           IntConsumer setter) {
        SecondsSlider slider = new SecondsSlider(x, y, label, min, max, current, setter);
        // The help text becomes the slider's tooltip, matching the on-screen hint to hover a
        // slider.
        slider.method_47400(class_7919.method_47407(class_2561.method_43470(help)));
        method_37063(slider);
    }

    private void saveAndClose() {
        WorldLoaderConfig.save();
        returnToParent();
    }

    @Override
    public void method_25419() {
        // Abandoned session: undo every slider drag before leaving.
        WorldLoaderConfig.setMinimumGenerationSeconds(enteredMinimumGeneration);
        WorldLoaderConfig.setPreviewTimeoutSeconds(enteredPreviewTimeout);
        WorldLoaderConfig.setApplyTimeoutSeconds(enteredApplyTimeout);
        returnToParent();
    }

    private void returnToParent() {
        // With field_22787 null there is nothing to switch screens with, so the call does nothing
        // and this screen stays open.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The parent pass draws first so the title and hints are painted on top of it.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFF);
        guiGraphics.method_25300(this.field_22793, "Hover a slider for what it does",
                this.field_22789 / 2, 30, 0xA0A0A0);
        guiGraphics.method_25300(this.field_22793,
                "Done saves to config/golden-hogs-world-loader.properties",
                this.field_22789 / 2, this.field_22790 - 46, 0x808080);
    }

    /** A labelled second-count slider that writes the chosen value through a setter. */
    private static final class SecondsSlider extends class_357 {
        private final String label;
        private final int min;
        private final int max;
        private final IntConsumer setter;

        private SecondsSlider(int x, int y, String label, int min, int max, int current,
                              IntConsumer setter) {
            // The starting position is the value's fraction of the range: for min 5, max 60 and
            // current 20 it is 15 / 55 ≈ 0.273.
            super(x, y, ROW_WIDTH, ROW_HEIGHT, class_2561.method_43473(),
                    (double) (current - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
            this.setter = setter;
            // Sets the label once at construction so it shows the starting seconds before any
            // drag.
            method_25346();
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470(label + ": " + seconds() + " s"));
        }

        @Override
        protected void method_25344() {
            // Writes to the config on each call, so the live setting follows the slider before any
            // save.
            setter.accept(seconds());
        }

        private int seconds() {
            // Inverts the constructor's mapping and rounds to whole seconds: 0.273 * 55 ≈ 15,
            // giving 5 + 15 = 20; a position of 0 yields min and 1 yields max.
            return min + (int) Math.round(field_22753 * (max - min));
        }
    }
}
