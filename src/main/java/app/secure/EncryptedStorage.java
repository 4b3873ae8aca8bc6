/*
 * Persists one token string in a private SharedPreferences file, encrypted by CipherHelper and
 * stored as a two-element JSON array under the key "odt". save encrypts the token and writes the
 * array; load reads the array back, Base64-decodes the first element into key bytes and decrypts
 * the second element with them. Every failure in either direction is reported through
 * ErrorReporter as an encryption exception and then swallowed. As a result, load falls back to an
 * empty string, and a failed save leaves the stored value as it was.
 */
package app.secure;

import crypto.CipherHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

import reporting.ErrorCategory;
import reporting.ErrorCode;
import reporting.ErrorReporter;
import errors.ErrorFactory;

public final class EncryptedStorage {

    public final SharedPreferences prefs;
    public final CipherHelper cipher;

    public EncryptedStorage(final Context context) {
        // MODE_PRIVATE limits the file to this app; the file name and the "odt" key must match in
        // load and save.
        prefs = context.getSharedPreferences("odt_storage", Context.MODE_PRIVATE);
        cipher = new CipherHelper();
    }

    public final String load() {
        // The null default lets a missing entry and an empty entry both fail the isEmpty check and
        // skip straight to the empty result.
        final var storedData = prefs.getString("odt", null);
        if (!TextUtils.isEmpty(storedData)) {
            try {
                final var array = new JSONArray(storedData);
                final var salt = array.getString(0);
                final var encrypted = array.getString(1);
                // Slot 0 holds Base64 text whose decoded bytes are used as the decryption key, so
                // the Pair order returned by encrypt in save must put those bytes first.
                final var key = Base64.decode(salt, Base64.DEFAULT);
                return cipher.decrypt(encrypted, key);
            } catch (InvalidKeyException | JSONException
                     | IOException | InvalidAlgorithmParameterException
                     | NoSuchPaddingException | NoSuchAlgorithmException exception) {
                ErrorReporter.report(ErrorCategory.ENCRYPTION_EXCEPTION,
                        ErrorFactory.create(exception,
                                ErrorCode.FAILED_EXTRACT_ENCRYPTED_DATA));
            } catch (Exception exception) {
                // Catches unchecked failures that the list above does not, such as
                // IllegalArgumentException from Base64.decode on malformed text; these are
                // reported under the same code.
                ErrorReporter.report(ErrorCategory.ENCRYPTION_EXCEPTION,
                        ErrorFactory.create(exception,
                                ErrorCode.FAILED_EXTRACT_ENCRYPTED_DATA));
            }
        }
        // Reached both when nothing is stored and when decryption failed, so callers cannot tell
        // the two cases apart.
        return "";
    }

    public final void save(final String token) {
        try {
            final Pair encrypted = cipher.encrypt(token);
            final var result = new JSONArray();
            // encrypted.first goes to index 0 and encrypted.second to index 1, which is the layout
            // load reads.
            result.put(encrypted.first).put(encrypted.second);
            // apply writes asynchronously, so save returns before the value reaches disk.
            prefs.edit()
                    .putString("odt", result.toString())
                    .apply();
        } catch (InvalidKeyException | IOException
                 | InvalidAlgorithmParameterException | NoSuchPaddingException
                 | NoSuchAlgorithmException exception) {
            ErrorReporter.report(ErrorCategory.ENCRYPTION_EXCEPTION,
                    ErrorFactory.create(exception,
                            ErrorCode.FAILED_STORE_ENCRYPTED_DATA));
        } catch (Exception exception) {
            ErrorReporter.report(ErrorCategory.ENCRYPTION_EXCEPTION,
                    ErrorFactory.create(exception,
                            ErrorCode.FAILED_STORE_ENCRYPTED_DATA));
        }
    }

}
