package sdk.kits.platform.core;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the crash-reporting kits' loader: start keeps the kits it was given; nothing is
 * sent anywhere.
 */
public final class KitLoader {
    private static List<Object> kits = Collections.emptyList();

    private KitLoader() {
    }

    public static void start(final Context context, final Object... kits) {
        KitLoader.kits = Arrays.asList(kits);
    }
}
