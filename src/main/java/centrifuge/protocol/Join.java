package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$JoinOrBuilder;

public final class Join extends GeneratedMessageLite<Join, Join.JoinBuilder> implements Protocol$JoinOrBuilder {
   private static final Join DEFAULT_INSTANCE;
   private static volatile Parser<Join> PARSER;
   public static final int INFO_FIELD_NUMBER = 1;
   private ClientInfo info_;

   private Join() {
   }

   public static Join getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public ClientInfo getInfo() {
      return this.info_ == null ? ClientInfo.getDefaultInstance() : this.info_;
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new Join();
      case NEW_BUILDER:
         return new JoinBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"info_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(Join.class) {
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
      Join defaultInstance = new Join();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(Join.class, defaultInstance);
   }

   public static final class JoinBuilder extends Builder<Join, Join.JoinBuilder> implements Protocol$JoinOrBuilder {
      private JoinBuilder() {
         super(Join.DEFAULT_INSTANCE);
      }
   }
}
