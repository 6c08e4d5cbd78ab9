/*
 * Runs the home activity under Robolectric and checks both the requests it sends, through
 * StubBackend.requests(), and the stub state it changes, through StubBackend.state(). open marks
 * the current request count, builds the activity and waits until the three home requests appear
 * after that mark, so requests from earlier opens in the same test are not counted. Tests change
 * stub state and then reopen, resume or destroy the screen held in home to see how it reacts.
 * rowTexts and collect flatten laid-out rows into text for substring checks.
 */
package com.alnevex.xm.cartrain;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.comm.VersionUpdateService;
import com.alnevex.xm.cartrain.config.AppConfig;
import com.alnevex.xm.cartrain.ui.XmMainActivity;
import com.alnevex.xm.cartrain.ui.xbanner.XBanner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubbackend.StubBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, the install report and the update check and download, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTest {

    /** The home screen last opened. */
    private ActivityController<XmMainActivity> home;

    /** Opens the home screen and waits for its requests; returns the paths it sent. */
    private XmMainActivity open(List<String> sent) throws InterruptedException {
        // The request log grows across opens, so only entries past this index belong to this open.
        int from = StubBackend.requests().size();
        home = Robolectric.buildActivity(XmMainActivity.class).setup();
        XmMainActivity activity = home.get();
        // All three paths must appear, in any order, before the wait ends.
        waitUntil("home requests", () -> {
            List<String> paths = StubBackend.requests();
            paths = paths.subList(from, paths.size());
            return paths.contains("Home/Data") && paths.contains("Home/getVIPIcons") && paths.contains("App/GetUpgradeInfo");
        });
        // The paths are copied after settle(), so sent also holds requests made while settling,
        // not just the three waited for.
        settle();
        // This appends and never clears, so a caller that reuses the list must clear it first.
        sent.addAll(StubBackend.requests().subList(from, StubBackend.requests().size()));
        return activity;
    }

    private XmMainActivity open() throws InterruptedException {
        return open(new ArrayList<>());
    }

    /**
     * Only children the RecyclerView has laid out are read, not every adapter item. Each text is
     * followed by '|', so rows "A" and "B" give "A|B|".
     */
    private static String rowTexts(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts.toString();
    }

    /**
     * Walks the tree depth-first. Views that are neither TextView nor ViewGroup add nothing.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void homeShowsBannerNewsAndServiceIcons() throws Exception {
        XmMainActivity activity = open();
        assertEquals(3, activity.adsList.size());
        assertEquals("春季学车优惠报名", activity.adsList.get(0).AdsTitle);
        String news = rowTexts(activity.findViewById(R.id.ll_newslist));
        assertTrue(news, news.contains("本周末训练场开放时间调整"));
        assertTrue(news, news.contains("驾考新规解读：科目三增加夜间灯光考试"));
        String icons = rowTexts(activity.findViewById(R.id.ll_mortlist));
        assertTrue(icons, icons.contains("学时查询"));
        assertTrue(icons, icons.contains("远程教育"));
        // No login happens in this test, so the screen is checked in its logged-out form.
        assertFalse("login-only icon hidden when logged out", icons.contains("我的合同"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNotLoginTip).getVisibility());

        // With no server icons left, coming back to the screen leaves only the local entry.
        StubBackend.state().add("vipIcons", new JsonArray());
        // Counts earlier icon requests, so the await below waits for one more past this count.
        int before = sent("Home/getVIPIcons");
        // Pausing and resuming makes the screen request its icons again, this time with the empty
        // list set above.
        home.pause().resume();
        await("Home/getVIPIcons", before);
        RecyclerView grid = activity.findViewById(R.id.ll_mortlist);
        // One child means only the entry that does not come from the server is left.
        assertEquals(1, grid.getChildCount());
        assertTrue(rowTexts(grid).contains("学时查询"));

        // Banner items that arrive after the screen is closed leave no paging task behind.
        XBanner banner = activity.findViewById(R.id.xbanner);
        // The screen is destroyed and the banner detached before new data arrives, so any paging
        // task would be one left behind.
        home.pause().stop().destroy();
        ((ViewGroup) banner.getParent()).removeView(banner);
        banner.setBannerData(activity.adsList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A zero next-task time means the main looper has nothing scheduled after idling ten
        // seconds.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void firstStartRegistersInstallAndLaterVersionReportsUpgrade() throws Exception {
        List<String> sent = new ArrayList<>();
        XmMainActivity first = open(sent);
        // The app id is the key under which the stub records installs.
        String appId = JPSharePreference.getInstance(first).getAppId();
        assertTrue(sent.contains("App/AppInstall"));
        assertTrue(StubBackend.state().getAsJsonObject("installs").has(appId));

        // A stored local version older than the running one makes the next start report an upgrade
        // instead of an install.
        JPSharePreference.getInstance(first).setLocalVer("0.9.0");
        sent.clear();
        open(sent);
        assertTrue(sent.toString(), sent.contains("App/AppUpgrade"));
        assertFalse(sent.contains("App/AppInstall"));
        JsonArray upgrades = StubBackend.state().getAsJsonObject("installs").getAsJsonObject(appId).getAsJsonArray("Upgrades");
        // The upgrade entry records the running version, 1.0.0, not the stored 0.9.0.
        assertEquals("1.0.0", upgrades.get(0).getAsJsonObject().get("AppVer").getAsString());
    }

    @Test
    public void silentUpdateCheckOffersOnlyANewerVersion() throws Exception {
        StubBackend.reset();
        open();
        TextView offer = shownMessage();
        assertTrue(offer.getText().toString().contains("首页资讯支持图文详情"));

        // Clears Robolectric's record of shown dialogs, so the earlier offer is not seen again.
        ShadowDialog.reset();
        dropNewerVersions();
        open();
        assertNull(shownMessage());

        // A deep copy is changed so the original version entry stays as it is.
        JsonObject twoParts = StubBackend.state().getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
        // A two-part number such as 1.1 must still count as newer than 1.0.0 for the offer to
        // appear.
        twoParts.addProperty("AppVer", "1.1");
        twoParts.addProperty("AppUpgradeDesc", "两段版本号");
        StubBackend.state().getAsJsonArray("versions").add(twoParts);
        open();
        assertTrue(shownMessage().getText().toString().contains("两段版本号"));
    }

    @Test
    public void acceptedUpdateDownloadsOnceStorageIsGranted() throws Exception {
        StubBackend.reset();
        XmMainActivity home = open();
        ServiceController<VersionUpdateService> service = updateService();
        confirm();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // No started service is recorded while the storage permission is still missing.
        assertNull("no download before the grant", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        shadowOf(home).grantPermissions(asked.requestedPermissions);
        // Granting through the shadow only changes permission state, so the test delivers the
        // result callback itself.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertUpdateDownloaded(service);
    }

    @Test
    public void unreachableBackendShowsTheRetryDialog() throws Exception {
        // Binding port 0 gets a free port, and closing the socket leaves that port with no
        // listener, so requests to it are expected to fail to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConfig.getPonit();
        setStatic(AppConfig.class, "point", closedPort);
        try {
            XmMainActivity activity = Robolectric.buildActivity(XmMainActivity.class).setup().get();
            waitUntil("retry dialog", () -> shownMessage() != null);
            assertEquals("请求超时", shownMessage().getText().toString());
            assertEquals("提示", ((TextView) shownMessage().getRootView().findViewById(R.id.dialog_title)).getText().toString());
            // A failed request shows the dialog but leaves the activity open with no banner data.
            assertFalse(activity.isFinishing());
            assertTrue(activity.adsList.isEmpty());
        } finally {
            // Restored to 0 in finally, even when an assertion fails, so later tests do not
            // inherit the closed port.
            setStatic(AppConfig.class, "point", 0);
        }
    }
}
