/*
 * Converts JSON-RPC messages with the libgdx Json utilities. read parses the response with a
 * JsonReader into a JsonValue tree, copies id, jsonrpc and error, and reads the result into the
 * return type. A parameterized return type is split into a raw class and an element class. Each
 * write call registers a serializer for JsonRpcRequestObject on the shared Json instance, then
 * writes through a writer installed on that same instance, so the Json object carries state
 * between calls.
 */
package com.googlecode.jsonrpc4j.converter;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.fasterxml.jackson.databind.node.TextNode;
import com.googlecode.jsonrpc4j.ErrorResolver;
import com.googlecode.jsonrpc4j.JsonRpcClient;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcRequestObject;
import com.googlecode.jsonrpc4j.JsonRpcResponseObject;
import com.googlecode.jsonrpc4j.NoCloseOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps the Libgdx JSON processing.
 */
public class LibgdxMessageConverter implements MessageConverter {

    private static final Logger LOGGER = Logger.getLogger(JsonRpcClient.class.getName());

    /**
     * Used only to parse responses; the json field handles result conversion and all writing.
     */
    private JsonReader jsonReader = new JsonReader();
    private Json json;

    /**
     * Configures output as plain JSON with no class-name fields and skips unknown fields when
     * reading. With prototypes off, fields are written even when they equal their defaults.
     */
    public LibgdxMessageConverter() {
        this.json = new Json();
        this.json.setTypeName(null);    // no type headers in the output
        this.json.setIgnoreUnknownFields(true);
        this.json.setOutputType(JsonWriter.OutputType.json);    // plain JSON output
        this.json.setUsePrototypes(false);
    }

    /**
     * The supplied Json is used without the settings above, so its own output type and type-name
     * settings shape the request text.
     */
    public LibgdxMessageConverter(Json json) {
        this.json = json;
    }

    /**
     * @return the {@link Json}
     */
    public Json getJson() {
        return this.json;
    }


    @Override
    public JsonRpcResponseObject read(Type returnType, InputStream data) {
        // Parses the whole stream into one tree; a top-level value that is not an object is
        // rejected with code 0.
        JsonValue tree = this.jsonReader.parse(data);

        if ( LOGGER.isLoggable(Level.FINE) ) {
            LOGGER.log(Level.FINE, "JSON-PRC Response: " + tree.toString());
        }
        System.out.println(tree);
        // Is it a valid JSON-RPC response?
        if (!tree.isObject()) {
            throw new JsonRpcClientException(0, "Invalid JSON-RPC response", TextNode.valueOf(String.valueOf(tree)));
        }

        JsonRpcResponseObject response = new JsonRpcResponseObject();
        // A missing id or jsonrpc member gives null through the default argument.
        response.setId(tree.getString("id", null));
        response.setJsonrpc(tree.getString("jsonrpc", null));

        if (tree.has("error")) {
            JsonValue errorNode = tree.get("error");
            if (errorNode != null && !errorNode.isNull()) {
                // The code is read with getInt, and data is handed over as the raw JsonValue. A
                // non-null error returns at once, so any result is not read.
                response.setError(new ErrorResolver.JsonError(errorNode.getInt("code"), errorNode.getString("message"), errorNode.get("data")));
                // an error takes precedence over any result
                return response;
            }
        }

        if (tree.has("result")) {
            JsonValue resultNode = tree.get("result");
            if (resultNode != null && !resultNode.isNull()) {
                if (returnType == null) {
                    LOGGER.warning("Server returned result but returnType is null");
                    // With no return type, the whole response is discarded and read returns null.
                    response = null;
                } else if (returnType instanceof ParameterizedType) {
                    // a generic collection or map: read its elements as the last type argument
                    Type[] args = ((ParameterizedType) returnType).getActualTypeArguments();
                    // The raw type becomes the container class and the last type argument the
                    // element class. For example, Map<String, Foo> reads as a Map with Foo values
                    // and List<Foo> as a List with Foo elements; nested type arguments are not
                    // used.
                    response.setResult(this.json.readValue((Class) ((ParameterizedType) returnType).getRawType(), (Class) args[args.length - 1], resultNode));
                } else {
                    // Any other returnType is cast to Class and read directly.
                    response.setResult(this.json.readValue((Class) returnType, resultNode));
                }
            }
        }

        return response;
    }

    @Override
    public String toJsonString(Object obj) {
        // Uses the same Json instance, so after the first write a JsonRpcRequestObject is
        // formatted by the serializer registered there.
        return json.toJson(obj);
    }

    /**
     * Writes the request
     *
     * @param output  the output stream
     * @param request the request
     */
    @Override
    public void write(OutputStream output, JsonRpcRequestObject request) throws IOException {
        // Registering on each call replaces any earlier serializer for this class. It must happen
        // before the logging line below, because that line also formats the request through json.
        this.json.setSerializer(JsonRpcRequestObject.class, new Json.Serializer<JsonRpcRequestObject>() {
            @Override
            public void write(Json json, JsonRpcRequestObject object, Class knownType) {
                json.writeObjectStart();

                if (object.getId() != null) {
                    json.writeValue("id", object.getId());
                }
                json.writeValue("jsonrpc", object.getJsonrpc());
                json.writeValue("method", object.getMethod());

                Object params = object.getParams();
                if (params != null) {
                    // An array is always written as a params array, even when empty, while an
                    // empty collection or map leaves params out.
                    if (params.getClass().isArray()) {
                        json.writeArrayStart("params");
                        for (Object p : (Object[]) params) {
                            json.writeValue(p);
                        }
                        json.writeArrayEnd();
                    } else {
                        if (Collection.class.isInstance(params)) {
                            Collection<?> paramCollection = Collection.class.cast(params);
                            if (!paramCollection.isEmpty()) {
                                json.writeArrayStart("params");
                                for (Object p : paramCollection) {
                                    json.writeValue(p);
                                }
                                json.writeArrayEnd();
                            }
                        } else {
                            if (Map.class.isInstance(params)) {
                                Map<?, ?> paramMap = Map.class.cast(params);
                                if (!paramMap.isEmpty()) {
                                    json.writeObjectStart("params");
                                    for (Map.Entry<?, ?> entry : paramMap.entrySet()) {
                                        // Map keys are cast to String, so every key must be a
                                        // String to be written as a member name.
                                        json.writeValue((String) entry.getKey(), entry.getValue());
                                    }
                                    json.writeObjectEnd();
                                }
                            } else {
                                // Any other object is written as the params value, in whatever
                                // form this Json produces for it.
                                json.writeValue("params", params);
                            }
                        }
                    }
                }

                json.writeObjectEnd();
            }

            @Override
            public JsonRpcRequestObject read(Json json, JsonValue jsonData, Class type) {
                // Reading a JsonRpcRequestObject through this Json yields null; the serializer
                // only supports writing.
                return null;
            }
        });

        if ( LOGGER.isLoggable(Level.FINE) ) {
            LOGGER.log(Level.FINE, "JSON-PRC Request: " + json.toJson(request));
        }

        // Replaces the writer stored on json with a PrintWriter over a NoCloseOutputStream
        // wrapper. Flushing it pushes the buffered request into output, which is not closed here.
        this.json.setWriter(new PrintWriter(new NoCloseOutputStream(output)));
        this.json.writeValue(request);
        this.json.getWriter().flush();
    }
}
