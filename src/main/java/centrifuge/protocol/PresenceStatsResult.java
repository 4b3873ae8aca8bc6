package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$PresenceStatsResultOrBuilder;

public final class PresenceStatsResult extends GeneratedMessageLite<PresenceStatsResult, PresenceStatsResult.PresenceStatsResultBuilder> implements Protocol$PresenceStatsResultOrBuilder {
   private static final PresenceStatsResult DEFAULT_INSTANCE;
   private static volatile Parser<PresenceStatsResult> PARSER;
   public static final int NUM_CLIENTS_FIELD_NUMBER = 1;
   public static final int NUM_USERS_FIELD_NUMBER = 2;
   private int numClients_;
   private int numUsers_;

   private PresenceStatsResult() {
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new PresenceStatsResult();
      case NEW_BUILDER:
         return new PresenceStatsResultBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"numClients_", "numUsers_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0002\u000b", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(PresenceStatsResult.class) {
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
      PresenceStatsResult defaultInstance = new PresenceStatsResult();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(PresenceStatsResult.class, defaultInstance);
   }

   public static final class PresenceStatsResultBuilder extends Builder<PresenceStatsResult, PresenceStatsResult.PresenceStatsResultBuilder> implements Protocol$PresenceStatsResultOrBuilder {
      private PresenceStatsResultBuilder() {
         super(PresenceStatsResult.DEFAULT_INSTANCE);
      }
   }
}
