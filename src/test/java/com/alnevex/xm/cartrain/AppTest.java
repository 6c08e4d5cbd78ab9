package com.alnevex.xm.cartrain;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alnevex.xm.cartrain.comm.VersionUpdateService;
import com.alnevex.xm.cartrain.config.AppConfig;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.XmMainActivity;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;
import com.google.gson.JsonArray;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stub backend on a local port, fresh server state and app singletons for each test. */
public abstract class AppTest {

    private static final String[][] SINGLETONS = {
            {"com.alnevex.nutil.activity.GciActivityManager", "_m"},
            {"com.alnevex.xm.cartrain.comm.JPSharePreference", "preference"},
            {"com.alnevex.xm.cartrain.comm.GroupVarManager", "instance"},
            {"com.alnevex.xm.cartrain.controller.InstallNuit", "installNuit"},
            {"com.alnevex.xm.cartrain.comm.AppUpdateUnit", "appUpdateUnit"},
    };

    /** The activities on screen, as the system stacks them: the last one is on top. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each screen on the stack, the intent that started it for a result (null otherwise). */
    private final List<Intent> startIntents = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @Before
    public void freshState() throws Exception {
        stack.clear();
        startIntents.clear();
        ticked.clear();
        StubBackend.reset();
        // No update offer pops over the home screens unless a test restores the seed's newer version (reset()).
        dropNewerVersions();
        for (String[] singleton : SINGLETONS) {
            setStatic(Class.forName(singleton[0]), singleton[1], null);
        }
        // Built once per class loader from the external storage root, which Robolectric makes anew for each test.
        AppConfig.DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/xmzxtrain/";
        // Static caches that would carry earlier tests over: FileProvider's storage roots, and the EventBus that
        // the screens of earlier tests (never destroyed) are still subscribed to.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        setStatic(EventBus.class, "defaultInstance", null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        if (view instanceof LabelInputLayout) {
            ((LabelInputLayout) view).setInputContent(text);
        } else {
            ((EditText) view).setText(text);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static int sent(String path) {
        int count = 0;
        for (String request : StubBackend.requests()) {
            count += request.equals(path) ? 1 : 0;
        }
        return count;
    }

    /** Waits for one more request of the path and its reply's UI work. */
    static void await(String path, int before) throws InterruptedException {
        waitUntil(path, () -> sent(path) > before);
        settle();
    }

    XmMainActivity openHome() throws InterruptedException {
        XmMainActivity home = launch(XmMainActivity.class);
        await("Home/getVIPIcons", 0);
        return home;
    }

    /** From the home screen: the login area, then phone, password, the agreement box and the login button. */
    LoginActivity openLogin() {
        click(top(), R.id.layoutLoginArea);
        return follow(LoginActivity.class);
    }

    /** Login screens whose agreement box is ticked. */
    private final Set<Activity> ticked = new HashSet<>();

    void logIn(LoginActivity login, String phone, String password) throws InterruptedException {
        type(login, R.id.et_login_user_name, phone);
        type(login, R.id.et_login_password, password);
        if (ticked.add(login)) {
            click(login, R.id.checkedTextView);
        }
        int before = sent("User/Login");
        click(login, R.id.btn_login);
        await("User/Login", before);
    }

    XmMainActivity loggedInHome(String phone, String password) throws InterruptedException {
        openHome();
        logIn(openLogin(), phone, password);
        return (XmMainActivity) popFinished();
    }

    /** Leaves only version 1.0.0 (the app's own) on the stub, so no update is offered. */
    static void dropNewerVersions() {
        JsonArray versions = StubBackend.state().getAsJsonArray("versions");
        for (int i = versions.size() - 1; i >= 0; i--) {
            if (!"1.0.0".equals(versions.get(i).getAsJsonObject().get("AppVer").getAsString())) {
                versions.remove(i);
            }
        }
    }

    /** Starts the app's home screen as the launcher does. */
    <T extends Activity> T launch(Class<T> type) {
        return push(Robolectric.buildActivity(type), null);
    }

    /** Opens the screen the top activity just started, as the system would. */
    <T extends Activity> T follow(Class<T> type) {
        Activity top = top();
        Intent next = shadowOf(top).getNextStartedActivity();
        assertNotNull("nothing started from " + top.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        boolean forResult = shadowOf(top).getNextStartedActivityForResult() != null;
        stack.get(stack.size() - 1).pause().stop();
        return push(Robolectric.buildActivity(type, next), forResult ? next : null);
    }

    private <T extends Activity> T push(ActivityController<T> controller, Intent intent) {
        stack.add(controller);
        startIntents.add(intent);
        return controller.setup().get();
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The system recreates the screen on top, keeping its saved state. */
    Activity recreateTop() {
        return stack.get(stack.size() - 1).recreate().get();
    }

    /** Closes the finished screens on top, hands their results down and shows the one below again. */
    Activity popFinished() {
        boolean popped = false;
        while (stack.size() > 1 && top().isFinishing()) {
            Activity done = top();
            Intent started = startIntents.remove(stack.size() - 1);
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (started != null) {
                shadowOf(top()).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            popped = true;
        }
        if (popped) {
            stack.get(stack.size() - 1).restart().resume();
        }
        return top();
    }

    /** The app's update service, bound where the system would bind it; call before the download is asked for. */
    static ServiceController<VersionUpdateService> updateService() {
        ServiceController<VersionUpdateService> service = Robolectric.buildService(VersionUpdateService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VersionUpdateService.class), service.get().onBind(null));
        return service;
    }

    /** The service runs the download it was started for: the stub's 1.1.0 package lands as JP_v_1.1.0.apk and the installer opens. */
    static void assertUpdateDownloaded(ServiceController<VersionUpdateService> service) throws Exception {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(start.getStringExtra("url").endsWith("/files/cartrain-1.1.0.apk"));
        service.withIntent(start).startCommand(0, 1);
        File apk = new File(AppConfig.DOWNLOAD_PATH + "JP_v_1.1.0.apk");
        waitUntil("the install screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        assertEquals(StubBackend.state().getAsJsonObject("files").get("cartrain-1.1.0.apk").getAsString(),
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    /** Clicks the left ("OK") button of the confirm or message box on screen. */
    static void confirm() {
        TextView message = shownMessage();
        assertNotNull("no message box", message);
        message.getRootView().findViewById(R.id.dialog_btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message box or confirm box on top (the app's loading boxes come and go beside it). */
    static TextView shownMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_message) != null) {
                return dialog.findViewById(R.id.dialog_message);
            }
        }
        return null;
    }

    /** The shown texts of the view and everything in it, '|' after each. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (server replies arrive on worker threads). */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the requests in flight return and their UI work run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
