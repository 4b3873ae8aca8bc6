package centrifuge.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import io.github.centrifugal.centrifuge.internal.protocol.Protocol$PublicationOrBuilder;

import java.util.Collections;
import java.util.Map;

public final class Publication extends GeneratedMessageLite<Publication, Publication.PublicationBuilder> implements Protocol$PublicationOrBuilder {
   public static final int DATA_FIELD_NUMBER = 4;
   private static final Publication DEFAULT_INSTANCE;
   public static final int INFO_FIELD_NUMBER = 5;
   public static final int OFFSET_FIELD_NUMBER = 6;
   private static volatile Parser<Publication> PARSER;
   public static final int TAGS_FIELD_NUMBER = 7;
   private ClientInfo info_;
   private long offset_;
   private MapFieldLite<String, String> tags_;
   private ByteString data_;

   private Publication() {
      this.tags_ = MapFieldLite.emptyMapField();
      this.data_ = ByteString.EMPTY;
   }

   public static Publication getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   private MapFieldLite<String, String> internalGetTags() {
      return this.tags_;
   }

   public ClientInfo getInfo() {
      return this.info_ == null ? ClientInfo.getDefaultInstance() : this.info_;
   }

   public long getOffset() {
      return this.offset_;
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
      case NEW_MUTABLE_INSTANCE:
         return new Publication();
      case NEW_BUILDER:
         return new PublicationBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"data_", "info_", "offset_", "tags_", DefaultHolder.DEFAULT_ENTRY};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0004\u0007\u0004\u0001\u0000\u0000\u0004\n\u0005\t\u0006\u0003\u00072", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(Publication.class) {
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

   public Map<String, String> getTagsMap() {
      return Collections.<String, String>unmodifiableMap(this.internalGetTags());
   }

   public ByteString getData() {
      return this.data_;
   }

   static {
      Publication defaultInstance = new Publication();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(Publication.class, defaultInstance);
   }

   public static final class PublicationBuilder extends Builder<Publication, Publication.PublicationBuilder> implements Protocol$PublicationOrBuilder {
      private PublicationBuilder() {
         super(Publication.DEFAULT_INSTANCE);
      }
   }

   // Default entry describing the key and value types of the tags map.
   private abstract static class DefaultHolder {
      static final MapEntryLite<String, String> DEFAULT_ENTRY;

      static {
         WireFormat.FieldType type = WireFormat.FieldType.STRING;
         String defaultValue = "";
         DEFAULT_ENTRY = MapEntryLite.newDefaultInstance(type, defaultValue, type, defaultValue);
      }
   }
}
