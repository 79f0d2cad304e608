// Stand-in for the Tips mod's API: keeps the screens registered for tips; drawing tips is not rebuilt.
package net.darkhax.tipsmod.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TipsAPI {
    private static final List<Class<?>> TIP_SCREENS = new CopyOnWriteArrayList<>();

    private TipsAPI() {
    }

    public static void registerTipScreen(Class<?> screenClass) {
        TIP_SCREENS.add(screenClass);
    }

    public static List<Class<?>> tipScreens() {
        return TIP_SCREENS;
    }
}
