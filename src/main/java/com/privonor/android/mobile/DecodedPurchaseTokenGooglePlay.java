/*
 * Google Play kind of decoded purchase token, holding the SKU and a non-empty opaque payload
 * string. parse requires the tag to match this class's UUID and, after the shared checks, a
 * non-empty "payload" key.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;
import java.util.UUID;

final class DecodedPurchaseTokenGooglePlay extends DecodedPurchaseToken {

    /**
     * Compared against the token's "tag"; parse rejects tokens whose tag differs or is absent.
     */
    @NonNull
    private static final UUID VENDOR_UUID = UUID.fromString("15262551-5355-4b41-b3b5-8ffeb8ccc254");

    @NonNull
    private final String payload;

    DecodedPurchaseTokenGooglePlay(
            @NonNull NonEmptyString sku,
            @NonNull NonEmptyString payload
    ) {
        super(sku);

        this.payload = payload.getString();
    }

    /**
     * Unlike the Privonor parser, an absent or empty token is an error here: the empty case of
     * parseJson's optional result becomes a left value, as does a missing or empty payload.
     */
    static Either<Error, DecodedPurchaseTokenGooglePlay> parse(@Nullable String purchaseToken) {
        return parseJson(purchaseToken, VENDOR_UUID, true)
                .flatMapRight(json -> OptionalUtils.fold(
                        json,
                        storeTokenJson -> OptionalUtils.fold(NonEmptyString.of(storeTokenJson.getJson()
                                        .optString("payload", "")),
                                payload -> Either.right(new DecodedPurchaseTokenGooglePlay(storeTokenJson.getSku(), payload)),
                                () -> Either.left(Error.of("Purchase token is missing the payload value"))),
                        () -> Either.left(Error.of("Purchase token cannot be empty"))));
    }

    @NonNull
    @Override
    public Optional<DecodedPurchaseTokenGooglePlay> asGooglePlay() {
        return Optional.of(this);
    }

    @NonNull
    @Override
    public Optional<DecodedPurchaseTokenPrivonor> asPrivonor() {
        return Optional.empty();
    }

    @NonNull
    @Override
    public Either<Error, String> deflate() {
        return Either.left(Error.forMessage("Not implemented"));
    }
}
