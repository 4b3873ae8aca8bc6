package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$UnsubscribeRequestOrBuilder;

public final class UnsubscribeRequest extends
        GeneratedMessageLite<UnsubscribeRequest, UnsubscribeRequest.Builder> implements
        Protocol$UnsubscribeRequestOrBuilder {
    private UnsubscribeRequest() {
        channel_ = "";
    }

    public static final int CHANNEL_FIELD_NUMBER = 1;
    private String channel_;

    public static final class Builder extends
            GeneratedMessageLite.Builder<UnsubscribeRequest, Builder> implements
            Protocol$UnsubscribeRequestOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new UnsubscribeRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "channel_",
                };
                String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<UnsubscribeRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (UnsubscribeRequest.class) {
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

    private static volatile Parser<UnsubscribeRequest> PARSER;
    private static final UnsubscribeRequest DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new UnsubscribeRequest();
        registerDefaultInstance(UnsubscribeRequest.class, DEFAULT_INSTANCE);
    }
}
