package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$UnsubscribeResultOrBuilder;

public final class UnsubscribeResult extends
        GeneratedMessageLite<UnsubscribeResult, UnsubscribeResult.Builder> implements
        Protocol$UnsubscribeResultOrBuilder {
    private UnsubscribeResult() {
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<UnsubscribeResult, Builder> implements
            Protocol$UnsubscribeResultOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new UnsubscribeResult();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = null;
                String info = "\u0000\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<UnsubscribeResult> parser = PARSER;
                if (parser == null) {
                    synchronized (UnsubscribeResult.class) {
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

    private static volatile Parser<UnsubscribeResult> PARSER;
    private static final UnsubscribeResult DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new UnsubscribeResult();
        registerDefaultInstance(UnsubscribeResult.class, DEFAULT_INSTANCE);
    }
}
