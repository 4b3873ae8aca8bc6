// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    private final int tagForChildDirectedTreatment;

    RequestConfiguration(int tag) {
        tagForChildDirectedTreatment = tag;
    }

    public int getTagForChildDirectedTreatment() { return tagForChildDirectedTreatment; }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
    }

    public static class Builder {
        private int tag = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

        /**
         * Any int is kept here, while the SDK logs and ignores values other than -1, 0 and 1.
         */
        public Builder setTagForChildDirectedTreatment(int value) {
            tag = value;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag);
        }
    }
}
