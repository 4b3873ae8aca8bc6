/*
 * Connects the XLogin library to this package's types. It reads XLogin's current token into an
 * Either and builds an OAuth LoginConfig from configuration values. getCurrentAuthToken only
 * yields Right after an XLogin login has stored a token.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import com.privonor.android.login.LoginConfig;
import com.privonor.android.login.XLogin;

import java.util.Optional;

final class AuthUtilsPrivonor
{
    @NonNull
    public static Either<Error, AuthToken> getCurrentAuthToken()
    {
        // A null token, an empty token string (NonEmptyString::of gives empty) or an expired
        // session all end in the same Left error. The expiry test asks XLogin about its session
        // rather than inspecting the token value.
        return Either.ofOptional(
            Optional.ofNullable(XLogin.getToken())
                .filter(x -> !XLogin.isTokenExpired())
                .flatMap(NonEmptyString::of)
                .map(AuthToken::of),
            () -> Error.forMessage("Privonor current authentication token is either expired or not available.")
        );
    }

    @NonNull
    public static LoginConfig makeLoginConfig(@NonNull Config.Integration.Privonor.Authentication.ForOAuth2 options)
    {
        return makeLoginConfig(options.getLoginUuid(), options.getOAuth2ClientId());
    }

    @NonNull
    public static LoginConfig makeLoginConfig(@NonNull LoginUuid loginUuid, @NonNull OAuth2ClientId oauth2ClientId)
    {
        // The login UUID is passed as its string form for the project ID, and the client ID is
        // converted to an integer.
        return new LoginConfig.OauthBuilder()
            .setProjectId(loginUuid.toString())
            .setOauthClientId(oauth2ClientId.toInteger())
            .build();
    }
}
