package centrifuge.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$MessageOrBuilder;

public final class Message2 extends GeneratedMessageLite<Message2, Message2.MessageBuilder> implements Protocol$MessageOrBuilder {
   public static final int DATA_FIELD_NUMBER = 1;
   private static final Message2 DEFAULT_INSTANCE;
   private static volatile Parser<Message2> PARSER;
   private ByteString data_;

   private Message2() {
      this.data_ = ByteString.EMPTY;
   }

   public static Message2 getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new Message2();
      case NEW_BUILDER:
         return new MessageBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"data_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(Message2.class) {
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

   public ByteString getData() {
      return this.data_;
   }

   static {
      Message2 defaultInstance = new Message2();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(Message2.class, defaultInstance);
   }

   public static final class MessageBuilder extends Builder<Message2, Message2.MessageBuilder> implements Protocol$MessageOrBuilder {
      private MessageBuilder() {
         super(Message2.DEFAULT_INSTANCE);
      }
   }
}
