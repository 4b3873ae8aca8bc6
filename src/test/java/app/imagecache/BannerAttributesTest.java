package app.imagecache;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: a banner view whose layout gives no placement name or size gets none (the attributes' path is in DraraTixJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class BannerAttributesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missingAttributesGiveNull() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        assertNull(BannerAttributes.getPlacementName(context, attrs));
        assertNull(BannerAttributes.getBannerSize(context, attrs));
    }
}
