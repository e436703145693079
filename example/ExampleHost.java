/*
 * Runs the plug-in's TestModule under Robolectric the way a uni-app host would, driven by a script
 * file that is read one line at a time. The first word of a line picks the action: "location" sets
 * a simulated GPS position, "reply" answers the native page that an earlier call opened, and any
 * other word calls the TestModule method of that name with the rest of the line as JSON. After
 * each non-blank line, the position (if one is set) is fed to the LocationManager and the main
 * looper is drained, so the work that line started finishes before the next line runs.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.uniplugin.AppHook;
import io.dcloud.uniplugin.NativePageActivity;
import io.dcloud.uniplugin.TestModule;

/**
 * An example uni-app host: loads the plug-in and runs the JS calls of the script named by the
 * system property "script", one line at a time. Started by
 * mvn -q test -Dtest=ExampleHost -Dscript=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Must come first, because it gives LocationUtis the application context that every
        // location-backed call reads.
        new AppHook().onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(activity);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Stays null until a "location" line; from then on it is resent after every line.
        Location position = null;

        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // Splits off the first word: "register {appKey:'k'}" gives "register" and
            // "{appKey:'k'}". A line with only one word leaves argument null.
            String[] words = line.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1] : null;
            // A blank line also skips the fix and looper steps below.
            if (words[0].isEmpty()) {
                continue;
            } else if (words[0].equals("location")) {
                String[] latLng = argument.trim().split("\\s+");
                position = new Location(LocationManager.GPS_PROVIDER);
                position.setLatitude(Double.parseDouble(latLng[0]));
                position.setLongitude(Double.parseDouble(latLng[1]));
            } else if (words[0].equals("reply")) {
                // This is the page that the last method call started for a result. If none is
                // pending, this is null and the next line throws.
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                Activity page = Robolectric.buildActivity(NativePageActivity.class, started.intent).setup().get();
                ((EditText) page.findViewById(android.R.id.edit)).setText(argument);
                page.findViewById(android.R.id.button1).performClick();
                module.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            } else {
                call(module, words[0], argument);
            }
            // Renewing the time keeps each resent fix current rather than stamped with its first
            // time.
            if (position != null) {
                position.setTime(System.currentTimeMillis());
                shadowOf(locationManager).simulateLocation(position);
            }
            // Also runs delayed tasks by advancing the clock, so a pending LocationUtis timeout
            // fires here when no fix came.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
    }

    /** Calls the module's @UniJSMethod method of that name, as JS would. */
    private static void call(TestModule module, final String name, String json) throws Exception {
        // The first public method that has both the name and the mark is used; overloads are not
        // told apart.
        for (Method method : TestModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                // Without an argument, the method is invoked with no parameters and a non-null
                // result is printed. With an argument, it gets the parsed object and a callback
                // that prints each answer.
                if (json == null) {
                    Object result = method.invoke(module);
                    if (result != null) {
                        System.out.println(name + " -> " + JSON.toJSONString(result));
                    }
                } else {
                    method.invoke(module, JSON.parseObject(json), (UniJSCallback) data ->
                            System.out.println(name + " -> " + JSON.toJSONString(data)));
                }
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
