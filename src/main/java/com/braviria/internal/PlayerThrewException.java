/*
 * Builds the error message from the player's what and extra values; for example, what 1 and extra
 * 2 give "Player threw exception: what: 1, extra: 2".
 */
package com.braviria.internal;

public final class PlayerThrewException extends AptError2 {
    public PlayerThrewException(int what, int extra) {
        super("Player threw exception: what: " + what + ", extra: " + extra, 10018, 4);
    }
}
