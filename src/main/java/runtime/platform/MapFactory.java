package runtime.platform;

import java.util.Map;

public abstract class MapFactory {
    /**
     * Every call builds a new instance, so callers never share state through it.
     */
    public static final Map newMap() {
        return new PlatformMap();
    }
}
