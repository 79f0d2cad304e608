// Stand-in for Minecraft 1.20.4's DownloadingTerrainScreen (intermediary class_434): a vanilla loading screen, drawn
// as its background only.
package net.minecraft;

public class class_434 extends class_437 {
    public class_434() {
        super(class_2561.method_43470("Loading terrain"));
    }
}
