package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$PresenceRequestOrBuilder;

public final class PresenceRequest extends GeneratedMessageLite<PresenceRequest, PresenceRequest.PresenceRequestBuilder> implements Protocol$PresenceRequestOrBuilder {
   public static final int CHANNEL_FIELD_NUMBER = 1;
   private static final PresenceRequest DEFAULT_INSTANCE;
   private static volatile Parser<PresenceRequest> PARSER;
   private String channel_ = "";

   private PresenceRequest() {
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new PresenceRequest();
      case NEW_BUILDER:
         return new PresenceRequestBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"channel_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(PresenceRequest.class) {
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
      PresenceRequest defaultInstance = new PresenceRequest();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(PresenceRequest.class, defaultInstance);
   }

   public static final class PresenceRequestBuilder extends Builder<PresenceRequest, PresenceRequest.PresenceRequestBuilder> implements Protocol$PresenceRequestOrBuilder {
      private PresenceRequestBuilder() {
         super(PresenceRequest.DEFAULT_INSTANCE);
      }
   }
}
