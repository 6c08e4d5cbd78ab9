/*
 * End-to-end account flows run through real activities against StubBackend. Each test clicks and
 * types through the screens, waits for specific API paths to be requested, and then checks toasts,
 * dialog messages, the logged-in user held by GroupVarManager, and the stub's own state such as
 * its sessions. Helpers like openHome, logIn, await and confirm are inherited from AppTest.
 */
package com.alnevex.xm.cartrain;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.VersionUpdateService;
import com.alnevex.xm.cartrain.config.AppConfig;
import com.alnevex.xm.cartrain.ui.AboutAppActivity;
import com.alnevex.xm.cartrain.ui.CancelAccountActivity;
import com.alnevex.xm.cartrain.ui.ForgetPwdActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.RegisterActivity;
import com.alnevex.xm.cartrain.ui.RevisePwdActivity;
import com.alnevex.xm.cartrain.ui.SettingActivity;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.alnevex.xm.cartrain.ui.XmMainActivity;
import com.alnevex.xm.cartrain.ui.view.LabelInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset and change the password, cancel the account, log out, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * The login-based tests expect the stub to accept this phone and password, and to return the
     * user whose greeting is asserted below.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "abc123";


    @Test
    public void logInFromTheHomeScreen() throws Exception {
        openHome();
        LoginActivity login = openLogin();
        type(login, R.id.et_login_user_name, PHONE);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.btn_login);
        settle();
        // Without ticking the agreement, login stops at the toast and no User/Login request
        // reaches the stub.
        assertEquals("请勾选已阅读并同意", toast());
        assertFalse(StubBackend.requests().contains("User/Login"));

        logIn(login, PHONE, PASSWORD);
        // The password must not be sent as typed: the Pwd field in the request body differs from
        // the plain value.
        assertNotEquals(PASSWORD, StubBackend.lastBody("User/Login").get("Pwd").getAsString());
        XmMainActivity home = (XmMainActivity) popFinished();
        // The greeting is read only after the home screen has requested its VIP icons.
        await("Home/getVIPIcons", 1);
        assertEquals("张三同学，你好!", ((TextView) home.findViewById(R.id.tvCarType)).getText().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tvNotLoginTip).getVisibility());
        // The session key the app now holds must be one the stub knows.
        assertTrue(StubBackend.state().getAsJsonObject("sessions").has(GroupVarManager.getIntance().loginuser.SessionKey));
    }

    @Test
    public void registerAStudentAccountThenLogIn() throws Exception {
        openHome();
        click(openLogin(), R.id.tv_regist_password);
        RegisterActivity register = follow(RegisterActivity.class);
        await("User/ImgCode", 0);
        String phone = "13700137000";
        type(register, R.id.layout_register_name, "王五");
        type(register, R.id.layout_phone_num, phone);
        // A wrong image code makes the first SMS request fail with the server's message, shown in
        // a dialog that confirm closes.
        type(register, R.id.layout_register_SMSCodeImg_code, "XXXX");
        click(register, R.id.tv_get_code);
        await("User/SmsCode", 0);
        assertEquals("图片验证码错误", shownMessage().getText().toString());
        confirm();

        // This is the second SmsCode request, so the await count rises to 1.
        type(register, R.id.layout_register_SMSCodeImg_code, StubBackend.imgCode());
        click(register, R.id.tv_get_code);
        await("User/SmsCode", 1);
        type(register, R.id.layout_register_smscode, StubBackend.smsCode(phone));
        click(register, R.id.checkedTextView);
        click(register, R.id.btn_register);
        await("User/Register", 0);
        // Registration tells the user the initial password, and the login below uses it: for
        // 13700137000 the last four digits 7000 plus Ry give 7000Ry.
        assertTrue(shownMessage().getText().toString().startsWith("初始登录密码为 手机号后4位+Ry"));
        confirm();
        assertTrue(register.isFinishing());
        // Registering also sets the new user in GroupVarManager.
        assertEquals("王五", GroupVarManager.getIntance().loginuser.Name);

        LoginActivity login = (LoginActivity) popFinished();
        logIn(login, phone, "7000Ry");
        assertTrue(login.isFinishing());
        assertEquals(phone, StubBackend.lastBody("User/Login").get("UserId").getAsString());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        openHome();
        click(openLogin(), R.id.tv_forget_password);
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        await("User/ImgCode", 0);
        type(forget, R.id.layout_phone, PHONE);
        type(forget, R.id.layout_register_SMSCodeImg_code, StubBackend.imgCode());
        click(forget, R.id.tv_get_code);
        await("User/SmsCode", 0);
        // Submitting without an SMS code stops at a toast.
        click(forget, R.id.btn_change);
        settle();
        assertEquals("请输入获取到的验证码", toast());
        type(forget, R.id.layout_register_smscode, StubBackend.smsCode(PHONE));
        type(forget, R.id.layout_password, "new456");
        // A mismatched confirmation is checked once the code is filled in and gives a different
        // toast.
        type(forget, R.id.layout_comfirm_password, "new457");
        click(forget, R.id.btn_change);
        settle();
        assertEquals("前后输入密码不一致", toast());

        type(forget, R.id.layout_comfirm_password, "new456");
        click(forget, R.id.btn_change);
        await("User/PwdReset", 0);
        // The message argument prints any dialog text, so an unexpected error dialog shows up in
        // the failure output.
        assertNull(String.valueOf(shownMessage() == null ? null : shownMessage().getText()), shownMessage());
        assertEquals("重置密码成功", toast());
        assertTrue(forget.isFinishing());

        LoginActivity login = (LoginActivity) popFinished();
        // The old password must now fail, and only the new one logs in.
        logIn(login, PHONE, PASSWORD);
        assertEquals("密码错误", toast());
        logIn(login, PHONE, "new456");
        assertTrue(login.isFinishing());
    }

    @Test
    public void changeThePasswordWhileLoggedIn() throws Exception {
        XmMainActivity home = loggedInHome(PHONE, PASSWORD);
        click(home, R.id.ivSetting);
        click(follow(SettingActivity.class), R.id.layoutPassword);
        RevisePwdActivity revise = follow(RevisePwdActivity.class);
        type(revise, R.id.layout_revise_old_password, "wrong1");
        type(revise, R.id.layout_revise_new_password, "next789");
        type(revise, R.id.layout_revise_confirm_password, "next789");
        click(revise, R.id.btn_change);
        await("User/PwdModify", 0);
        // A wrong old password comes back from the PwdModify call as a dialog.
        assertEquals("原密码错误", shownMessage().getText().toString());
        confirm();

        type(revise, R.id.layout_revise_old_password, PASSWORD);
        click(revise, R.id.btn_change);
        await("User/PwdModify", 1);
        assertEquals("修改密码成功,请重新登录", toast());
        // A successful change clears the logged-in user and opens the login screen, where the new
        // password works.
        assertNull(GroupVarManager.getIntance().loginuser);
        LoginActivity login = follow(LoginActivity.class);
        logIn(login, PHONE, "next789");
        assertEquals(PHONE, GroupVarManager.getIntance().loginuser.UserId);
    }

    @Test
    public void cancelTheAccount() throws Exception {
        XmMainActivity home = loggedInHome(PHONE, PASSWORD);
        click(home, R.id.ivSetting);
        click(follow(SettingActivity.class), R.id.layoutCancel);
        CancelAccountActivity cancel = follow(CancelAccountActivity.class);
        click(cancel, R.id.tvSure);
        settle();
        // The first confirm accepts the cancellation prompt, and the SMS verification dialog then
        // loads an image code.
        confirm();
        await("User/ImgCode", 0);
        Dialog sms = ShadowDialog.getLatestDialog();
        ((LabelInputLayout) sms.findViewById(R.id.layout_register_SMSCodeImg_code)).setInputContent(StubBackend.imgCode());
        sms.findViewById(R.id.tv_get_code).performClick();
        await("User/SmsCode", 0);
        sms.findViewById(R.id.btnSure).performClick();
        settle();
        // Submitting the dialog without the SMS code stops at a toast.
        assertEquals("请输入短信验证码", toast());

        ((LabelInputLayout) sms.findViewById(R.id.layout_register_smscode)).setInputContent(StubBackend.smsCode(PHONE));
        sms.findViewById(R.id.btnSure).performClick();
        await("User/UserDelte", 0);
        assertEquals("注销用户成功", toast());
        assertNull(GroupVarManager.getIntance().loginuser);
        // After deletion the user is cleared and the home activity comes back, and the phone can
        // no longer log in.
        assertEquals(home, popFinished());

        logIn(openLogin(), PHONE, PASSWORD);
        assertEquals("该手机号未注册", toast());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        XmMainActivity home = loggedInHome(PHONE, PASSWORD);
        // The session key is kept before logout so the stub can be checked for its removal.
        String session = GroupVarManager.getIntance().loginuser.SessionKey;
        click(home, R.id.ivSetting);
        SettingActivity setting = follow(SettingActivity.class);
        assertEquals("张三同学，你好", ((TextView) setting.findViewById(R.id.tvName)).getText().toString());
        click(setting, R.id.layoutLoginOut);
        settle();
        confirm();
        await("User/Logout", 0);
        assertFalse(StubBackend.state().getAsJsonObject("sessions").has(session));
        assertEquals(home, popFinished());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNotLoginTip).getVisibility());

        // With no user, the settings icon asks the user to log in instead of opening settings.
        home.findViewById(R.id.ivSetting).performClick();
        settle();
        assertEquals("请先登录", toast());
    }

    @Test
    public void aboutShowsVersionAgreementsAndDownloadsAnUpdate() throws Exception {
        // Starts from a fresh stub state before logging in.
        StubBackend.reset();
        XmMainActivity home = loggedInHome(PHONE, PASSWORD);
        click(home, R.id.ivSetting);
        click(follow(SettingActivity.class), R.id.layoutAbout);
        AboutAppActivity about = follow(AboutAppActivity.class);
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());

        click(about, R.id.tv_user_permission);
        WebviewActivity page = follow(WebviewActivity.class);
        // The agreement page URL is built from the configured host and port plus the fixed page
        // path.
        assertEquals(AppConfig.getHttpUrl() + ":" + AppConfig.getPonit() + "/AppApi/agreenment.html", page.getIntent().getStringExtra("Url"));
        page.finish();
        popFinished();

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        click(about, R.id.tvCheckVersion);
        // Checking for updates first asks for storage permission with request code 111, and a
        // denial only shows a toast.
        assertEquals(111, shadowOf(about).getLastRequestedPermission().requestCode);
        about.onRequestPermissionsResult(111, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("存储权限被拒绝,请从设置-应用中获取后使用", toast());
        click(about, R.id.tvCheckVersion);
        shadowOf(about).grantPermissions(storage);
        // Recording the count before the grant lets await wait for the upgrade request that the
        // grant triggers.
        int checks = sent("App/GetUpgradeInfo");
        about.onRequestPermissionsResult(111, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        await("App/GetUpgradeInfo", checks);

        ServiceController<VersionUpdateService> service = updateService();
        // confirm accepts the update prompt, after which the update service is expected to have
        // downloaded the package.
        confirm();
        assertUpdateDownloaded(service);
    }
}
