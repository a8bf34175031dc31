package com.googlecode.jsonrpc4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.googlecode.jsonrpc4j.converter.FastjsonMessageConverter;
import com.googlecode.jsonrpc4j.converter.JacksonMessageConverter;
import com.googlecode.jsonrpc4j.converter.JsonSmartMessageConverter;
import com.googlecode.jsonrpc4j.converter.LibgdxMessageConverter;
import com.googlecode.jsonrpc4j.converter.MessageConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import me.gall.sgp.sdk.entity.VersionDetail;
import me.gall.sgp.sdk.entity.app.TimerTask;
import me.gall.sgp.sdk.service.VersionDetailService;

import org.junit.Test;

public class MessageConvertersTest {

  /**
   * Wraps the given result or error member in an envelope with id "7".
   */
  private static JsonRpcResponseObject read(MessageConverter converter, Type type, String result) throws Exception {
    String json = "{\"jsonrpc\":\"2.0\",\"id\":\"7\"," + result + "}";
    return converter.read(type, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  public void eachConverterWritesARequestAndReadsResultsAndErrors() throws Exception {
    // The generic List<VersionDetail> type makes converters build the elements as VersionDetail,
    // which the cast below checks.
    Type versions = VersionDetailService.class.getMethod("getAllVersions", String.class).getGenericReturnType();
    MessageConverter[] converters = { new JacksonMessageConverter(), new FastjsonMessageConverter(),
        new JsonSmartMessageConverter(), new LibgdxMessageConverter() };
    for (MessageConverter converter : converters) {
      String name = converter.getClass().getSimpleName();
      JsonRpcRequestObject request = new JsonRpcRequestObject();
      request.setId("7");
      request.setMethod("checkUpdate");
      request.setParams(new Object[] { "app", 3 });
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      converter.write(out, request);
      ObjectMapper mapper = new ObjectMapper();
      // Compared as JSON trees, so key order and whitespace do not matter. jsonrpc "2.0" must be
      // written.
      assertEquals(name, mapper.readTree("{\"id\":\"7\",\"jsonrpc\":\"2.0\",\"method\":\"checkUpdate\",\"params\":[\"app\",3]}"),
          mapper.readTree(out.toByteArray()));

      // A long.class result must come back as a Long. An Integer 42 would not equal 42L.
      assertEquals(name, 42L, read(converter, long.class, "\"result\":42").getResult());

      VersionDetail detail = (VersionDetail) read(converter, VersionDetail.class,
          "\"result\":{\"appId\":\"app\",\"version\":4,\"forceUpdate\":true}").getResult();
      assertEquals(name, "app", detail.getAppId());
      assertEquals(name, Integer.valueOf(4), detail.getVersion());
      assertEquals(name, Boolean.TRUE, detail.getForceUpdate());

      List<?> list = (List<?>) read(converter, versions, "\"result\":[{\"version\":1},{\"version\":2}]").getResult();
      assertEquals(name, 2, list.size());
      assertEquals(name, Integer.valueOf(2), ((VersionDetail) list.get(1)).getVersion());

      // An error reply gives a null result and carries the code and message as sent.
      JsonRpcResponseObject error = read(converter, VersionDetail.class,
          "\"error\":{\"code\":-32601,\"message\":\"method not found\"}");
      assertNull(name, error.getResult());
      assertEquals(name, -32601, error.getError().getCode());
      assertEquals(name, "method not found", error.getError().getMessage());
    }
  }

  @Test
  public void aReplyThatIsNoObjectIsAnInvalidResponse() throws Exception {
    // JsonSmartMessageConverter is not checked here.
    MessageConverter[] converters = { new JacksonMessageConverter(), new FastjsonMessageConverter(), new LibgdxMessageConverter() };
    for (MessageConverter converter : converters) {
      try {
        converter.read(long.class, new ByteArrayInputStream("[42]".getBytes(StandardCharsets.UTF_8)));
        fail(converter.getClass().getSimpleName());
      } catch (JsonRpcClientException e) {
        // A top-level array is rejected with code 0 and this fixed message.
        assertEquals(0, e.getCode());
        assertEquals("Invalid JSON-RPC response", e.getMessage());
      }
    }
  }

  @Test
  public void aReplyWithoutIdOrVersionCarriesItsResultWhole() throws Exception {
    MessageConverter[] converters = { new JacksonMessageConverter(), new FastjsonMessageConverter(),
        new JsonSmartMessageConverter(), new LibgdxMessageConverter() };
    for (MessageConverter converter : converters) {
      String name = converter.getClass().getSimpleName();
      // This reply has no id and no jsonrpc. Its params member is a string holding JSON, which
      // getParamMap must expose as a map.
      JsonRpcResponseObject response = converter.read(TimerTask.class, new ByteArrayInputStream(
          "{\"result\":{\"name\":\"daily\",\"params\":\"{\\\"at\\\":\\\"12:30\\\"}\"}}".getBytes(StandardCharsets.UTF_8)));
      assertNull(name, response.getId());
      assertEquals(name, "12:30", ((TimerTask) response.getResult()).getParamMap().get("at"));
    }
  }

  @Test
  public void readsInItsCharsetAndAnErrorWithoutCodeIsNoSuccess() throws Exception {
    FastjsonMessageConverter gbk = new FastjsonMessageConverter();
    // The input bytes are GBK, so reading must use the set charset to get the Chinese text back.
    gbk.setCharset(Charset.forName("GBK"));
    String json = "{\"jsonrpc\":\"2.0\",\"id\":\"7\",\"result\":{\"appId\":\"西游\"}}";
    assertEquals("西游", ((VersionDetail) gbk.read(VersionDetail.class,
        new ByteArrayInputStream(json.getBytes("GBK"))).getResult()).getAppId());

    try {
      // An error without a code is thrown as an invalid response, not returned as an error.
      read(new JsonSmartMessageConverter(), VersionDetail.class, "\"error\":{\"message\":\"failed\"}");
      fail("an error reply is no result");
    } catch (JsonRpcClientException e) {
      assertEquals("Invalid JSON-RPC response", e.getMessage());
    }
  }
}
