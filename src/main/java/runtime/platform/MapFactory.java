package runtime.platform;

import java.util.Map;

import org.koin.mp.KoinPlatformTools;

public abstract class MapFactory {
    /**
     * Every call builds a new instance, so callers never share state through it.
     */
    public static final Map newMap() {
        return KoinPlatformTools.INSTANCE.safeHashMap();
    }
}
