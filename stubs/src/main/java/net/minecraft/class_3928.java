// Stand-in for Minecraft's LevelLoadingScreen: a vanilla loading screen.
package net.minecraft;

public class class_3928 extends class_437 {
    public class_3928() {
        super(class_2561.method_43470("Preparing world"));
    }
}
