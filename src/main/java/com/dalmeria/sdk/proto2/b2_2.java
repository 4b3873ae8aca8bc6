package com.dalmeria.sdk.proto2;

/** A builder of a generated message. */
public interface b2_2 {
}
