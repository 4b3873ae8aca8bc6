package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$PingRequestOrBuilder;

public final class PingRequest extends GeneratedMessageLite<PingRequest, PingRequest.PingRequestBuilder> implements Protocol$PingRequestOrBuilder {
   private static final PingRequest DEFAULT_INSTANCE;
   private static volatile Parser<PingRequest> PARSER;

   private PingRequest() {
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new PingRequest();
      case NEW_BUILDER:
         return new PingRequestBuilder();
      case BUILD_MESSAGE_INFO:
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", (Object[])null);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(PingRequest.class) {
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
      PingRequest defaultInstance = new PingRequest();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(PingRequest.class, defaultInstance);
   }

   public static final class PingRequestBuilder extends Builder<PingRequest, PingRequest.PingRequestBuilder> implements Protocol$PingRequestOrBuilder {
      private PingRequestBuilder() {
         super(PingRequest.DEFAULT_INSTANCE);
      }
   }
}
