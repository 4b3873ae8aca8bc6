package tech.jalvalor.mediation.max;

import java.util.Arrays;
import java.util.List;

/** The SSP names whose native icon comes as a URI only, fetched into a drawable by the adapter. */
final class ImageNativeTypes {
    private ImageNativeTypes() {
    }

    static List<String> idsOf(String... sspNames) {
        return Arrays.asList(sspNames);
    }
}
