/*
 * Reads a Profile from a CodedReader in a loop that ends at tag 0, or at an unknown tag that
 * UnknownFieldSetBuilder refuses. It fills seventeen Profile fields: fourteen ints read with j()
 * and three strings read with r(). Any failure is rethrown as InvalidMessageException with the
 * partial Profile in its a field and the unknown fields read so far in Profile.c. ConfigParser4
 * follows the same contract for Item.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

public final class SettingsParser extends MessageParser {
    public SettingsParser() {
    }

    @Override
    public final Object a(final CodedReader input, final ExtensionRegistry extensionRegistry) throws com.dalmeria.sdk.proto2.InvalidMessageException {
        try {
            final Profile x0 = new Profile();
            // A null registry fails before any tag is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            final UnknownFieldSetBuilder g2 = new UnknownFieldSetBuilder();
            boolean b = false;
            while (!b) {
                try {
                    try {
                        // Each known tag overwrites its Profile field, so a repeated field keeps
                        // the last value read.
                        final int a = input.s();
                        switch (a) {
                            case 0:
                                break;
                            case 8:
                                x0.width = input.j();
                                continue;
                            case 16:
                                x0.height = input.j();
                                continue;
                            case 24:
                                x0.depth = input.j();
                                continue;
                            case 34:
                                x0.title = input.r();
                                continue;
                            case 40:
                                x0.color = input.j();
                                continue;
                            case 50:
                                x0.label = input.r();
                                continue;
                            case 56:
                                x0.size = input.j();
                                continue;
                            case 64:
                                x0.limit = input.j();
                                continue;
                            case 72:
                                x0.offset = input.j();
                                continue;
                            case 80:
                                x0.flags = input.j();
                                continue;
                            case 88:
                                x0.priority = input.j();
                                continue;
                            case 98:
                                x0.owner = input.r();
                                continue;
                            case 104:
                                x0.weight = input.j();
                                continue;
                            case 112:
                                x0.rank = input.j();
                                continue;
                            case 120:
                                x0.score = input.j();
                                continue;
                            case 128:
                                x0.level = input.j();
                                continue;
                            case 136:
                                x0.version = input.j();
                                continue;
                            // Unrecognised tags go to the unknown-field builder; if it returns
                            // false, the loop ends just as it does for tag 0.
                            default:
                                if (g2.a(a, input)) {
                                    continue;
                                }
                                break;
                        }
                        // Reached only after a break, from tag 0 or a refused unknown tag.
                        b = true;
                    } catch (InvalidMessageException t) {
                        // A parse error raised while reading keeps its type and gains the partial
                        // Profile.
                        t.a = x0;
                        throw t;
                    } catch (UninitializedMessageException f2) {
                        // Other failures are wrapped so the caller always receives an
                        // InvalidMessageException that carries the Profile.
                        final InvalidMessageException ex = new InvalidMessageException(f2.getMessage());
                        ex.a = x0;
                        throw ex;
                    } catch (IOException ex2) {
                        final InvalidMessageException ex3 = new InvalidMessageException(ex2);
                        ex3.a = x0;
                        throw ex3;
                    }
                } catch (Throwable t) {
                    // Unknown fields are attached before rethrowing, so the partial Profile
                    // carries them.
                    x0.c = g2.c();
                    throw t;
                }
            }
            // On a normal end the unknown fields are attached once and the Profile is returned.
            x0.c = g2.c();
            return x0;
        } catch (Throwable thrown) {
            // Every exception leaving the loop passes out here unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
