package centrifuge.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$SubscribeResultOrBuilder;

import java.util.List;

public final class SubscribeResult extends
        GeneratedMessageLite<SubscribeResult, SubscribeResult.Builder> implements
        Protocol$SubscribeResultOrBuilder {
    private SubscribeResult() {
        epoch_ = "";
        publications_ = emptyProtobufList();
        data_ = ByteString.EMPTY;
    }

    public static final int EXPIRES_FIELD_NUMBER = 1;
    private boolean expires_;

    public static final int TTL_FIELD_NUMBER = 2;
    private int ttl_;

    public static final int RECOVERABLE_FIELD_NUMBER = 3;
    private boolean recoverable_;

    public static final int EPOCH_FIELD_NUMBER = 6;
    private String epoch_;

    public static final int PUBLICATIONS_FIELD_NUMBER = 7;
    private Internal.ProtobufList<Publication> publications_;

    public static final int RECOVERED_FIELD_NUMBER = 8;
    private boolean recovered_;

    public static final int OFFSET_FIELD_NUMBER = 9;
    private long offset_;

    public static final int POSITIONED_FIELD_NUMBER = 10;
    private boolean positioned_;

    public static final int DATA_FIELD_NUMBER = 11;
    private ByteString data_;

    public static final int WAS_RECOVERING_FIELD_NUMBER = 12;
    private boolean wasRecovering_;

    public static SubscribeResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String getEpoch() {
        return epoch_;
    }

    public long getOffset() {
        return offset_;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<SubscribeResult, Builder> implements
            Protocol$SubscribeResultOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new SubscribeResult();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "expires_",
                        "ttl_",
                        "recoverable_",
                        "epoch_",
                        "publications_",
                        Publication.class,
                        "recovered_",
                        "offset_",
                        "positioned_",
                        "data_",
                        "wasRecovering_",
                };
                String info = "\u0000\n\u0000\u0000\u0001\f\n\u0000\u0001\u0000\u0001\u0007\u0002\u000b\u0003\u0007\u0006" +
                        "\u0208\u0007\u001b\b\u0007\t\u0003\n\u0007\u000b\n\f\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<SubscribeResult> parser = PARSER;
                if (parser == null) {
                    synchronized (SubscribeResult.class) {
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

    public boolean isPositioned() { return positioned_;}

    public int getPublicationsCount() { return publications_.size(); }

    public List<Publication> getPublicationsList() { return this.publications_; }

    public com.google.protobuf.ByteString getData() { return data_; }

    public boolean isRecoverable() { return recoverable_; }

    public boolean isRecovered() { return recovered_; }

    public boolean isWasRecovering() { return wasRecovering_; }

    private static volatile Parser<SubscribeResult> PARSER;
    private static final SubscribeResult DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SubscribeResult();
        registerDefaultInstance(SubscribeResult.class, DEFAULT_INSTANCE);
    }
}
