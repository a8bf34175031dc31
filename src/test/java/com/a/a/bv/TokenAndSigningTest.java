package com.a.a.bv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.a.a.by.SignatureUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.gall.sgp.sdk.entity.VersionDetail;

import org.junit.Test;

public class TokenAndSigningTest {

  /** A servlet request or response that only keeps headers. */
  private static <T> T headers(Class<T> type, Map<String, List<String>> headers) {
    // Only getHeader and addHeader are answered. Any other servlet call throws, so the test fails
    // if the code under test uses more of the API.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
      // Both answered methods take the header name first. getHeader returns only the first value.
      List<String> values = headers.get(args[0]);
      switch (method.getName()) {
        case "getHeader": return values == null ? null : values.get(0);
        case "addHeader": headers.computeIfAbsent((String) args[0], k -> new ArrayList<>()).add((String) args[1]); return null;
        default: throw new UnsupportedOperationException(method.getName());
      }
    }));
  }

  @Test
  public void echoesTheTokenOnceAndSignsNonNullResults() {
    Map<String, List<String>> in = new HashMap<>();
    in.put("X-SGT-Token", Arrays.asList("tok-1"));
    Map<String, List<String>> out = new HashMap<>();
    HttpServletResponse response = headers(HttpServletResponse.class, out);
    TokenPropagator propagator = new TokenPropagator(headers(HttpServletRequest.class, in), response);

    // beforeInvoke is called twice, yet the response must carry the token once.
    propagator.beforeInvoke(null, new Object[0], null);
    propagator.beforeInvoke(null, new Object[0], null);
    assertEquals(Arrays.asList("tok-1"), out.get("X-SGT-Token"));

    SigningResponseHandler signer = new SigningResponseHandler("key", "secret", response);
    // A null result adds no signature header.
    signer.signResponse(null);
    assertNull(out.get("X-SGT-Sign"));
    VersionDetail result = new VersionDetail();
    result.setVersion(4);
    signer.signResponse(result);
    // The header value must equal SignatureUtil.sign over the same key, secret and result.
    assertEquals(Arrays.asList(SignatureUtil.sign("key", "secret", result)), out.get("X-SGT-Sign"));
  }
}
