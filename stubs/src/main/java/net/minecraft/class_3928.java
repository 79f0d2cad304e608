// Stand-in for Minecraft 1.20.4's LevelLoadingScreen (intermediary class_3928): a vanilla loading screen, drawn
// as its background only.
package net.minecraft;

public class class_3928 extends class_437 {
    public class_3928() {
        super(class_2561.method_43470("Preparing world"));
    }
}
