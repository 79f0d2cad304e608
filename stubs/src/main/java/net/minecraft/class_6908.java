// Stand-in for Minecraft's BiomeTags: the tags the mod reads.
package net.minecraft;

/**
 * Holds only these ten tags, whereas the game defines many more biome tags.
 */
public final class class_6908 {
    public static final class_6862<class_1959> field_36509 = tag("is_ocean");
    public static final class_6862<class_1959> field_36508 = tag("is_deep_ocean");
    public static final class_6862<class_1959> field_36511 = tag("is_river");
    public static final class_6862<class_1959> field_36510 = tag("is_beach");
    public static final class_6862<class_1959> field_36512 = tag("is_mountain");
    public static final class_6862<class_1959> field_36513 = tag("is_badlands");
    public static final class_6862<class_1959> field_36516 = tag("is_jungle");
    public static final class_6862<class_1959> field_36515 = tag("is_taiga");
    public static final class_6862<class_1959> field_37392 = tag("is_savanna");
    public static final class_6862<class_1959> field_36517 = tag("is_forest");

    private static class_6862<class_1959> tag(String path) {
        return new class_6862<>(new class_2960("minecraft", path));
    }
}
