// Stand-in for the Tips mod's API: keeps the screen classes registered for tips. Drawing tips is the
// real mod's part and is not rebuilt.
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
