/*
 * Checks the app's request layer end to end against the replacement server, with no screen
 * involved. Each test builds a ConnRequest, hands it to a ServiceConnect method with a Result
 * callback, and waits in await until the callback has fired. The server is started in a
 * @BeforeClass step, and each test then resets the app's singletons and picks a library before it
 * builds any request. The last two tests only build requests or convert data locally, and check
 * the exact URL, body, SOAP and field-mapping results.
 */
package com.telrivo.yunspace.connection;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.interfaces.HttpClientRequest;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.TestSupport;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.Type;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Loan;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.domain.UnReadCount;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request layer as the app joins it: ConnRequest + ServiceConnect + Connection, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /** What a callback was given. */
    static class Result<T> extends ConnCallBack<T> {
        /**
         * Holds whatever the callback was handed; a test reads value or error only after await has
         * seen done.
         */
        T value;
        CallBackFace.ConnError error;
        boolean done;

        @Override
        public void onSuccess(T t, int statusCode) {
            value = t;
            done = true;
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            // An error leaves value null, which the JSON error case checks.
            error = err;
            done = true;
        }
    }

    /**
     * Runs the main looper through TestSupport.waitFor until the callback has fired, and fails the
     * test after about 20 seconds; it returns the same object so a call can be chained.
     */
    private static <T> Result<T> await(final Result<T> r) throws Exception {
        TestSupport.waitFor("the answer", () -> r.done);
        return r;
    }

    /**
     * Hashes the password with MD5Utils, as TestSupport.ask does, so a wrong plain password still
     * arrives as a well-formed hash that the server turns down.
     */
    private static ConnRequest login(String key, String password) {
        ConnRequest request = new ConnRequest(key);
        request.addProperty(new Rdid(TestSupport.RDID));
        request.addProperty(new Password(MD5Utils.encode(password)));
        return request;
    }

    /**
     * The proxy must point at the replacement server before the application's onCreate makes its
     * first call, so it is set here rather than per test.
     */
    @BeforeClass
    public static void proxy() throws Exception {
        TestSupport.server();
    }

    /**
     * freshApp must come first: it clears and rebuilds the DataSetting singleton that
     * chooseLibrary then writes the chosen library into.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.chooseLibrary();
    }

    @Test
    public void soapCallFillsReaderThroughSoap2Domain() throws Exception {
        Result<Reader> r = new Result<Reader>();
        ServiceConnect.getReader(login(ConnectInfo.RE_GETREADERINFO, TestSupport.PASSWORD), r);
        await(r);
        // Using the error as the message makes a failure print what onError received instead of a
        // bare null check.
        assertNull(String.valueOf(r.error), r.error);
        assertEquals(TestSupport.RDID, r.value.getRdid());
        assertEquals("张明", r.value.getRdName());
    }

    @Test
    public void jsonCallIsReadByItsAnalyser() throws Exception {
        Result<UnReadCount> r = new Result<UnReadCount>();
        ConnRequest request = login(ConnectInfo.RE_GETUNREADCOUNT, TestSupport.PASSWORD);
        request.addProperty(new Type(1));
        ServiceConnect.getUnReadCount(request, r);
        await(r);
        assertNull(String.valueOf(r.error), r.error);
        // The record count also counts read records, so it can never be below the unread count.
        assertTrue(r.value.getRecordCount() >= r.value.getUnReadCount());
        assertTrue(r.value.getUnReadCount() > 0);
    }

    @Test
    public void errorsReachOnError() throws Exception {
        // HTTP 500 from the SOAP service for a wrong password
        Result<Reader> soap = new Result<Reader>();
        ServiceConnect.getReader(login(ConnectInfo.RE_GETREADERINFO, "wrong"), soap);
        await(soap);
        // A wrong password makes the SOAP service answer HTTP 500, and the status code is passed
        // on in the error.
        assertEquals(500, soap.error.statusCode);
        // error_code in a JSON answer
        Result<UnReadCount> json = new Result<UnReadCount>();
        ConnRequest request = login(ConnectInfo.RE_GETUNREADCOUNT, "wrong");
        request.addProperty(new Type(1));
        ServiceConnect.getUnReadCount(request, json);
        await(json);
        // Either code is accepted for a rejected login in a JSON answer.
        assertTrue(json.error.analyerCode == 20000 || json.error.analyerCode == 20002);
        assertNull(json.value);
    }

    @Test
    public void requestBuildsGetPostAndRestForms() throws Exception {
        // Worked example: rdid "r 1" is form-encoded to "r+1", the query keeps the order the
        // properties were added in, and the REST property "42" becomes a path segment after base
        // URL and address.
        ConnRequest get = new ConnRequest(new Rdid("r 1"), new Type(2));
        get.setURL("http://h/base");
        get.setAddress("api/book");
        get.setResetProperty(new Rdid("42"));
        assertEquals("http://h/base/api/book/42?rdid=r+1&type=2", get.getUrlRequest());

        // The same request sent as POST keeps the path in the URI and moves the query string into
        // the entity body.
        get.setHttpType(HttpClientRequest.POST);
        HttpUriRequest post = get.getHttpRequest();
        assertTrue(post instanceof HttpPost);
        assertEquals("http://h/base/api/book/42", post.getURI().toString());
        assertEquals("rdid=r+1&type=2", EntityUtils.toString(((HttpPost) post).getEntity()));

        // The SOAP form holds only the two constructor properties, not the REST one; property 1 is
        // the type, kept as the number 2 rather than text.
        get.setRequestName("getIt");
        SoapObject soap = get.getSoapRequest();
        assertEquals(2, soap.getPropertyCount());
        assertEquals(2, soap.getProperty(1));
    }

    @Test
    public void conversionsFollowTheirRules() throws Exception {
        // A JSON null is dropped from the map, a number becomes its text, and a nested object is
        // kept as its JSON string.
        Map<String, String> map = DataChange.json2Map("{\"a\":1,\"b\":null,\"c\":{\"d\":2}}");
        assertEquals("1", map.get("a"));
        assertTrue(!map.containsKey("b"));
        assertEquals("{\"d\":2}", map.get("c"));

        // Without error_code an answer is not treated as an error, even if it has an error text.
        assertNull(Json2Doamin.json2ErrorMsg(new JSONObject("{\"error\":\"x\"}")));
        assertEquals("x", Json2Doamin.json2ErrorMsg(new JSONObject("{\"error_code\":20000,\"error\":\"x\"}")).getError());

        // SOAP names match setters case-insensitively; nested Biblios is filled; absent numbers are 0
        SoapObject biblios = new SoapObject(null, "biblios");
        // The name is upper case on purpose, to check case-insensitive matching against setTitle.
        biblios.addProperty("TITLE", new SoapPrimitive(null, null, "书名"));
        SoapObject loan = new SoapObject(null, "return");
        loan.addProperty("barcode", new SoapPrimitive(null, null, "B001"));
        loan.addProperty("loanDate", new SoapPrimitive(null, null, "2026-12-01T10:00:00"));
        loan.addProperty("biblios", biblios);
        Loan l = new Loan();
        Soap2Domain.Soap2Object(loan, l);
        assertEquals("B001", l.getBarcode());
        assertEquals("书名", l.getBiblios().getTitle());
        // Date.getYear counts from 1900, so the expected value is the year in the loanDate string
        // minus 1900.
        assertEquals(2026 - 1900, l.getLoanDate().getYear());
    }
}
