// Stand-in for Minecraft's ProgressScreen: a vanilla loading screen.
package net.minecraft;

public class class_435 extends class_437 {
    public class_435() {
        super(class_2561.method_43470("Loading"));
    }
}
