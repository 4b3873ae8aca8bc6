/*
 * Holds the login project ID and the OAuth2 client ID that XLogin puts into its URLs and token
 * requests. Instances come only from OauthBuilder.
 */
package com.privonor.android.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The login project and OAuth2 client that XLogin signs users in to. */
public final class LoginConfig {
    @NonNull
    final String projectId;
    /**
     * Package-private so XLogin can read it directly.
     */
    final int oauthClientId;

    private LoginConfig(@NonNull String projectId, int oauthClientId) {
        this.projectId = projectId;
        this.oauthClientId = oauthClientId;
    }

    public static final class OauthBuilder {
        @Nullable
        private String projectId;
        private int oauthClientId;

        @NonNull
        public OauthBuilder setProjectId(@NonNull String projectId) {
            this.projectId = projectId;
            return this;
        }

        @NonNull
        public OauthBuilder setOauthClientId(int oauthClientId) {
            this.oauthClientId = oauthClientId;
            return this;
        }

        @NonNull
        public LoginConfig build() {
            // Only the project ID is checked: a client ID that was never set stays 0 and is sent
            // as it is.
            if (projectId == null) {
                throw new IllegalArgumentException("A login project ID is required");
            }
            return new LoginConfig(projectId, oauthClientId);
        }
    }
}
