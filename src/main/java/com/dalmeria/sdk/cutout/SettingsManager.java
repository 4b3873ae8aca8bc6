package com.dalmeria.sdk.cutout;

/** Gives the requests the remote settings of the config that holds them (repository.getSettings()). */
public final class SettingsManager {

    public final ClientConfig repository;

    public SettingsManager(ClientConfig repository) {
        this.repository = repository;
    }
}
