package centrifuge.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$PresenceResultOrBuilder;

public final class PresenceResult extends GeneratedMessageLite<PresenceResult, PresenceResult.PresenceResultBuilder> implements Protocol$PresenceResultOrBuilder {
   private static final PresenceResult DEFAULT_INSTANCE;
   private static volatile Parser<PresenceResult> PARSER;
   public static final int PRESENCE_FIELD_NUMBER = 1;
   private MapFieldLite<String, ClientInfo> presence_;

   private PresenceResult() {
      this.presence_ = MapFieldLite.emptyMapField();
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new PresenceResult();
      case NEW_BUILDER:
         return new PresenceResultBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"presence_", DefaultHolder.DEFAULT_ENTRY};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(PresenceResult.class) {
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
      PresenceResult defaultInstance = new PresenceResult();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(PresenceResult.class, defaultInstance);
   }

   public static final class PresenceResultBuilder extends Builder<PresenceResult, PresenceResult.PresenceResultBuilder> implements Protocol$PresenceResultOrBuilder {
      private PresenceResultBuilder() {
         super(PresenceResult.DEFAULT_INSTANCE);
      }
   }

   // Default entry describing the key and value types of the presence map.
   private abstract static class DefaultHolder {
      static final MapEntryLite<String, ClientInfo> DEFAULT_ENTRY;

      static {
         String defaultKey = "";
         DEFAULT_ENTRY = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, defaultKey, WireFormat.FieldType.MESSAGE, ClientInfo.getDefaultInstance());
      }
   }
}
