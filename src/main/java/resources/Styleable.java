package resources;

/** The styleable attributes of the SDK's views, as aapt numbers them in R. */
public final class Styleable {
    private Styleable() {}

    public static final int[] DraraTixView = R.styleable.DraraTixView;
    public static final int DraraTixView_draraTixPlacementName = R.styleable.DraraTixView_draraTixPlacementName;
    public static final int DraraTixView_draraTixAdSize = R.styleable.DraraTixView_draraTixAdSize;
}
