package com.googlecode.jsonrpc4j;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

/**
 * The Class ReadContext for JSON-RPC processing.
 */
public class ReadContext {


    /** contexts */
    private static final WeakHashMap<InputStream, ReadContext> contexts = new WeakHashMap<InputStream, ReadContext>();

    /** input */
	private InputStream input;
    
	/** mapper */
	private ObjectMapper mapper;

    /**
     * Construct a new {@link ReadContext}.
     * @param input the InputStream for read data.
     * @param mapper the ObjectMapper which to convert to others.
     */
    public ReadContext(InputStream input, ObjectMapper mapper) {
        // Jackson's readValue closes its source by default, so nextValue reads through this
        // wrapper rather than the caller's stream; mark support is that of the wrapper.
        this.input = new NoCloseInputStream(input);
        this.mapper = mapper;
    }

    /**
     * @param input the InputStream
     * @param mapper the ObjectMapper
     * @return Returns the {@link ReadContext}
     */
    public synchronized static ReadContext getReadContext(InputStream input, ObjectMapper mapper) {
        // The key is the exact stream instance; because keys are weak, an entry goes away once its
        // stream is no longer referenced.
        final ReadContext readContext = contexts.get(input);
		return readContext == null
                ? new ReadContext(input, mapper) : readContext;
    }

	/**
	 * Checks whether an InputStream can be properly read, if not an
	 * StreamEndedException is thrown.
	 * 
	 * @throws IOException
	 *             the an InputStream is not in properly readable state
	 */
	public void assertReadable() throws IOException {
		// Streams without mark support are not checked; an ended stream then shows up only when
		// nextValue parses.
		if (input.markSupported()) {
			input.mark(1); // mark one byte ahead, just to check if the stream
							// is already closed
			if (input.read() == -1) {
				throw new StreamEndedException();
			}
			// Puts the peeked byte back so the next parse still sees the first character.
			input.reset();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
        ReadContext other = (ReadContext) obj;
		
		if (input == null) {
			if (other.input != null) {
				return false;
			}
		} else if (!input.equals(other.input)) {
			return false;
		}
		
		if (mapper == null) {
			if (other.mapper != null) {
				return false;
			}
		} else if (!mapper.equals(other.mapper)) {
			return false;
		}
		
		return true;
	}

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal contexts hash alike.
        return 31 * (31 + (input == null ? 0 : input.hashCode())) + (mapper == null ? 0: mapper.hashCode());
    }

	/**
	 * @return the next JsonNode in the stream
	 * @throws IOException
	 *             on error
	 */
	public JsonNode nextValue() throws IOException {
        return mapper.readValue(input, JsonNode.class);
	}
}
