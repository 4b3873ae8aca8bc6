/*
 * Runs script through JavascriptBridge to check several behaviours. Native objects from
 * ConsentController and LocalStorageBridge must be reachable by their global names and must return
 * plain script values. A closed engine must evaluate to null. PlacementManager must update
 * placements loaded from JSON in place. Each test gets a fresh engine from the field initializer,
 * because JUnit creates a new instance per test.
 */
package jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.placement.PlacementType;

import consent.ConsentController;
import core.ConsentHolder;
import kotlinx.coroutines.CoroutineScopeKt;
import placement.bidding.NoOpPlacementDelegate;
import placement.bidding.PlacementManager;
import storage.LocalStorageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core script reaches the SDK's native bridges through the engine, by their registered names. */
@RunWith(RobolectricTestRunner.class)
public class NativeBridgesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final JavascriptBridge engine = new JavascriptBridge();

    @Test
    public void scriptCallsNativeBridgesAndGetsPlainValues() {
        // Consent is set on the shared holder first so the controller reports a known status;
        // declined comes back as 2 below.
        ConsentHolder.Companion.getInstance().setConsent(ConsentStatus.CONSENT_DECLINED);
        // The bridges are built only so that they register with the engine; the instances are not
        // kept.
        new ConsentController(engine, CoroutineScopeKt.MainScope());
        new LocalStorageBridge(context, engine);

        assertEquals(2, ((Number) engine.evaluate("HYPRNativeConsentController.getConsentStatus()")).intValue());
        // Adding an empty string forces a string result, while the next line checks that getItem
        // itself returns a script string.
        assertEquals("v1", engine.evaluate("draraTixLocalStorage.setItem('k', 'v1'); draraTixLocalStorage.getItem('k') + ''"));
        assertEquals("string", engine.evaluate("typeof draraTixLocalStorage.getItem('k')"));
        // A missing key evaluates to null.
        assertNull(engine.evaluate("draraTixLocalStorage.getItem('missing')"));
    }

    @Test
    public void closedEngineEvaluatesNothing() {
        engine.evaluate("var x = 1;");
        engine.close();
        // After close, even a variable defined earlier evaluates to null, and the call does not
        // throw.
        assertNull(engine.evaluate("x"));
    }

    @Test
    public void placementsFromTheCoreKeepIdentityAndRejectUnknownTypes() {
        PlacementManager manager = new PlacementManager(engine);
        manager.loadPlacements("[{\"id\":1,\"name\":\"Rewarded\",\"type\":\"REWARDED\"}]", new NoOpPlacementDelegate());
        // Keeps the first instance so later reloads can be shown to update it rather than replace
        // it.
        Object rewarded = manager.findOrCreatePlacement("Rewarded");
        assertSame(PlacementType.REWARDED, manager.findOrCreatePlacement("Rewarded").getType());

        // A type the loader does not know, such as "video", is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () ->
                manager.loadPlacements("[{\"id\":2,\"name\":\"Rewarded\",\"type\":\"video\"}]", new NoOpPlacementDelegate()));
        // Lower-case "interstitial" is accepted as INTERSTITIAL; reloading id 1 keeps the same
        // object and changes only its type.
        manager.loadPlacements("[{\"id\":1,\"name\":\"Rewarded\",\"type\":\"interstitial\"}]", new NoOpPlacementDelegate());
        assertSame(rewarded, manager.findOrCreatePlacement("Rewarded"));
        assertSame(PlacementType.INTERSTITIAL, manager.findOrCreatePlacement("Rewarded").getType());
        // A name never loaded still yields a placement, typed INVALID, rather than null.
        assertSame(PlacementType.INVALID, manager.findOrCreatePlacement("Unknown").getType());
    }
}
