/*
 * Converts JSON-RPC messages with the json-smart library. read parses the response into a
 * JSONObject and copies id, jsonrpc and error across. It then turns the result into a value for
 * the return type: scalars pass through, while objects and arrays are parsed again with a mapper
 * for that type. write assembles the request as a JSONObject and writes it to the stream. The
 * parser field, permissive by default or supplied by the caller, is used by read for both parse
 * steps.
 */
package com.googlecode.jsonrpc4j.converter;

import com.fasterxml.jackson.databind.node.TextNode;
import com.googlecode.jsonrpc4j.ErrorResolver;
import com.googlecode.jsonrpc4j.JsonRpcClient;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcRequestObject;
import com.googlecode.jsonrpc4j.JsonRpcResponseObject;
import com.googlecode.jsonrpc4j.NoCloseOutputStream;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minidev.json.JSONAware;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

/**
 * Wraps the json-smart JSON processing.
 */
public class JsonSmartMessageConverter implements MessageConverter {

    private static final Logger LOGGER = Logger.getLogger(JsonRpcClient.class.getName());

    private JSONParser parser;

    public JsonSmartMessageConverter() {
        this.parser = new JSONParser(JSONParser.DEFAULT_PERMISSIVE_MODE);
    }

    /**
     * Uses the given parser as is, so its mode decides what read accepts.
     */
    public JsonSmartMessageConverter(JSONParser parser) {
        this.parser = parser;
    }

    /**
     * @return the {@link JSONParser}
     */
    public JSONParser getParser() {
        return parser;
    }


    @Override
    public JsonRpcResponseObject read(Type returnType, InputStream data) {
        JSONObject tree = null;
        try {
            // The top-level value is cast to JSONObject. A syntax error is printed to standard
            // error and then rethrown as a client exception with code 0 and no data.
            tree = (JSONObject) parser.parse(new InputStreamReader(data, StandardCharsets.UTF_8));
            System.out.println(tree);
        } catch (ParseException e) {
            e.printStackTrace();
            throw new JsonRpcClientException(0, "Invalid JSON-RPC response", null);
        }

        if ( LOGGER.isLoggable(Level.FINE) ) {
            LOGGER.log(Level.FINE, "JSON-PRC Response: " + tree.toString());
        }

        // Is it a valid JSON-RPC response?
        if (!JSONValue.isValidJson(tree.toJSONString())) {
            throw new JsonRpcClientException(0, "Invalid JSON-RPC response", TextNode.valueOf(String.valueOf(tree)));
        }

        JsonRpcResponseObject response = new JsonRpcResponseObject();
        // id and jsonrpc are cast to String; a key that is absent gives null.
        response.setId((String) tree.get("id"));
        response.setJsonrpc((String) tree.get("jsonrpc"));

        if (tree.containsKey("error")) {
            JSONObject jsonError = (JSONObject) tree.get("error");
            // A null or empty error object is ignored, and the result is processed instead. A
            // missing or non-numeric code, or any other failure while building the error, becomes
            // a client exception.
            if (jsonError != null && !jsonError.isEmpty()) {
                try {
                    response.setError(new ErrorResolver.JsonError(jsonError.getAsNumber("code").intValue(), jsonError.getAsString("message"), jsonError.get("data")));
                } catch (Exception e) {
                    throw new JsonRpcClientException(0, "Invalid JSON-RPC response", TextNode.valueOf(String.valueOf(tree)));
                }

                // an error takes precedence over any result
                return response;
            }
        }

        if (tree.containsKey("result")) {
            Object jsonResult = tree.get("result");
            if (jsonResult != null) {
                if (jsonResult.getClass().isPrimitive() || jsonResult.getClass() == String.class
                        || jsonResult instanceof Number || jsonResult instanceof Boolean) {
                    // Converts the parsed Number to long when long or Long is expected; for
                    // example, a result 7 parsed as a smaller integer type becomes 7L.
                    if (returnType == long.class || returnType == Long.class) {
                        jsonResult = ((Number) jsonResult).longValue();
                    }
                    response.setResult(jsonResult);
                }
                else {
                    // Any other result is taken to be a JSON object or array. An empty object {}
                    // leaves the result unset.
                    JSONAware resultNode = (JSONAware) jsonResult;
                    if (resultNode != null && !resultNode.toJSONString().equals("{}")) {
                        if (returnType == null) {
                            LOGGER.warning("Server returned result but returnType is null");
                            // With no return type, the whole response is discarded and read
                            // returns null.
                            response = null;
                        } else {
                            try {
                                // Serializes the node back to text and parses it again with the
                                // json-smart mapper for returnType, which builds the typed value.
                                response.setResult(parser.parse(resultNode.toJSONString(), JSONValue.defaultReader.getMapper(returnType)));
                            } catch (ParseException e) {
                                throw new JsonRpcClientException(0, "Invalid JSON-RPC response", null);
                            }
                        }

                    }
                }
            }
        }

        return response;
    }

    @Override
    public String toJsonString(Object obj) {
        return JSONValue.toJSONString(obj);
    }

    /**
     * Writes the request
     *
     * @param output  the output stream
     * @param request the request
     */
    @Override
    public void write(OutputStream output, JsonRpcRequestObject request) {
        JSONObject requestObject = null;
        PrintWriter writer = null;
        try {
            requestObject = new JSONObject();

            // id is added only when non-null; jsonrpc, method and any non-null params are put as
            // given and serialized by json-smart.
            if (request.getId() != null) {
                requestObject.put("id", request.getId());
            }
            requestObject.put("jsonrpc", request.getJsonrpc());
            requestObject.put("method", request.getMethod());

            Object params = request.getParams();
            if (params != null) {
                requestObject.put("params", params);
            }
            System.out.println(requestObject);

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "JSON-PRC Request: " + requestObject);
            }

            // The writer is flushed first so that its buffered characters reach output before
            // output itself is flushed.
            writer = new PrintWriter(new NoCloseOutputStream(output));
            requestObject.writeJSONString(writer);

            writer.flush();
            output.flush();
        } catch (Throwable e) {
            // Any Throwable, including an IOException from the stream, leaves through rethrow
            // unchanged, even though this method declares no checked exceptions.
            throw rethrow(e);
        }

    }

    /**
     * The unchecked cast to T lets a checked exception be thrown without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(e); the method never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
