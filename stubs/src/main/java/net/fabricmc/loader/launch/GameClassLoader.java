// Part of the Fabric Loader stand-in: defines the game, Fabric API and the mods child-first, each through the
// mixin transformer; the libraries, the launcher and the test framework come from the parent.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends URLClassLoader {
    private static final String[] PARENT_PACKAGES = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.",
        "org.slf4j.", "org.joml.", "org.lwjgl.", "net.fabricmc.loader.", "net.fabricmc.api.",
        "org.junit.", "org.opentest4j.", "org.apiguardian."
    };

    volatile IMixinTransformer transformer;

    GameClassLoader(URL[] extraClassPath) {
        super(extraClassPath, Launcher.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String parentPackage : PARENT_PACKAGES) {
            if (name.startsWith(parentPackage)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                // A name that is not found still goes to Mixin, which may generate it, before the parent.
                byte[] bytes = transformer.transformClassBytes(name, name, readClass(name));
                if (bytes == null) return super.loadClass(name, resolve);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    /** The class's bytes as they stand on the class path, or null. */
    byte[] readClass(String name) {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
