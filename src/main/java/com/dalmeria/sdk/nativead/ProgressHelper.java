package com.dalmeria.sdk.nativead;

/** A media template's progress helper (MediaTakeover.helper). */
public final class ProgressHelper {
}
