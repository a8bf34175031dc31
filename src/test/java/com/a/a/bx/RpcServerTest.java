package com.a.a.bx;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import me.gall.sgp.sdk.entity.VersionDetail;
import me.gall.sgp.sdk.service.VersionDetailService;

import org.junit.Test;

public class RpcServerTest {

  @Test
  public void answersARequestWithTheResultOfTheGivenService() throws Exception {
    // Only checkUpdate(String, int) answers. The other methods throw, so the test fails if the
    // server resolves the call to another method.
    VersionDetailService service = new VersionDetailService() {
      public List<VersionDetail> getAllVersions(String appId) { throw new UnsupportedOperationException(); }
      public VersionDetail checkUpdate(String appId, String version, String channel, int model) { throw new UnsupportedOperationException(); }
      public VersionDetail checkUpdate(String appId, int version) {
        VersionDetail detail = new VersionDetail();
        detail.setAppId(appId);
        detail.setVersion(version + 1);
        return detail;
      }
    };
    // The params "app" and 3 must bind to the two-argument overload. The id is a string and must
    // come back unchanged.
    String request = "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"method\":\"checkUpdate\",\"params\":[\"app\",3]}";
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    RpcServer server = new RpcServer(service, VersionDetailService.class);
    server.handle(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)), out);

    JsonNode response = new ObjectMapper().readTree(out.toByteArray());
    assertEquals("1", response.get("id").asText());
    assertEquals("app", response.get("result").get("appId").asText());
    // The service returns the given version plus one: 3 + 1 = 4.
    assertEquals(4, response.get("result").get("version").asInt());
  }
}
