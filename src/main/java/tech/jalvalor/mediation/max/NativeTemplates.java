package tech.jalvalor.mediation.max;

import java.util.Arrays;
import java.util.List;

/** The SSP names whose native ads the adapter re-hosts in a CrackleMaxNativeAdView with the MAX view's asset views. */
final class NativeTemplates {
    private NativeTemplates() {
    }

    static List<String> idsOf(String... sspNames) {
        return Arrays.asList(sspNames);
    }
}
