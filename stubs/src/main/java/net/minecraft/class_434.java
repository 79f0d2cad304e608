// Stand-in for Minecraft's DownloadingTerrainScreen: a vanilla loading screen.
package net.minecraft;

public class class_434 extends class_437 {
    public class_434() {
        super(class_2561.method_43470("Loading terrain"));
    }
}
