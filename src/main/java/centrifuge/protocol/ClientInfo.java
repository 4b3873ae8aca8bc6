package centrifuge.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$ClientInfoOrBuilder;

public final class ClientInfo extends
        GeneratedMessageLite<ClientInfo, ClientInfo.Builder> implements
        Protocol$ClientInfoOrBuilder {
    private ClientInfo() {
        user_ = "";
        client_ = "";
        connInfo_ = ByteString.EMPTY;
        chanInfo_ = connInfo_;
    }

    public static final int USER_FIELD_NUMBER = 1;
    private String user_;

    public static final int CLIENT_FIELD_NUMBER = 2;
    private String client_;

    public static final int CONN_INFO_FIELD_NUMBER = 3;
    private ByteString connInfo_;

    public static final int CHAN_INFO_FIELD_NUMBER = 4;
    private ByteString chanInfo_;

    public static ClientInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public com.google.protobuf.ByteString getChanInfo() {return chanInfo_;}

    public String getClient() {
        return client_;
    }

    public com.google.protobuf.ByteString getConnInfo() {
        return connInfo_;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<ClientInfo, Builder> implements
            Protocol$ClientInfoOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ClientInfo();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "user_",
                        "client_",
                        "connInfo_",
                        "chanInfo_",
                };
                String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\n\u0004\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ClientInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ClientInfo.class) {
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

    public String getUser() {
        return user_;
    }

    private static volatile Parser<ClientInfo> PARSER;
    private static final ClientInfo DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ClientInfo();
        registerDefaultInstance(ClientInfo.class, DEFAULT_INSTANCE);
    }
}
