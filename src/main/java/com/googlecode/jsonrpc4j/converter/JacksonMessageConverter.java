package com.googlecode.jsonrpc4j.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.googlecode.jsonrpc4j.ErrorResolver;
import com.googlecode.jsonrpc4j.JsonRpcClient;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcRequestObject;
import com.googlecode.jsonrpc4j.JsonRpcResponseObject;
import com.googlecode.jsonrpc4j.NoCloseOutputStream;
import com.googlecode.jsonrpc4j.StreamEndedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps the Jackson JSON processing.
 */
public class JacksonMessageConverter implements MessageConverter {

	/**
	 * Logs under the client's logger name, so one logging level covers client and converter.
	 */
	private static final Logger LOGGER = Logger.getLogger(JsonRpcClient.class.getName());

	/** mapper */
	private ObjectMapper mapper;

	/**
	 * Creates the converter with a new ObjectMapper.
	 */
	public JacksonMessageConverter() {
		this(new ObjectMapper());
	}

	/**
	 * Creates the converter using the provided ObjectMapper.
	 *
	 * @param mapper
	 *            the ObjectMapper
	 */
	public JacksonMessageConverter(ObjectMapper mapper) {
		this.mapper = mapper;
		// This mutates the mapper passed in, so the change also applies to the caller's other uses
		// of it. Fields in a result with no matching property are ignored instead of failing.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Alphabetical order makes the serialized output deterministic.
		mapper.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);
	}

	/**
	 * Checks whether an InputStream can be properly read, if not an
	 * StreamEndedException is thrown.
	 * 
	 * @param input
	 *            the input stream
	 * @throws IOException
	 *             the an InputStream is not in properly readable state
	 */
	private void assertReadable(InputStream input) throws IOException {
		if (input.markSupported()) {
			// Same one-byte peek as ReadContext: an ended stream throws StreamEndedException, and
			// other streams are left at their position.
			input.mark(1); // mark one byte ahead, just to check if the stream
							// is already closed
			if (input.read() == -1) {
				throw new StreamEndedException();
			}
			input.reset();
		}
	}

	/**
	 * Reads the value into the given type.
	 * 
	 * @param node
	 *            the node
	 * @param type
	 *            the type
	 * @return the object
	 * @throws IOException
	 *             on error
	 */
	private Object readValue(JsonNode node, Type type) throws IOException {
		// Replaying the tree as tokens lets a generic Type, such as a List of a bean, be honoured
		// through JavaType.
		JsonParser parser = mapper.treeAsTokens(node);
		JavaType javaType = TypeFactory.defaultInstance().constructType(type);
		return mapper.readValue(parser, javaType);
	}

	/**
	 * @return the {@link ObjectMapper}
	 */
	public ObjectMapper getMapper() {
		return mapper;
	}

	/**
	 * Reads the response
	 *
	 * @param returnType
	 *            the type to convert the result to
	 * @param input
	 *            the input
	 * @return the response object
	 * @throws IOException
	 *             on error
	 */
	@Override
	public JsonRpcResponseObject read(Type returnType, InputStream input) throws IOException {
		assertReadable(input);
		// With Jackson's default settings this closes input after reading one value.
		JsonNode tree = mapper.readValue(input, JsonNode.class);
		if ( LOGGER.isLoggable(Level.FINE) ) {
			LOGGER.log(Level.FINE, "JSON-PRC Response: " + tree.toString());
		}

		// Is it a valid JSON-RPC response?
		if (!tree.isObject()) {
			throw new JsonRpcClientException(0, "Invalid JSON-RPC response", tree);
		}

		ObjectNode treeObject = ObjectNode.class.cast(tree);

		JsonRpcResponseObject response = new JsonRpcResponseObject();
		// A missing or null id gives null, and a numeric id 7 gives "7".
		response.setId(treeObject.path("id").asText(null));
		response.setJsonrpc(treeObject.path("jsonrpc").asText(null));

		if (treeObject.has("error")) {
			JsonNode errorNode = treeObject.get("error");
			// An explicit "error": null is treated like no error, and result handling continues.
			if (errorNode != null && !errorNode.isNull()) {
				// A missing code gives 0 and a missing message gives an empty string.
				response.setError(new ErrorResolver.JsonError(errorNode.path("code").asInt(), errorNode.path("message").asText(), errorNode.get("data")));
				// an error takes precedence over any result
				return response;
			}
		}

		if (treeObject.has("result")) {
			JsonNode resultNode = treeObject.get("result");
			// An absent or null result leaves the result unset even when returnType is given.
			if (resultNode != null && !resultNode.isNull()) {
				if (returnType == null) {
					LOGGER.warning("Server returned result but returnType is null");
					// The caller gets null instead of a response object in this case.
					response = null;
				} else {
					response.setResult(readValue(resultNode, returnType));
				}
			}
		}

		return response;
	}

	@Override
	public String toJsonString(Object obj) throws UnsupportedEncodingException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			mapper.writeValue(output, obj);
		} catch (IOException e) {
			// This throws the IOException unchecked even though the method declares only
			// UnsupportedEncodingException.
			throw rethrow(e);
		}

		return output.toString("UTF-8");
	}

	/**
	 * Writes the request
	 *
	 * @param output
	 *            the output stream
	 * @param request
	 *            the request
	 * @throws IOException
	 *             on error
	 */
	@Override
	public void write(final OutputStream output, final JsonRpcRequestObject request) throws IOException {
		ObjectNode tree = mapper.createObjectNode();

		// A null id leaves the id key out entirely.
		if (request.getId() != null) {
			tree.put("id", request.getId());
		}
		tree.put("jsonrpc", request.getJsonrpc());
		tree.put("method", request.getMethod());

		Object params = request.getParams();
		if (params != null) {
			// Arrays and Collections are written as an "unnamed" parameter list
			if (params.getClass().isArray()) {
				// Only object arrays pass this cast; a primitive array such as int[] throws
				// ClassCastException.
				Object[] paramList = Object[].class.cast(params);
                // Empty arrays, collections and maps leave params out entirely.
                if (paramList.length > 0) {
                    ArrayNode paramArrayNode = new ArrayNode(mapper.getNodeFactory());
                    for (Object p : paramList) {
                        paramArrayNode.add(mapper.valueToTree(p));
                    }
                    tree.put("params", paramArrayNode);
                }
			} else if (Collection.class.isInstance(params)) {
				Collection<?> paramCollection = Collection.class.cast(params);
				if (!paramCollection.isEmpty()) {
					ArrayNode paramArrayNode = new ArrayNode(mapper.getNodeFactory());
					for (Object p : paramCollection) {
						paramArrayNode.add(mapper.valueToTree(p));
					}
					tree.put("params", paramArrayNode);
				}
			} else if (Map.class.isInstance(params)) {
				Map<?, ?> paramMap = Map.class.cast(params);
				if (!paramMap.isEmpty()) {
					tree.put("params", mapper.valueToTree(params));
				}
			} else {
				// Any other object is written as a "named" parameters object
				tree.put("params", mapper.valueToTree(params));
			}
		}

		if ( LOGGER.isLoggable(Level.FINE) ) {
			LOGGER.log(Level.FINE, "JSON-PRC Request: " + tree.toString());
		}

		mapper.writeValue(new NoCloseOutputStream(output), tree);

		// The tree is written through the wrapper, then output itself is flushed, leaving it open.
		output.flush();
	}

	/**
	 * T is inferred as RuntimeException at the call site, so checked exceptions pass without being
	 * declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
		throw (T) ex;
	}
}
