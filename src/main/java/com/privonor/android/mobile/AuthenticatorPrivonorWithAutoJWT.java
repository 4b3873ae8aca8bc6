/*
 * Requests a JWT from the server for an automatically generated identity, using the login UUID and
 * the force-logout flag from configuration. IdentityHolder creates the identity on the first
 * authenticate call and caches it, so later calls and refreshes ask for a new JWT for the same
 * identity. Tokens are reported as never expiring and not refreshable; refreshAuthToken just
 * repeats the request.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

final class AuthenticatorPrivonorWithAutoJWT extends IAuthenticator
{
    @NonNull private final LoginUuid loginUuid;
    private final boolean forceLogoutExistingJWTs;
    @NonNull private final IdentityHolder identityHolder;

    AuthenticatorPrivonorWithAutoJWT(@NonNull Config.Integration.Privonor.Authentication.ForAutoJWT options)
    {
        this.loginUuid = options.getLoginUuid();
        this.forceLogoutExistingJWTs = options.isForceLogoutExistingJWTs();
        this.identityHolder = new IdentityHolder(options.getDeviceIdGenerationMethod());
    }

    //@formatter:on Methods
    //@formatter:off

    private CompletableFuture<Either<BillingResult, AuthToken>> authenticateImpl(@NonNull Context context, @NonNull ThreadPool threadPool)
    {
        // The identity result is wrapped in a completed future so that flatMapRight can chain the
        // server request. An identity Left skips the request entirely. The last step turns an
        // Error into a BillingResult and a JWT into an AuthToken.
        return FutureUtils.flatMapRight(
            CompletableFuture.completedFuture(identityHolder.getIdentity(context)),
            identity -> Server.requestJWTAsync(identity, loginUuid, forceLogoutExistingJWTs, null, threadPool.getExecutorService()),
            threadPool.getExecutorService()
        ).thenApplyAsync(x -> x.mapBoth(Error::toBillingResult, JWT::toAuthToken), threadPool.getExecutorService());
    }

    //@formatter:on Methods - IAuthenticator
    //@formatter:off

    @Override
    @NonNull
    public Optional<AuthRefreshToken> allowsAuthTokenRefresh(@NonNull AuthToken authToken)
    {
        return Optional.empty();
    }

    @Override
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthToken>> authenticate(@NonNull Context context, @NonNull ThreadPool threadPool)
    {
        return authenticateImpl(context, threadPool);
    }

    @Override
    public boolean hasAuthTokenExpired(@NonNull AuthToken authToken)
    {
        // With false, AuthenticatorWithToken keeps reusing the first token and does not call this
        // authenticator again.
        return false;
    }

    @Override
    @NonNull
    public CompletableFuture<Either<BillingResult, AuthToken>> refreshAuthToken(@NonNull AuthRefreshToken authRefreshToken, @NonNull Context context, @NonNull ThreadPool threadPool)
    {
        return authenticateImpl(context, threadPool);
    }

    //@formatter:on Inner Types
    //@formatter:off

    private static final class IdentityHolder
    {
        /**
         * The field is volatile so that the unlocked fast path in getIdentity sees an identity
         * that another thread stored under the lock.
         */
        @Nullable private volatile RequestJWTIdentity identity = null;
        @NonNull private final Config.Integration.Privonor.Authentication.ForAutoJWT.DeviceIdGenerationMethod method;

        public IdentityHolder(@NonNull Config.Integration.Privonor.Authentication.ForAutoJWT.DeviceIdGenerationMethod method)
        {
            this.method = method;
        }

        //@formatter:on Methods
        //@formatter:off

        private static Either<Error, RequestJWTIdentity> createIdentity(@NonNull Context context, @NonNull Config.Integration.Privonor.Authentication.ForAutoJWT.DeviceIdGenerationMethod method)
        {
            // RANDOM_UUID creates an identity from a fresh UUID, and NATIVE_DEVICE_ID builds one
            // from the Context. Any other enum constant falls to default and yields a Left.
            switch (method) {
                case RANDOM_UUID: return RequestJWTIdentity.withUuid();
                case NATIVE_DEVICE_ID: return RequestJWTIdentity.withDeviceId(context);
                default: return Either.left(Error.forMessage("Unknown JWT method: " + method));
            }
        }

        //@formatter:on Public Interface
        //@formatter:off

        @NonNull
        public Either<Error, RequestJWTIdentity> getIdentity(@NonNull Context context)
        {
            // Double-checked locking: the field is read once into a local, so the null check and
            // the returned value use the same reference.
            final RequestJWTIdentity immutableIdentity = this.identity;
            if (immutableIdentity != null) {
                return Either.right(immutableIdentity);
            }

            synchronized (this) {
                // Check again under the lock to recover from a race
                final RequestJWTIdentity immutableIdentity2 = identity;
                if (immutableIdentity2 != null) return Either.right(immutableIdentity2);

                // Try to create an instance since there's none
                Logger.debug("AutoJWT method: " + method);
                final Either<Error, RequestJWTIdentity> result = createIdentity(context, method);
                // Only a successful identity is cached. A failure stores null, so the next call
                // tries creation again instead of repeating the error.
                this.identity = result.getRightOr((RequestJWTIdentity) null);
                return result;
            }
        }
    }
}
