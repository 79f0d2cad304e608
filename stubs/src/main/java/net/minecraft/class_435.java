// Stand-in for Minecraft 1.20.4's ProgressScreen (intermediary class_435): a vanilla loading screen, drawn
// as its background only.
package net.minecraft;

public class class_435 extends class_437 {
    public class_435() {
        super(class_2561.method_43470("Loading"));
    }
}
