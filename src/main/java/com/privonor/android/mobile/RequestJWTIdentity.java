package com.privonor.android.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * A class that bundles up all data about the device,
 * which is required in order to request a JWT token.
 */
@SuppressWarnings("WeakerAccess")
final class RequestJWTIdentity {
    /**
     * See {@link RequestJWTIdentity.DeviceName} for details.
     */
    @NonNull public final DeviceName deviceName;

    /**
     * See {@link RequestJWTIdentity.DeviceId} for details.
     */
    @NonNull public final DeviceId deviceId;

    /**
     * Package-private, so outside code obtains instances only through the factories below, which
     * validate both parts first.
     */
    RequestJWTIdentity(@NonNull final DeviceName deviceName, @NonNull final DeviceId deviceId) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
    }

    /**
     * A sub-object holding a validated Device Id.
     */
    public static final class DeviceId {
        /**
         * Minimum length (inclusive) of a Device Id.
         */
        static final int MIN_LENGTH = 16;

        /**
         * Maximum length (inclusive) of a Device Id.
         */
        static final int MAX_LENGTH = 36;

        /**
         * A well-formed string containing a Device Id.
         */
        @NonNull public final String id;

        private DeviceId(@NonNull final String id) {
            this.id = id;
        }

        /**
         * <p>
         * Creates an instance or returns an error if given Device Id is not valid.
         * </p>
         * <p>
         * After trimming it must contain a string from {@value #MIN_LENGTH} to {@value #MAX_LENGTH} characters long,
         * otherwise an error is returned.
         * </p>
         *
         * @param deviceId Device Id to validate.
         *
         * @return An Either with either an error or a validated device id.
         */
        @SuppressLint("Range")
        public static Either<Error, DeviceId> parse(@NonNull String deviceId) {
            // The trimmed value is both checked and stored, so surrounding whitespace never counts
            // toward the length and never reaches the stored id.
            deviceId = deviceId.trim();
            // Bounds are inclusive: 15 characters fail here, 16 pass, and a 36-character UUID
            // string still passes the upper check.
            if (deviceId.length() < MIN_LENGTH) {
                return Either.left(Error.forMessage(String.format("Device ID is too short (min=%d)", MIN_LENGTH)));
            }
            if (deviceId.length() > MAX_LENGTH) {
                return Either.left(Error.forMessage(String.format("Device ID is too long (max=%d)", MAX_LENGTH)));
            }
            return Either.right(new DeviceId(deviceId));
        }
    }

    /**
     * A sub-object holding a validated Device Name.
     */
    public static final class DeviceName {
        /**
         * Maximum length (inclusive) of a Device Name.
         */
        static final int MAX_LENGTH = 100;

        /**
         * A well-formed string containing a Device Name.
         */
        @NonNull public final String name;

        private DeviceName(@NonNull final String name) {
            this.name = name;
        }

        /**
         * <p>
         * Creates an instance or returns an error if given Device Name is not valid.
         * </p>
         * <p>
         * After trimming it must contain a string from 1 to {@value #MAX_LENGTH} characters long,
         * otherwise an error is returned.
         * </p>
         *
         * @param deviceName Device Name to validate.
         *
         * @return An Either with either an error or a validated device name.
         */
        @SuppressLint("Range")
        public static Either<Error, DeviceName> parse(@NonNull final String deviceName) {
            // A whitespace-only name trims to empty and is rejected. The stored name is always the
            // trimmed copy.
            final String trimmed = deviceName.trim();
            if (trimmed.isEmpty()) {
                return Either.left(Error.forMessage("Device name cannot be empty"));
            }
            if (trimmed.length() > MAX_LENGTH) {
                return Either.left(Error.forMessage(String.format("Device name is too long (max=%d)", MAX_LENGTH)));
            }
            return Either.right(new DeviceName(trimmed));
        }
    }

    // region Utility
    /**
     * <p>
     * Creates an instance or returns an error if either of given arguments is not valid.
     * </p>
     * <p>
     * Device name must contain a string from 1 to {@value DeviceName#MAX_LENGTH} characters long.
     * </p>
     * <p>
     * Device Id must contain a string from {@value DeviceId#MIN_LENGTH} to {@value DeviceId#MAX_LENGTH} characters long.
     * </p>
     *
     * @param deviceName Human-readable name of the device.
     * @param deviceId Device identifier.
     *
     * @return An Either with either an error or a validated identity.
     */
    @NonNull
    private static Either<Error, RequestJWTIdentity> createIdentity(
            @NonNull final String deviceName,
            @NonNull final String deviceId
    ) {
        // Logs the raw, untrimmed arguments before any validation, so rejected values also appear
        // in debug output.
        Logger.debug(String.format(
                "Creating an identity for JWT request:\n" +
                        "  DeviceName: %s\n" +
                        "  DeviceId: %s",
                deviceName,
                deviceId
        ));

        // The name is parsed first. If it is rejected, DeviceId.parse never runs and only the name
        // error comes back, so an invalid id is reported only once the name is valid.
        return DeviceName.parse(deviceName).flatMapRight(it -> DeviceId.parse(deviceId).mapRight(dv -> new RequestJWTIdentity(it, dv)));
    }

    /**
     * Creates an instance from deliberately set identifier.
     * In this case it is up to developer to ensure correctness of the ID provided.
     * Only the requirements mentioned in {@link DeviceId} are enforced.
     *
     * @param deviceId Custom ID to use.
     *
     * @return An Either with either an error or a validated identity.
     */
    @NonNull
    public static Either<Error, RequestJWTIdentity> withCustomId(@NonNull final String deviceId) {
        // This fixed 25-character name always passes DeviceName's 1 to 100 rule, so only the
        // caller's id can cause an error.
        return createIdentity("EXTERNAL_CUSTOM_DEVICE_ID", deviceId);
    }

    /**
     * Identity based on the device manufacturer and model as the name,
     * and {@link Settings.Secure#ANDROID_ID} as the device id.
     *
     * @param context Context which is used to obtain access to a ContentResolver.
     *
     * @return An Either with either an error or a validated identity.
     */
    @SuppressLint("HardwareIds")
    @NonNull
    public static Either<Error, RequestJWTIdentity> withDeviceId(@NonNull final Context context) {
        // The name is manufacturer and model joined by one space. ANDROID_ID must still fall
        // within 16 to 36 characters after trimming, or an error is returned.
        return createIdentity(Build.MANUFACTURER + " " + Build.MODEL, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Creates an instance from freshly generated random UUIDs used as both the device name and the device id.
     *
     * @return An Either with either an error or a validated identity.
     */
    @NonNull
    public static Either<Error, RequestJWTIdentity> withUuid() {
        // Two separate UUIDs are generated, so name and id differ. A UUID string is 36 characters,
        // exactly DeviceId.MAX_LENGTH, so both checks pass.
        return createIdentity(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }
    // endregion
}
