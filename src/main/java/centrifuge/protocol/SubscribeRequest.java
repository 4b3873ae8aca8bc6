package centrifuge.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$SubscribeRequestOrBuilder;

public final class SubscribeRequest extends
        GeneratedMessageLite<SubscribeRequest, SubscribeRequest.Builder> implements
        Protocol$SubscribeRequestOrBuilder {
    private SubscribeRequest() {
        channel_ = "";
        token_ = "";
        epoch_ = "";
        data_ = ByteString.EMPTY;
    }

    public static final int CHANNEL_FIELD_NUMBER = 1;
    private String channel_;

    public static final int TOKEN_FIELD_NUMBER = 2;
    private String token_;

    public static final int RECOVER_FIELD_NUMBER = 3;
    private boolean recover_;

    public static final int EPOCH_FIELD_NUMBER = 6;
    private String epoch_;

    public static final int OFFSET_FIELD_NUMBER = 7;
    private long offset_;

    public static final int DATA_FIELD_NUMBER = 8;
    private ByteString data_;

    public static final int POSITIONED_FIELD_NUMBER = 9;
    private boolean positioned_;

    public static final int RECOVERABLE_FIELD_NUMBER = 10;
    private boolean recoverable_;

    public static final int JOIN_LEAVE_FIELD_NUMBER = 11;
    private boolean joinLeave_;

    public static SubscribeRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void setEpoch(String value) {
        value.getClass();
        epoch_ = value;
    }

    private void setOffset(long value) {
        offset_ = value;
    }

    private void setRecover(boolean value) {
        recover_ = value;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new SubscribeRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "channel_",
                        "token_",
                        "recover_",
                        "epoch_",
                        "offset_",
                        "data_",
                        "positioned_",
                        "recoverable_",
                        "joinLeave_",
                };
                String info = "\u0000\t\u0000\u0000\u0001\u000b\t\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0007" +
                        "\u0006\u0208\u0007\u0003\b\n\t\u0007\n\u0007\u000b\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<SubscribeRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (SubscribeRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<SubscribeRequest, Builder> implements
            Protocol$SubscribeRequestOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setEpoch(String value) {
            copyOnWrite();
            instance.setEpoch(value);
            return this;
        }

        public Builder setOffset(long value) {
            copyOnWrite();
            instance.setOffset(value);
            return this;
        }

        public Builder setRecover(boolean value) {
            copyOnWrite();
            instance.setRecover(value);
            return this;
        }
    }

    private static volatile Parser<SubscribeRequest> PARSER;
    private static final SubscribeRequest DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SubscribeRequest();
        registerDefaultInstance(SubscribeRequest.class, DEFAULT_INSTANCE);
    }
}
