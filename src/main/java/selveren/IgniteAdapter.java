/*
 * Bundles an Ignite service API handle, a full-screen ad renderer and an ActivityRegistry, which
 * the constructor creates with a back-reference to this adapter.
 */
package selveren;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import registry.ActivityRegistry;

import renderer.FullScreenAdRenderer;

public final class IgniteAdapter {
    public FullScreenAdRenderer renderer;
    public ActivityRegistry registry;
    public IIgniteServiceAPI service;

    public IgniteAdapter(IIgniteServiceAPI serviceApi, FullScreenAdRenderer renderer) {
        this.renderer = renderer;
        this.registry = new ActivityRegistry(this);
        this.service = serviceApi;
    }
}
