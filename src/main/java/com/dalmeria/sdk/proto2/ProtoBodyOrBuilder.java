/*
 * Marker interface for ProtoBody that adds no members to ProtoMessageOrBuilder.
 */
package com.dalmeria.sdk.proto2;

public interface ProtoBodyOrBuilder extends ProtoMessageOrBuilder {
}
