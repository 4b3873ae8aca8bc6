/*
 * Collects a result code and message and turns them into a ResultMessage2: values arrive by
 * merging another message, any BaseResponse or parsed input, and buildPartial copies both fields
 * into a new message. A zero code or empty message counts as unset when merging.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder of ResultMessage2 (the report upload's answer: result code and message). */
public final class ResultMessage2Builder extends GeneratedBuilder {

    public int resultCode_;

    public String message_ = "";

    public ResultMessage2Builder() {
        super(null);
    }

    public ResultMessage2Builder mergeFrom(ResultMessage2 other) {
        // The default instance has nothing set, so merging it changes nothing and skips onChanged.
        if (other == ResultMessage2.DEFAULT_INSTANCE) {
            return this;
        }
        // Only non-zero or non-empty values overwrite. With resultCode_ 5 here and 0 in other, 5
        // stays.
        if (other.resultCode_ != 0) {
            resultCode_ = other.resultCode_;
        }
        if (!other.message_.isEmpty()) {
            message_ = other.message_;
        }
        mergeUnknownFields(other.c);
        onChanged();
        return this;
    }

    @Override
    public ResultMessage2Builder mergeFrom(BaseResponse other) {
        if (other instanceof ResultMessage2) {
            return mergeFrom((ResultMessage2) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public ResultMessage2Builder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // The whole input is parsed into a new message first and then merged, so fields absent
        // from the input leave this builder's values alone.
        return mergeFrom((ResultMessage2) ResultMessage2.PARSER.a(input, registry));
    }

    @Override
    public ResultMessage2 buildPartial() {
        ResultMessage2 message = new ResultMessage2(this);
        message.resultCode_ = resultCode_;
        message.message_ = message_;
        onBuilt();
        return message;
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return ResultMessage2.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.RESULT_MESSAGE2_TABLE.a(ResultMessage2.class, ResultMessage2Builder.class);
    }

}
