// Stand-in for Minecraft's NativeImageBackedTexture: uploading does nothing here.
package net.minecraft;

public final class class_1043 {
    private final class_1011 image;

    public class_1043(int width, int height, boolean useStb) {
        this.image = new class_1011();
    }

    public class_1011 method_4525() {
        return image;
    }

    public void method_4524() {
    }
}
