package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$UnsubscribeOrBuilder;

public final class Unsubscribe extends
        GeneratedMessageLite<Unsubscribe, Unsubscribe.Builder> implements
        Protocol$UnsubscribeOrBuilder {
    private Unsubscribe() {
        reason_ = "";
    }

    public static final int CODE_FIELD_NUMBER = 2;
    private int code_;

    public static final int REASON_FIELD_NUMBER = 3;
    private String reason_;

    public static Unsubscribe getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<Unsubscribe, Builder> implements
            Protocol$UnsubscribeOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Unsubscribe();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "code_",
                        "reason_",
                };
                String info = "\u0000\u0002\u0000\u0000\u0002\u0003\u0002\u0000\u0000\u0000\u0002\u000b\u0003\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Unsubscribe> parser = PARSER;
                if (parser == null) {
                    synchronized (Unsubscribe.class) {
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

    private static volatile Parser<Unsubscribe> PARSER;
    private static final Unsubscribe DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Unsubscribe();
        registerDefaultInstance(Unsubscribe.class, DEFAULT_INSTANCE);
    }
}
