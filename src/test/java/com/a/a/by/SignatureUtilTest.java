package com.a.a.by;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SignatureUtilTest {
  public static class Ab { public int a = 1; public String b = "x"; }
  public static class Ba { public String b = "x"; public int a = 1; }

  @Test
  public void signsTheSortedJsonOfTheResultWithKeyAndSecret() {
    String sign = SignatureUtil.sign("key", "secret", new Ba());
    assertEquals(Md5Util.md5("keysecret{\"a\":1,\"b\":\"x\"}"), sign);
    assertEquals(sign, SignatureUtil.sign("key", "secret", new Ab()));
    assertNotEquals(sign, SignatureUtil.sign("key", "other", new Ba()));
  }
}
