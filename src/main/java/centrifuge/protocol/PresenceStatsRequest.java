package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$PresenceStatsRequestOrBuilder;

public final class PresenceStatsRequest extends GeneratedMessageLite<PresenceStatsRequest, PresenceStatsRequest.PresenceStatsRequestBuilder> implements Protocol$PresenceStatsRequestOrBuilder {
   public static final int CHANNEL_FIELD_NUMBER = 1;
   private static final PresenceStatsRequest DEFAULT_INSTANCE;
   private static volatile Parser<PresenceStatsRequest> PARSER;
   private String channel_ = "";

   private PresenceStatsRequest() {
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new PresenceStatsRequest();
      case NEW_BUILDER:
         return new PresenceStatsRequestBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"channel_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(PresenceStatsRequest.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return (byte)1;
      case SET_MEMOIZED_IS_INITIALIZED:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   static {
      PresenceStatsRequest defaultInstance = new PresenceStatsRequest();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(PresenceStatsRequest.class, defaultInstance);
   }

   public static final class PresenceStatsRequestBuilder extends Builder<PresenceStatsRequest, PresenceStatsRequest.PresenceStatsRequestBuilder> implements Protocol$PresenceStatsRequestOrBuilder {
      private PresenceStatsRequestBuilder() {
         super(PresenceStatsRequest.DEFAULT_INSTANCE);
      }
   }
}
