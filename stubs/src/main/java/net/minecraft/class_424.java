// Stand-in for Minecraft's MessageScreen: a vanilla loading screen.
package net.minecraft;

public class class_424 extends class_437 {
    public class_424(class_2561 message) {
        super(message);
    }
}
