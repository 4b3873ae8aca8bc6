/*
 * Reads a StringRecord tag by tag from a CodedReader until tag 0, or until the unknown-field
 * builder returns false, and keeps unrecognized fields in the record's unknownFields. On a read
 * error the partly filled record is attached to the InvalidMessageException that is thrown.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import java.io.IOException;

/**
 * Parser for StringRecord: strings at fields 1, 2, 3, 6 and 8, and varints rank (4), score (5) and
 * count (7).
 */
public final class MetricEventParser
		extends AbstractParser
{
	@Override
	public final Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry)
			{
		try
		{
			StringRecord parsedMessage = new StringRecord();

			// Dereferencing the registry makes a null one fail before any input is read; it is not
			// used otherwise.
			extensionRegistry.getClass();
			UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
			try
			{
				// Lets the compiler accept the catch clauses below.
				if (false)
				{
					throw (InvalidMessageException) null;
				}
				boolean done = false;
				while (!done)
				{
					// A tag is field number << 3 | wire type: 10 is field 1 with type 2
					// (length-delimited) and 32 is field 4 with type 0 (varint). A field seen
					// twice keeps its last value.
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							done = true;
							break;
						default:
						{
							if (!unknownFields.mergeFieldFrom(tag, input))
							{
								done = true;
							}
							// continue restarts the loop at once; only case 0 uses break, which
							// leaves the switch so the while test sees done.
							continue;
						}
						case 10:
						{
							String sx = input.readString();
							parsedMessage.title = sx;
							continue;
						}
						case 18:
						{
							String sx = input.readString();
							parsedMessage.summary = sx;
							continue;
						}
						case 26:
						{
							String sx = input.readString();
							parsedMessage.author = sx;
							continue;
						}
						case 32:
						{
							int sx = input.readInt32();
							parsedMessage.rank = sx;
							continue;
						}
						case 40:
						{
							int sx = input.readInt32();
							parsedMessage.score = sx;
							continue;
						}
						case 50:
						{
							String sx = input.readString();
							parsedMessage.region = sx;
							continue;
						}
						case 56:
						{
							int sx = input.readInt32();
							parsedMessage.count = sx;
							continue;
						}
						case 66:
						{
							String sx = input.readString();
							parsedMessage.source = sx;
							continue;
						}
					}
				}
			}
			catch (InvalidMessageException e)
			{
				e.unfinishedMessage = parsedMessage;
				throw e;
			}
			catch (UninitializedMessageException e)
			{
				// This branch and the IOException branch both wrap the error in an
				// InvalidMessageException that carries the partial record, so callers handle one
				// exception type.
				InvalidMessageException iMessage = new InvalidMessageException(e.getMessage());
				iMessage.unfinishedMessage = parsedMessage;
				throw iMessage;
			}
			catch (IOException e)
			{
				InvalidMessageException iMessage = new InvalidMessageException(e);
				iMessage.unfinishedMessage = parsedMessage;
				throw iMessage;
			}
			finally
			{
				// Runs on success and on failure alike, so a partial record also carries the
				// unknown fields read so far.
				parsedMessage.unknownFields = unknownFields.build();
			}
			return parsedMessage;
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
