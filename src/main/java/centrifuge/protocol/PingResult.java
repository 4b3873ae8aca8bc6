package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$PingResultOrBuilder;

public final class PingResult extends GeneratedMessageLite<PingResult, PingResult.PingResultBuilder> implements Protocol$PingResultOrBuilder {
   private static final PingResult DEFAULT_INSTANCE;
   private static volatile Parser<PingResult> PARSER;

   private PingResult() {
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new PingResult();
      case NEW_BUILDER:
         return new PingResultBuilder();
      case BUILD_MESSAGE_INFO:
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", (Object[])null);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(PingResult.class) {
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
      PingResult defaultInstance = new PingResult();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(PingResult.class, defaultInstance);
   }

   public static final class PingResultBuilder extends Builder<PingResult, PingResult.PingResultBuilder> implements Protocol$PingResultOrBuilder {
      private PingResultBuilder() {
         super(PingResult.DEFAULT_INSTANCE);
      }
   }
}
