package app.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import com.draratix.android.sdk.banner.DraraTixBannerSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: the banner view's placement name and size come from its layout attributes. */
@RunWith(RobolectricTestRunner.class)
public class BannerAttributesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsPlacementNameAndSizeFromLayoutAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(resources.R.attr.draraTixPlacementName, "Banner")
                .addAttribute(resources.R.attr.draraTixAdSize, "size_medium_rectangle")
                .build();
        assertEquals("Banner", BannerAttributes.getPlacementName(context, attrs));
        assertSame(DraraTixBannerSize.DraraTixAdSizeMediumRectangle.INSTANCE, BannerAttributes.getBannerSize(context, attrs));
    }

    @Test
    public void missingAttributesGiveNull() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        assertNull(BannerAttributes.getPlacementName(context, attrs));
        assertNull(BannerAttributes.getBannerSize(context, attrs));
    }
}
