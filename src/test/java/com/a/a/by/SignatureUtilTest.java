package com.a.a.by;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SignatureUtilTest {
  /**
   * Ab and Ba hold the same fields in a different declaration order. The signature must not depend
   * on that order.
   */
  public static class Ab { public int a = 1; public String b = "x"; }
  public static class Ba { public String b = "x"; public int a = 1; }
  public static class Named { public int a = 1; public String b = "西游"; }

  @Test
  public void signsTheSortedJsonOfTheResultWithKeyAndSecret() {
    String sign = SignatureUtil.sign("key", "secret", new Ba());
    // The signature is the MD5 of key + secret + the result's JSON with keys sorted.
    assertEquals(Md5Util.md5("keysecret{\"a\":1,\"b\":\"x\"}"), sign);
    assertEquals(sign, SignatureUtil.sign("key", "secret", new Ab()));
    assertNotEquals(sign, SignatureUtil.sign("key", "other", new Ba()));
  }

  @Test
  public void hashesTheUtf8OfChineseText() {
    // The Chinese text must be hashed as UTF-8 bytes.
    assertEquals("MD5 of the UTF-8 bytes", "3b4ac00e31ad3c915c3ef2191bb68174", SignatureUtil.sign("key", "secret", new Named()));
  }
}
