package kr.co.pelvatix.mobile.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a RequestBody that writes the given stream.
 */
public class StreamRequestBody {

	/**
	 * contentLength reports -1 because the stream length is not known in advance. writeTo consumes the
	 * stream and closes it, so the body can be written once.
	 */
	public static RequestBody create(final MediaType contentType, final InputStream stream) {

		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return contentType;
			}

			@Override
			public long contentLength() {
				return -1;
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				Source source = null;
				try {
					source = Okio.source(stream);
					sink.writeAll(source);
				} finally {
					Util.closeQuietly(source);
				}
			}
		};
	}
}
