/*
 * Unit checks of core client pieces that need no server: the HDA round trip and how truncated
 * result sets are refused, how a ServiceResponse classifies a body, URL scheme dispatch in
 * IdcClientManager, the filter slot limit, waiting on a full connection pool, the expiring cache
 * and the locale fallback of messages. The response helper wraps a string as a ServiceResponse, so
 * parsing runs on the same path a reply read from the network takes. The locale test changes the
 * JVM default locale and restores it in finally, so later tests keep the original.
 */
package oracle.stellent.ridc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

import oracle.stellent.ridc.common.cache.ExpiringCache;
import oracle.stellent.ridc.filter.IdcFilterException;
import oracle.stellent.ridc.filter.IdcFilterManager;
import oracle.stellent.ridc.filter.adapters.BeforeJaxwsServiceFilter;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClient;

import org.junit.Test;

public class CoreTest {

  /**
   * Encodes the body as UTF-8 and passes no headers and a fresh DataFactory.
   */
  private static ServiceResponse response(String body) {
    return new ServiceResponse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)),
                               Collections.<String, String>emptyMap(), new DataFactory(), null);
  }

  @Test
  public void hdaRoundTripKeepsEscapesResultSetsAndEmptyValues() throws Exception {
    DataBinder binder = new DataBinder();
    // The title holds a real newline, a backslash, a literal backslash followed by n, and a
    // carriage return, so the round trip only passes if each is escaped distinctly and parsed back
    // the same way.
    binder.putLocal("dDocTitle", "two\nlines \\ and \\n\r");
    binder.putLocal("empty", "");
    DataResultSet rs = new DataResultSet();
    DataObject row = new DataObject();
    row.put("a", "1");
    // Empty values, both local and in a row, must come back as empty strings rather than being
    // dropped.
    row.put("b", "");
    rs.addRow(row);
    DataObject row2 = new DataObject();
    row2.put("a", "x\ny");
    // A multi-line value and a lone @, the character that starts HDA section lines, check escaping
    // inside result set rows.
    row2.put("b", "@");
    rs.addRow(row2);
    binder.putResultSet("Rows", rs);

    String hda = HdaBinderSerializer.serialize(binder);
    assertTrue(hda.startsWith("<?hda"));
    DataBinder back = response(hda).getResponseAsBinder();
    assertEquals(binder.getLocalData(), back.getLocalData());
    DataResultSet rsBack = back.getResultSet("Rows");
    assertEquals(rs.getFields(), rsBack.getFields());
    assertEquals(rs.getRows(), rsBack.getRows());

    // Two truncated inputs that never reach @end: two fields declared with a single value given,
    // and zero fields declared. Both must fail with the malformed message instead of yielding a
    // partial binder.
    for (String fields : new String[] {"2\na\nb\n1\n", "0\n"}) {
      try {
        response("<?hda version=\"1\"?>\n@ResultSet R\n" + fields).getResponseAsBinder();
        fail("truncated result set");
      } catch (IdcClientException expected) {
        assertEquals(RIDCMessages.serialize_resultset_malformed(), expected.getMessage());
      }
    }
  }

  @Test
  public void shortPrefixIsStreamAndStatusIsCheckedOnlyWhenAsked() throws Exception {
    // Four bytes that only begin the HDA header are too short to be recognised as HDA, so the body
    // is classed as a stream and handed back unchanged.
    ServiceResponse stream = response("<?hd");
    assertEquals(ServiceResponse.ResponseType.STREAM, stream.getResponseType());
    assertEquals("<?hd", new String(stream.getResponseStream().readAllBytes(), StandardCharsets.UTF_8));

    // A negative StatusCode; passing false to getResponseAsBinder skips the status check, so the
    // binder comes back with the code still in it.
    String error = "<?hda version=\"1\"?>\n@Properties LocalData\nStatusCode=-16\nStatusMessage=no such document\n@end\n";
    assertEquals("-16", response(error).getResponseAsBinder(false).getLocal("StatusCode"));
  }

  @Test
  public void createClientChoosesJaxWSForHttpsAndRefusesUnknownSchemes() throws Exception {
    IdcClientManager manager = new IdcClientManager();
    assertTrue(manager.createClient("https://localhost/idcnativews/") instanceof JaxWSClient);
    try {
      manager.createClient("ftp://localhost/cs");
      fail("unknown scheme");
    } catch (IdcClientException expected) {
      assertEquals(RIDCMessages.client_invalid_url("ftp://localhost/cs"), expected.getMessage());
    }
  }

  @Test
  public void filterFindsNoSlotAboveTheLast() throws Exception {
    IdcFilterManager filters = new IdcFilterManager();
    BeforeJaxwsServiceFilter filter = new BeforeJaxwsServiceFilter() {
    };
    // The first registration at MAX_SLOT succeeds. Registering the same filter there again finds
    // no higher slot, and the error names the limit.
    filters.registerFilter(IdcFilterManager.MAX_SLOT, filter);
    try {
      filters.registerFilter(IdcFilterManager.MAX_SLOT, filter);
      fail("no slot left");
    } catch (IdcFilterException expected) {
      assertTrue(expected.getMessage().contains(String.valueOf(IdcFilterManager.MAX_SLOT)));
    }
  }

  @Test
  public void poolBoundsRequestsAndWaits() throws Exception {
    IdcClientConfig config = new IdcClientConfig("test://");
    config.setConnectionPool("pool");
    config.setConnectionSize(1);
    config.setConnectionWaitTime(200);
    // execute is overridden to answer from memory, so no connection is made and only the pooling
    // around it in sendRequest runs.
    IdcClient client = new IdcClient(new IdcClientManager(), config) {
      @Override
      protected ServiceResponse execute(ServiceRequest<Object> request) {
        return response("data");
      }
    };
    // The first response stays open and holds the only connection. A second request must therefore
    // wait the full 200 ms and then fail.
    ServiceResponse first = client.sendRequest(new IdcContext(), client.createBinder());
    long start = System.currentTimeMillis();
    try {
      client.sendRequest(new IdcContext(), client.createBinder());
      fail("pool is full");
    } catch (IdcClientException expected) {
      assertTrue(System.currentTimeMillis() - start >= 200);
    }
    // Closing the first response gives its connection back, after which a new request succeeds.
    first.close();
    client.sendRequest(new IdcContext(), client.createBinder()).close();
  }

  @Test
  public void expiringCacheDropsExpiredAndLeastRecentlyUsedEntries() throws Exception {
    ExpiringCache<String, String> cache = new ExpiringCache<String, String>(1, 2, 150);
    cache.put("a", "1");
    cache.put("b", "2");
    cache.get("a");
    // Trace: a and b are stored, then reading a makes b the least recently used. Putting c then
    // evicts b and leaves two entries.
    cache.put("c", "3");
    assertNull(cache.get("b"));
    assertEquals("1", cache.get("a"));
    assertEquals(2, cache.size());
    // After 200 ms both a and c are past their 150 ms lifetime. The expired read of a removes it
    // and d is fresh, so removeExpiredEntries finds only c and returns 1.
    Thread.sleep(200);
    assertNull(cache.get("a"));
    cache.put("d", "4");
    assertEquals(1, cache.removeExpiredEntries());
  }

  @Test
  public void messagesComeInTheDefaultLocaleOrEnglish() {
    Locale locale = Locale.getDefault();
    try {
      // Danish gets its translated text, while Japanese falls back to the English one.
      Locale.setDefault(new Locale("da"));
      assertEquals("ResultSet 'X' blev ikke fundet i binder", RIDCMessages.model_resultset_not_found("X"));
      Locale.setDefault(Locale.JAPAN);
      assertEquals("ResultSet 'X' not found in binder", RIDCMessages.model_resultset_not_found("X"));
    } finally {
      Locale.setDefault(locale);
    }
  }
}
