/*
 * Checks TestModule under Robolectric by calling its JS methods the way the host does and
 * collecting the callback answers. setUp gives LocationUtis the test's Application and sets a
 * default GPS position. call() then invokes a method, feeds that position to the LocationManager
 * and drains the main looper, so each location-backed step completes and must answer exactly once.
 * The SDK stub keeps its records per Application, which Robolectric makes anew for each test, so
 * every test starts with no driver, shipments or invoices. reach() drives shipment S1 through the
 * steps that the status tests build on.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.dcloud.baidulocation.LocationUtis;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

@RunWith(RobolectricTestRunner.class)
public class TestModuleTest {

    private static final String S1 = "{shipmentCode:'S1'}";
    /**
     * The sign info is sent as a JSON string inside the outer object, not as a nested object; the
     * photo info in uploadsTakeThePhotoOfAShipment uses the same form.
     */
    private static final String SIGN =
            "{signInfo:" + JSON.toJSONString("{shipmentCode:'S1',goodsList:[{goodsName:'steel'}]}") + "}";
    private static final String DRIVER = "{appKey:'k',appIdentity:'a',driverIdentity:'d',enterpriseCode:'e'}";

    private Activity activity;
    private TestModule module;
    private LocationManager locationManager;
    /** Where the GPS is; null gives no fix. */
    private Location position;
    /**
     * Holds all answers of the last call(), so a test can check that no late answer arrives.
     */
    private List<Object> answers;

    @Before
    public void setUp() {
        new AppHook().onCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(activity);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The default fix for every call; set position to null to send none.
        position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(31.23);
        position.setLongitude(121.47);
    }

    /** Calls a JS method as the host does, lets the GPS answer, and returns the one answer. */
    private JSONObject call(String method, String json) throws Exception {
        answers = new ArrayList<>();
        // Only methods that take a JSONObject and a UniJSCallback fit here; the callback collects
        // the answers in order.
        TestModule.class.getMethod(method, JSONObject.class, UniJSCallback.class)
                .invoke(module, JSON.parseObject(json), (UniJSCallback) answers::add);
        if (position != null) {
            // Sent after the call so that the single-update request the call made hears it; calls
            // that asked for no fix ignore it.
            shadowOf(locationManager).simulateLocation(position);
        }
        // Also runs delayed tasks by advancing the clock, so without a fix the LocationUtis
        // timeout fires here.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // The message lists every answer when there is not exactly one.
        assertEquals(answers.toString(), 1, answers.size());
        return (JSONObject) answers.get(0);
    }

    private void assertSuccess(JSONObject answer) {
        // The whole answer is used as the message, so a failure shows its errorCode and
        // errorMessage.
        assertEquals(answer.toJSONString(), "success", answer.getString("code"));
    }

    private void assertFailure(String errorCode, JSONObject answer) {
        assertEquals("failure", answer.getString("code"));
        assertEquals(errorCode, answer.getString("errorCode"));
    }

    /** Registers the driver and takes shipment S1 through the steps up to last. */
    private void reach(String last) throws Exception {
        assertSuccess(call("register", DRIVER));
        // reach("sign") runs register, pickup, unload and sign, then stops; a name that is not
        // listed runs all four steps.
        for (String step : new String[]{"pickup", "unload", "sign", "pod"}) {
            assertSuccess(call(step, step.equals("sign") ? SIGN : S1));
            if (step.equals(last)) {
                return;
            }
        }
    }

    private String status() throws Exception {
        JSONObject answer = call("getShipmentStatus", S1);
        assertSuccess(answer);
        // The field holds JSON text, which is parsed here into a plain String such as PICKUP.
        return JSON.parseObject(answer.getString("shipmentStatusEnum"), String.class);
    }

    @Test
    public void testSyncFuncAnswersSuccess() {
        assertEquals("success", module.testSyncFunc().getString("code"));
    }

    @Test
    public void nativePageAnswerReachesOnActivityResult() {
        module.gotoNativePage();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The page must answer with the module's own request code;
        // aResultForAnotherRequestIsNotLogged shows that another code is ignored.
        assertEquals(TestModule.REQUEST_CODE, started.requestCode);
        // Launched with the started intent, as the system would launch it.
        Activity page = Robolectric.buildActivity(NativePageActivity.class, started.intent).setup().get();
        ((EditText) page.findViewById(android.R.id.edit)).setText("到了");
        page.findViewById(android.R.id.button1).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        module.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The answer is checked through the log under tag TestModule.
        assertTrue(logged("原生页面返回----到了"));
    }

    @Test
    public void aResultForAnotherRequestIsNotLogged() {
        module.onActivityResult(TestModule.REQUEST_CODE + 1, Activity.RESULT_OK, new Intent().putExtra("respond", "x"));
        assertFalse(logged("原生页面返回----x"));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestModule")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registerSucceedsWithEveryField() throws Exception {
        assertSuccess(call("register", DRIVER));
    }

    @Test
    public void registerFailsWithAFieldMissing() throws Exception {
        // driverIdentity is left out; any missing or empty field gives EMPTY_FIELD.
        assertFailure("EMPTY_FIELD", call("register", "{appKey:'k',appIdentity:'a',enterpriseCode:'e'}"));
    }

    @Test
    public void pickupStartsTheShipment() throws Exception {
        reach("pickup");
        assertEquals("PICKUP", status());
    }

    @Test
    public void unloadFollowsPickup() throws Exception {
        reach("unload");
        assertEquals("UNLOAD", status());
    }

    @Test
    public void signFollowsUnload() throws Exception {
        reach("sign");
        assertEquals("SIGN", status());
    }

    @Test
    public void podFinishesTheShipment() throws Exception {
        reach("pod");
        assertEquals("POD", status());
    }

    @Test
    public void stepsNeedARegisteredDriver() throws Exception {
        // No register call ran, and each test starts with no driver.
        assertFailure("NOT_REGISTERED", call("pickup", S1));
    }

    @Test
    public void stepsOutOfOrderFail() throws Exception {
        assertSuccess(call("register", DRIVER));
        // Steps must follow PICKUP, UNLOAD, SIGN, POD one at a time. Unload before pickup, sign
        // while skipping unload, and a second pickup all fail, while the first pickup stays
        // recorded.
        assertFailure("WRONG_STEP", call("unload", S1));
        assertSuccess(call("pickup", S1));
        assertFailure("WRONG_STEP", call("sign", SIGN));
        assertFailure("WRONG_STEP", call("pickup", S1));
    }

    @Test
    public void gpsOffFailsWithLocType() throws Exception {
        // With GPS off, LocationUtis fails before requesting anything, so the fix that call()
        // sends reaches no listener.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JSONObject answer = call("pickup", S1);
        assertEquals("failure", answer.getString("code"));
        // locType carries LocationUtis's code rather than an errorCode.
        assertEquals(LocationUtis.GPS_OFF, (int) answer.getInteger("locType"));
    }

    @Test
    public void noFixAnswersOnceThatLocationFailed() throws Exception {
        // No fix is sent, so call() runs until the LocationUtis timeout and the module answers
        // with a failure.
        position = null;
        JSONObject answer = call("pod", S1);
        assertEquals("定位失败", answer.getString("errorMessage"));
        position = new Location(LocationManager.GPS_PROVIDER);
        // A fix that arrives after the timeout must not give a second answer, because the timeout
        // removed the GPS listener.
        shadowOf(locationManager).simulateLocation(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }

    @Test
    public void uploadsTakeThePhotoOfAShipment() throws Exception {
        // A real file is needed because the stub reads the photo's bytes and fails when it can't.
        File photo = File.createTempFile("photo", ".jpg");
        String info = "{pickupImageInfo:" + JSON.toJSONString("{shipmentCode:'S1',image:'" + photo.getPath() + "'}") + "}";
        assertSuccess(call("register", DRIVER));
        // Uploads to a shipment that has not been picked up fail as unknown.
        assertSuccess(call("pickup", S1));
        for (String method : new String[]{"uploadPickupImage", "uploadUnloadImage", "uploadPODImage"}) {
            assertSuccess(call(method, info));
        }
    }


    @Test
    public void getInvoicesListsTheInvoiceOfADeliveredShipment() throws Exception {
        reach("pod");
        // When pod succeeds, the stub adds one unconfirmed invoice, INV- followed by the shipment
        // code; page 1 of size 10 holds it.
        JSONArray invoices = JSON.parseArray(call("getInvoices", "{pageSize:10,currentPage:1}").getString("driverInvoices"));
        assertEquals(1, invoices.size());
        assertEquals("INV-S1", invoices.getJSONObject(0).getString("driverInvoiceCode"));
        assertFalse(invoices.getJSONObject(0).getBoolean("confirmed"));
    }

    @Test
    public void confirmInvoiceConfirmsAKnownInvoice() throws Exception {
        reach("pod");
        assertSuccess(call("confirmInvoice", "{driverInvoiceCode:'INV-S1'}"));
        // A code that matches no invoice fails.
        assertFailure("UNKNOWN_INVOICE", call("confirmInvoice", "{driverInvoiceCode:'INV-S9'}"));
    }

    @Test
    public void shipmentStatusOfAnUnknownShipmentFails() throws Exception {
        assertFailure("UNKNOWN_SHIPMENT", call("getShipmentStatus", "{shipmentCode:'S9'}"));
    }

    @Test
    public void isServiceRunningMatchesTheClassName() {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example", "com.example.TrackService");
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(service));
        assertTrue(module.isServiceRunning("com.example.TrackService"));
        // Only TrackService is set as running, so the class name of a service that is not running
        // gives false.
        assertFalse(module.isServiceRunning("com.example.Other"));
    }
}
