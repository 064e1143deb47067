/*
 * Exercises the core library against the server that Stub starts. A request is described by an
 * @HttpInfo class naming the URL, the parameter class and the response class. An HttpProvider
 * carrying a request object is sent through HttpHandler, and the reply lands in one of Receiver's
 * methods, which send() waits for on the main looper. The other tests call utilities directly and
 * check their results and failures.
 */
package com.pelnono.android.library.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import com.pelnono.android.library.core.annotation.HttpInfo;
import com.google.gson.JsonSyntaxException;
import com.pelnono.android.library.core.annotation.ResponseFields;
import com.pelnono.android.library.core.data.BaseItem;
import com.pelnono.android.library.core.http.HttpHandler;
import com.pelnono.android.library.core.provider.FileHttpProvider;
import com.pelnono.android.library.core.provider.HttpProvider;
import com.pelnono.android.library.core.response.Response;
import com.pelnono.android.library.core.security.AES256;
import com.pelnono.android.library.core.security.SeedSecurity;
import com.pelnono.android.library.core.security.Sha256;
import com.pelnono.android.library.core.utils.AppUtils;
import com.pelnono.android.library.core.utils.ClassUtils;
import com.pelnono.android.library.core.utils.CoreAppUtils;
import com.pelnono.android.library.core.utils.CoreNetUtils;
import com.pelnono.android.library.core.utils.CurrencyUtil;
import com.pelnono.android.library.core.utils.DPIUtil;
import com.pelnono.android.library.core.utils.DataUtils;
import com.pelnono.android.library.core.weak.WeakReferenceHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import kr.co.draralia.photostudio.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's example of the core library (requests, won formatting, SEED and SHA-256), run as
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLibraryExampleTest {

    /** What to call: HttpHandler reads the fields that @HttpInfo names (url, params, response). */
    @HttpInfo(howTo = "post")
    public static class SampleInfo {
        public static String url = "https://app.jobsite.example/core/Sample.asp";
        /**
         * These hold fully qualified class names as strings; taking them from getName() keeps them
         * correct when the classes are renamed.
         */
        public static String params = SampleParams.class.getName();
        public static String response = SampleResponse.class.getName();
    }

    /** The request parameter names; their values are read from the request object's fields. */
    public static class SampleParams {
        public static final String MAX = "max";
    }

    public static class SampleRequest {
        public String max;
    }

    /** The reply's JSON, parsed by Gson; @ResponseFields names the receiver's methods. */
    @ResponseFields(success = "success", fail = "fail")
    public static class SampleResponse extends Response {
        /**
         * Gson fills public fields by JSON key name; a key missing from the reply leaves the field
         * at null or 0.
         */
        public String result;
        public String msg;
        public int count;
        public int total;
        public List<Price> list;

        public static class Price {
            public String name;
            public int won;
        }
    }

    /** The receiver: one method per outcome, each taking a Response. */
    public static class Receiver {
        /**
         * Each field keeps the last Response sent to that outcome. send() stops waiting once
         * either is non-null, so a field must be cleared before the same receiver is reused.
         */
        Response success;
        Response fail;

        void success(Response response) {
            success = response;
        }

        void fail(Response response) {
            fail = response;
        }
    }

    /**
     * JUnit makes a new test instance for every test, so each test starts with an empty Receiver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() throws Exception {
        // Starts the server only when nothing answers yet, so every test in the run shares one
        // server.
        Stub.start();
    }

    private void send(HttpProvider provider) throws InterruptedException {
        provider.setReceiver(receiver);
        HttpHandler.getInstance().sendAsyncHttp(provider);
        // Replies are posted to the main looper, which Robolectric runs only when idled, so
        // waiting without idling would never see them.
        Stub.idleUntil(() -> receiver.success != null || receiver.fail != null);
    }

    @Test
    public void requestReachesSuccessWithParsedResponse() throws Exception {
        SampleRequest request = new SampleRequest();
        request.max = "30000";
        send(new HttpProvider(context, SampleInfo.class.getName(), request));

        SampleResponse response = (SampleResponse) receiver.success;
        assertEquals("Y", response.result);
        assertEquals(3, response.count);
        assertEquals(60000, response.total);
        assertEquals("여권사진", response.list.get(1).name);
        // SampleRequest keeps Object.equals, so this passes only if the reply carries the very
        // request instance that was sent.
        assertEquals(request, response.getExtraData());
    }

    @Test
    public void unansweredAddressOrErrorPageReachesFailWithStatusCode() throws Exception {
        HttpProvider closedPort = new HttpProvider(context, SampleInfo.class.getName(), new SampleRequest());
        // Nothing answers on port 1, so there is no HTTP status: the status extra is "0" and the
        // throwable is set.
        closedPort.setURL("https://app.jobsite.example:1/core/Sample.asp");
        send(closedPort);
        assertEquals("0", receiver.fail.getExtraData(Response.STATUSCODE));
        assertNotNull(receiver.fail.mThrowable);

        // Cleared so the next send waits for a new outcome instead of returning at once.
        receiver.fail = null;
        SampleRequest request = new SampleRequest();
        request.max = "30000";
        HttpProvider missingPage = new HttpProvider(context, SampleInfo.class.getName(), request);
        // A page the server lacks returns 404, which reaches fail as the string "404".
        missingPage.setURL("https://app.jobsite.example/core/Missing.asp");
        send(missingPage);
        assertEquals("404", receiver.fail.getExtraData(Response.STATUSCODE));

        // the same provider sent again: the last failure's fields stay with that failure
        missingPage.setURL(null);
        receiver.fail = null;
        send(missingPage);
        // Every earlier send in this test failed, so success is non-null only if this resend
        // reached the success method.
        assertNull(receiver.success.getExtraData(Response.STATUSCODE));
    }

    @Test
    public void fileProviderDownloadsImageIntoFile() throws Exception {
        // No request object is given for a plain download.
        FileHttpProvider provider = new FileHttpProvider(context, SampleInfo.class.getName(), null);
        provider.setURL("https://app.photo-service.example/photostudio/images/after_a.jpg");
        send(provider);

        // For a file download the success extra is the written File, and its bytes must equal the
        // server's copy under stubs/server/data.
        File file = (File) receiver.success.getExtraData();
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/images/after_a.jpg").toPath()),
                Files.readAllBytes(file.toPath()));
    }

    @Test
    public void currencyUsesLibraryUnits() {
        CurrencyUtil currency = CurrencyUtil.with(context);
        // The expected strings show 25000 written as 2.5 in the 만 unit, while 5000, below 10000,
        // keeps the plain 원 form whichever unit is asked for.
        assertEquals("2.5만원", currency.transToUnitWithWon(25000, CurrencyUtil.UNIT_MILLION));
        assertEquals("5000원", currency.transToUnitWithWon(5000, CurrencyUtil.UNIT_MILLION));
        assertEquals("5000원", currency.transToUnitWithWon(5000, CurrencyUtil.UNIT_WON));
        // digits past the int range are left as they are
        assertEquals("문의 12345678901", currency.getDefaultCurrency("문의 12345678901", "ff0000"));
    }

    /**
     * BaseItem's toString is expected to list the public fields as "name = value" pairs joined by
     * commas.
     */
    public static class Item extends BaseItem {
        public String name = "photo";
        public int count = 2;
    }

    /**
     * Always throws, so the test can check that the failure comes out of
     * WeakReferenceHandler.handleMessage and is not swallowed.
     */
    public static class Client {
        void handleMessage(Message msg) {
            throw new IllegalStateException("client failed");
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void utilitiesGiveTheirResultsAndShowTheirFailures() throws Exception {
        // xhdpi is density 2, so the 48dp icon size converts to 96 px.
        assertEquals(96f, DPIUtil.with(context).dp2px(android.R.dimen.app_icon_size), 0.01f); // 48dp
        // A null argument list calls the no-argument toUpperCase on the target string.
        assertEquals("ABC", ClassUtils.invoke("abc", "toUpperCase", null));
        assertTrue(new Item().toString().contains("name = photo, count = 2"));
        assertNull(new AES256().encrypt()); // its key is not an AES key size
        // An unknown response class name surfaces as JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> DataUtils.fromJson("{}", "no.such.Response"));
        assertThrows(RuntimeException.class, () -> new WeakReferenceHandler<>(new Client()).handleMessage(Message.obtain()));

        // With no active network the reported connection type is -1.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-1, CoreNetUtils.getConnectType(context));

        File dir = new File(context.getCacheDir(), "photos");
        // The same tree, a file plus an empty subfolder, is rebuilt for each of the two delete
        // helpers, and each must remove it entirely.
        for (boolean core : new boolean[] {true, false}) {
            new File(dir, "empty").mkdirs();
            new File(dir, "a.jpg").createNewFile();
            assertTrue(core ? CoreAppUtils.with(context).deleteFile(dir) : AppUtils.with(context).deleteFile(dir));
            assertFalse(dir.exists());
        }
    }

    @Test
    public void seedRoundTripAndSha256() {
        SeedSecurity seed = SeedSecurity.getInstance();
        String encoded = seed.enCodeWithSEED("photo_user01");
        // Trimmed before comparing, so padding around the encoded text does not count; decoding
        // the untrimmed text must return the input.
        assertNotEquals("photo_user01", encoded.trim());
        assertEquals("photo_user01", seed.deCodeWithSEED(encoded));

        // SHA-256 of "abc" as 64 lowercase hex characters.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Sha256.encrypt("abc"));
    }
}
