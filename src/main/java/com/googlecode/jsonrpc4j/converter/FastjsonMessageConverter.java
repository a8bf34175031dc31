/*
 * Converts JSON-RPC messages with the fastjson library. write serializes a request to the output
 * stream and leaves out null properties. read parses the whole response into a
 * JsonRpcResponseObject and then converts its result to the caller's return type. The charset
 * field is used in both directions; parser features apply to reading and serializer features to
 * writing.
 */
package com.googlecode.jsonrpc4j.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.fasterxml.jackson.databind.node.TextNode;
import com.googlecode.jsonrpc4j.JsonRpcClient;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcRequestObject;
import com.googlecode.jsonrpc4j.JsonRpcResponseObject;
import com.googlecode.jsonrpc4j.NoCloseOutputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FastjsonMessageConverter implements MessageConverter {

    /**
     * Logs under the JsonRpcClient logger name, so request and response traces appear in the
     * client's log output.
     */
    private static final Logger LOGGER = Logger.getLogger(JsonRpcClient.class.getName());

    /** charset */
    private Charset charset = Charset.forName("UTF-8");
    /** features */
    private Feature[] features = {};
    /** serializerFeatures */
    private SerializerFeature[] serializerFeatures = {};

    public FastjsonMessageConverter() {
    }

    /**
     * Stores both arrays as given; they are passed to fastjson on every read and write.
     */
    public FastjsonMessageConverter(Feature[] features, SerializerFeature[] serializerFeatures) {
        this.features = features;
        this.serializerFeatures = serializerFeatures;
    }

    /**
     * Reads the stream to its end with the configured charset and re-encodes it as UTF-8 for
     * fastjson. readLine drops line terminators, so the lines are joined without them. Closing the
     * reader in finally also closes the passed stream.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            if (reader != null) { reader.close(); }
        }

        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public JsonRpcResponseObject read(Type returnType, InputStream data) {
        JsonRpcResponseObject response = null;
        try {
            response = JSON.parseObject(getBytes(data),
                    JsonRpcResponseObject.class, features);
            if ( LOGGER.isLoggable(Level.FINE) ) {
                LOGGER.log(Level.FINE, "JSON-PRC Response: " + response.toString());
            }

            // Update result with the specific return type.
            Object resultObject = response.getResult();
            // Fastjson first yields a generic value, such as a JSONObject, for the result. That
            // value is serialized back to a string and parsed again against returnType to get the
            // typed object. With a null returnType or a null result, the parsed value is kept
            // unchanged.
            if (resultObject != null && returnType != null) {
                Object ret = JSONObject.parseObject(
                        JSON.toJSONString(resultObject), returnType);

                response.setResult(ret);
            }
        } catch (Exception e) {
            // Any failure, including a parse failure, ends here with code 0. If parsing failed,
            // response is still null, so the data node holds the text null.
            throw new JsonRpcClientException(0, "Invalid JSON-RPC response", TextNode.valueOf(String.valueOf(response)));
        }

        return response;
    }

    /**
     * @param charset the charset to set
     */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    /**
     * @param features the parser features
     */
    public void setFeatures(Feature[] features) {
        this.features = features;
    }

    /**
     * @param serializerFeatures the serializerFeatures
     */
    public void setSerializerFeatures(SerializerFeature[] serializerFeatures) {
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public String toJsonString(Object obj) {
        // Unlike write, this keeps null values as null properties; for example, an object with a
        // null id serializes with id set to null.
        return JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue);
    }

    /**
     * Writes the request
     *
     * @param output  the output stream
     * @param request the request
     */
    @Override
    public void write(OutputStream output, JsonRpcRequestObject request) throws IOException {
        // The filter returns false for null values, so a null id or null params is left out of the
        // request JSON rather than written as null.
        String requestStr = JSON.toJSONString(request, new PropertyFilter() {
            @Override
            public boolean apply(Object obj, String key, Object value) {
                if (null == value) { return false; }
                return true;
            }
        }, serializerFeatures);

        if ( LOGGER.isLoggable(Level.FINE) ) {
            LOGGER.log(Level.FINE, "JSON-PRC Request: " + requestStr);
        }

        // The bytes go through a NoCloseOutputStream wrapper, and only the wrapper is closed after
        // flushing; output itself is not closed here.
        NoCloseOutputStream noCloseOutput = new NoCloseOutputStream(output);
        noCloseOutput.write(requestStr.getBytes(charset));
        noCloseOutput.flush();
        noCloseOutput.close();
    }
}
