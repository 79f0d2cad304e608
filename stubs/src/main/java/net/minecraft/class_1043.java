// Stand-in for Minecraft 1.20.4's NativeImageBackedTexture (intermediary class_1043): an image that
// would be uploaded to the GPU; uploading does nothing here.
package net.minecraft;

public final class class_1043 {
    private final class_1011 image;

    public class_1043(int width, int height, boolean useStb) {
        this.image = new class_1011(width, height);
    }

    public class_1011 method_4525() {
        return image;
    }

    public void method_4524() {
    }
}
