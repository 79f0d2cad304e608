// Stand-in for Minecraft 1.20.4's NoiseConfig (intermediary class_7138): the seeded sampler.
package net.minecraft;

public final class class_7138 {
    private final class_6544.class_6552 sampler;

    public class_7138(class_6544.class_6552 sampler) {
        this.sampler = sampler;
    }

    public class_6544.class_6552 method_42371() {
        return sampler;
    }
}
