package com.dalmeria.sdk.proto2;

/** A generated message. */
public interface c_2 extends c2_2 {

    /** Whether each required field is set. */
    boolean d();

    /** The default instance of the message's type. */
    c_2 e();

    /** The encoded bytes. */
    byte[] toByteArray();

}
