package selveren;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import registry.ActivityRegistry;

import renderer.FullScreenAdRenderer;

public final class IgniteAdapter {
    public FullScreenAdRenderer settings;
    public ActivityRegistry listener;
    public IIgniteServiceAPI service;

    public IgniteAdapter(IIgniteServiceAPI serviceApi, FullScreenAdRenderer renderer) {
        this.settings = renderer;
        // The registry receives this adapter while service is still null, until the next line.
        this.listener = new ActivityRegistry(this);
        this.service = serviceApi;
    }
}
