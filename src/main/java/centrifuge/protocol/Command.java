package centrifuge.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$CommandOrBuilder;

public final class Command extends
        GeneratedMessageLite<Command, Command.Builder> implements
        Protocol$CommandOrBuilder {
    private Command() {
        params_ = ByteString.EMPTY;
    }

    public static final int ID_FIELD_NUMBER = 1;
    private int id_;

    public static final int METHOD_FIELD_NUMBER = 2;
    private int method_;

    public static final int PARAMS_FIELD_NUMBER = 3;
    private ByteString params_;

    public static final int CONNECT_FIELD_NUMBER = 4;
    private ConnectRequest connect_;

    public static final int SUBSCRIBE_FIELD_NUMBER = 5;
    private SubscribeRequest subscribe_;

    public static final int UNSUBSCRIBE_FIELD_NUMBER = 6;
    private UnsubscribeRequest unsubscribe_;

    public static final int PUBLISH_FIELD_NUMBER = 7;
    private PublishRequest publish_;

    public static final int PRESENCE_FIELD_NUMBER = 8;
    private PresenceRequest presence_;

    public static final int PRESENCE_STATS_FIELD_NUMBER = 9;
    private PresenceStatsRequest presenceStats_;

    public static final int HISTORY_FIELD_NUMBER = 10;
    private HistoryRequest history_;

    public static final int PING_FIELD_NUMBER = 11;
    private PingRequest ping_;

    public static final int SEND_FIELD_NUMBER = 12;
    private SendRequest send_;

    public static final int RPC_FIELD_NUMBER = 13;
    private RPCRequest rpc_;

    public static final int REFRESH_FIELD_NUMBER = 14;
    private RefreshRequest refresh_;

    public static final int SUB_REFRESH_FIELD_NUMBER = 15;
    private SubRefreshRequest subRefresh_;

    public int getId() {
        return id_;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setConnect(ConnectRequest value) {
        value.getClass();
        connect_ = value;
    }

    private void setId(int value) {
        id_ = value;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<Command, Builder> implements
            Protocol$CommandOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setConnect(ConnectRequest value) {
            copyOnWrite();
            instance.setConnect(value);
            return this;
        }

        public Builder setId(int value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Command();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "id_",
                        "method_",
                        "params_",
                        "connect_",
                        "subscribe_",
                        "unsubscribe_",
                        "publish_",
                        "presence_",
                        "presenceStats_",
                        "history_",
                        "ping_",
                        "send_",
                        "rpc_",
                        "refresh_",
                        "subRefresh_",
                };
                String info = "\u0000\u000f\u0000\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u000b\u0002\f\u0003\n" +
                        "\u0004\t\u0005\t\u0006\t\u0007\t\b\t\t\t\n\t\u000b\t\f\t\r\t\u000e\t\u000f\t";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Command> parser = PARSER;
                if (parser == null) {
                    synchronized (Command.class) {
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

    private static volatile Parser<Command> PARSER;
    private static final Command DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Command();
        registerDefaultInstance(Command.class, DEFAULT_INSTANCE);
    }
}
