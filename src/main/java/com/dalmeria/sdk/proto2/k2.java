package com.dalmeria.sdk.proto2;

/** A generated enum: its number on the wire. */
public interface k2 {

    int a();

}
