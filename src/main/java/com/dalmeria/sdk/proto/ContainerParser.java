/*
 * Parses an EventBatch from a coded reader, reading three fields directly. Seven message-typed
 * fields (tags 34 to 82, which are fields 4 to 10 with wire type 2) are each parsed with their own
 * parser. When such a field already holds a value, the new message is merged with it through the
 * matching builder. Unknown tags go to an unknown-field set, which is attached to the instance in
 * the finally block even when parsing fails. Exceptions carry the partial instance and are
 * rethrown unchanged, so checked ones escape although this method declares none.
 */
package com.dalmeria.sdk.proto;

import java.io.IOException;

public final class ContainerParser extends com.dalmeria.sdk.proto2.MessageParser {

  @Override
  public final Object a(com.dalmeria.sdk.proto2.CodedReader input,
      com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
    EventBatch instance = new EventBatch();

    if (extensionRegistry == null) {
      throw new NullPointerException();
    }

    com.dalmeria.sdk.proto2.UnknownFieldSetBuilder builder = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();

    try {
      boolean done = false;
      label188  : while (true) {
        com.dalmeria.sdk.proto2.InvalidMessageException exception;

        label183  : try {
          if (done) {
            break;
          }

          int tag = input.s();

          switch (tag) {
          case 0:
            done = true;
            break label188 ;
          // Tags 10 and 18 are fields 1 and 2 with wire type 2 and are read with r(); tag 24 is
          // field 3 with wire type 0 and is read with j().
          case 10:
            instance.eventId = input.r();
            break ;
          case 18:
            instance.sessionId = input.r();
            break ;
          case 24:
            instance.sequence = input.j();
            break ;
          case 34:
            // This merge rule is shared by all seven message cases. The builder stays null when
            // the field is unset, so a first occurrence simply stores the parsed message. When a
            // value is present, the builder starts empty if that value is the default instance, or
            // seeded from it otherwise, and the newly parsed message is merged on top.
            HeaderBuilder3 bb2 = null;

            Header p2;

            if (instance.metadata != null) {
              if (instance.metadata == Header.DEFAULT_INSTANCE) {
                bb2 = new HeaderBuilder3();
              } else {
                bb2 = (new HeaderBuilder3()).mergeFrom(instance.metadata);
              }
            }

            p2 = (Header) input.a(Header.PARSER,
                extensionRegistry);

            instance.metadata = p2;

            // A rebuilt Header is constructed from the builder and its three fields are assigned
            // from the builder's values. Then n() is called on the builder, and only then does the
            // merged message replace the one just parsed.
            if (bb2 != null) {
              bb2.mergeFrom(instance.metadata);
              Header merged = new Header(bb2);
              merged.refreshInterval = bb2.refreshInterval;
              merged.maxRetries = bb2.maxRetries;
              merged.retryDelay = bb2.retryDelay;
              bb2.n();
              instance.metadata = merged;
            }

            break ;

          case 42:
            PairMessageBuilder bb5 = null;

            Vector2 tmp1;

            if (instance.header != null) {
              if (instance.header == Vector2.defaultInstance) {
                bb5 = new PairMessageBuilder();
              } else {
                bb5 = (new PairMessageBuilder()).mergePairMessage(instance.header);
              }
            }

            tmp1 = (Vector2) input.a(Vector2.parser,
                extensionRegistry);

            instance.header = tmp1;

            // Here the builder's first and second values are assigned to the merged message's
            // width and height.
            if (bb5 != null) {
              bb5.mergePairMessage(instance.header);
              Vector2 merged = new Vector2(bb5);
              merged.width = bb5.first;
              merged.height = bb5.second;
              bb5.n();
              instance.header = merged;
            }

            break ;

          case 50:
            BodyBuilder2 bb6 =  null;

            QuadIntMessage tmp3;

            if (instance.payload != null) {
              if (instance.payload == QuadIntMessage.DEFAULT_INSTANCE) {
                bb6 = new BodyBuilder2();
              } else {
                bb6 = (new BodyBuilder2()).mergeFrom(instance.payload);
              }
            }

            tmp3 = (QuadIntMessage) input.a(QuadIntMessage.PARSER, extensionRegistry);

            instance.payload = tmp3;

            if (bb6 != null) {
              bb6.mergeFrom(instance.payload);
              QuadIntMessage merged = new QuadIntMessage(bb6);
              merged.firstValue = bb6.firstValue;
              merged.secondValue = bb6.secondValue;
              merged.thirdValue = bb6.thirdValue;
              merged.fourthValue = bb6.fourthValue;
              bb6.n();
              instance.payload = merged;
            }

            break ;
          case 58:
            Context2 tmp5;

            SizeBuilder bb7 = null;

            if (instance.context != null) {
              if (instance.context ==  Context2.defaultInstance) {
                bb7 = new SizeBuilder();
              } else {
                bb7 = (new SizeBuilder()).mergeFrom(instance.context);
              }
            }

            tmp5 = (Context2) input.a(Context2.parser, extensionRegistry);

            instance.context = tmp5;

            // For Context2, the builder's width and height become the merged message's x and y.
            if (bb7 != null) {
              bb7.mergeFrom(instance.context);
              Context2 merged = new Context2(bb7);
              merged.x = bb7.width;
              merged.y = bb7.height;
              bb7.n();
              instance.context = merged;
            }

            break ;
          case 66:
            PackedIntMessage tmp7;

            PageBatchBuilder bb8 = null;

            if (instance.device != null) {
              if (instance.device == PackedIntMessage.DEFAULT_INSTANCE) {
                bb8 = new PageBatchBuilder();
              } else {
                bb8 = (new PageBatchBuilder()).mergeFrom(instance.device);
              }
            }

            tmp7 = (PackedIntMessage) input.a(PackedIntMessage.PARSER, extensionRegistry);

            instance.device = tmp7;

            // Unlike the other cases, this one takes the merged message from the builder's j()
            // instead of using the constructor and copying fields.
            if (bb8 != null) {
              bb8.mergeFrom(instance.device);

              instance.device = bb8.j();
            }

            break ;
          case 74:
            RectBuilder bb9 =  null;

            Config tmp9;

            if (instance.session != null) {
              if (instance.session == Config.DEFAULT_INSTANCE) {
                bb9 = new RectBuilder();
              } else {
                bb9 = (new RectBuilder()).mergeFrom(instance.session);
              }
            }

            tmp9 = (Config) input.a(Config.PARSER, extensionRegistry);

            instance.session = tmp9;

            if (bb9 != null) {
              bb9.mergeFrom(instance.session);

              Config merged = new Config(bb9);
              merged.left = bb9.left;
              merged.top = bb9.top;
              merged.right = bb9.right;
              merged.bottom = bb9.bottom;
              bb9.n();
              instance.session = merged;
            }

            break ;
          case 82:
            TextEntry tmp10;

            ConfigBuilder bb10 =  null;

            if (instance.extra != null) {
              if (instance.extra == TextEntry.DEFAULT_INSTANCE) {
                bb10 = new ConfigBuilder();
              } else {
                bb10 = (new ConfigBuilder()).mergeFrom(instance.extra);
              }
            }

            tmp10 = (TextEntry) input.a(TextEntry.PARSER, extensionRegistry);

            instance.extra = tmp10;

            // The builder's name and level are assigned to the merged entry's text and count.
            if (bb10 != null) {
              bb10.mergeFrom(instance.extra);
              TextEntry merged = new TextEntry(bb10);
              merged.text = bb10.name;
              merged.count = bb10.level;
              bb10.n();
              instance.extra = merged;
            }

            break ;
          default:
            // When this call returns false, done is set, so the loop stops on its next pass
            // without reading further tags.
            if (builder.a(tag, input)) {
              break label183;
            }

            done = true;
          }
        } catch (com.dalmeria.sdk.proto2.InvalidMessageException exception2) {
          exception = exception2;
          exception.a = instance;
          throw exception;
        } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
          exception = new com.dalmeria.sdk.proto2.InvalidMessageException(
              e.getMessage());
          exception.a = instance;
          throw exception;
        } catch (IOException ex) {
          exception = new com.dalmeria.sdk.proto2.InvalidMessageException(ex);
          exception.a = instance;
          throw exception;
        }
      }
    } catch (Throwable thrown) {
      // This method declares no checked exception, so this helper is what lets an
      // InvalidMessageException leave it unchanged.
      throw rethrowUnchecked(thrown);
    } finally {
      instance.c = builder.c();
    }

    return instance;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
