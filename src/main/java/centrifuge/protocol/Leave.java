package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$LeaveOrBuilder;

public final class Leave extends GeneratedMessageLite<Leave, Leave.LeaveBuilder> implements Protocol$LeaveOrBuilder {
   private static final Leave DEFAULT_INSTANCE;
   private static volatile Parser<Leave> PARSER;
   public static final int INFO_FIELD_NUMBER = 1;
   private ClientInfo info_;

   private Leave() {
   }

   public static Leave getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public ClientInfo getInfo() {
      return this.info_ == null ? ClientInfo.getDefaultInstance() : this.info_;
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new Leave();
      case NEW_BUILDER:
         return new LeaveBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"info_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(Leave.class) {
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
      Leave defaultInstance = new Leave();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(Leave.class, defaultInstance);
   }

   public static final class LeaveBuilder extends Builder<Leave, Leave.LeaveBuilder> implements Protocol$LeaveOrBuilder {
      private LeaveBuilder() {
         super(Leave.DEFAULT_INSTANCE);
      }
   }
}
