package com.dalmeria.sdk.proto2;

/**
 * A generated message under the readable names of the SDK's second generated-code dialect: the
 * same message as {@link c_2}.
 */
public interface BaseResponse extends c_2 {

    int getSerializedSize();

    void writeTo(CodedWriter output) throws java.io.IOException;

    boolean isInitialized();

    BaseResponse getDefaultInstanceForType();

    z1 newBuilderForType();

    z1 toBuilder();

    byte[] toByteArray();

}
