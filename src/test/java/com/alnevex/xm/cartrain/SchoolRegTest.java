/*
 * Robolectric tests that drive the app's registration flows through its real views against
 * StubBackend. The flows are the school-status form (reached from a home tile or the "me" tab),
 * the school recommendation wizard, and the coach and school-staff forms, which run inside the
 * bare Host activity. Each step taps or types, waits for a named backend command by its count,
 * then checks toasts, dialogs, the GroupVarManager login user or the JSON that StubBackend.state()
 * holds. The private helpers below play the user's gestures: picker and input sheets, pop-up
 * lists, a camera photo followed by the crop screen, the type-ahead school chooser and bubble
 * touches. Tests that edit a form record the request counts they wait on before they tap.
 */
package com.alnevex.xm.cartrain;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.register.CropRegristModel;
import com.alnevex.xm.cartrain.ui.BelongSchoolActivity;
import com.alnevex.xm.cartrain.ui.CropActivity;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.ui.IntelligentRegistActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MainActivity;
import com.alnevex.xm.cartrain.ui.SchoolRolRegisterActivity;
import com.alnevex.xm.cartrain.ui.fragment.CoachRegisterFragment;
import com.alnevex.xm.cartrain.ui.fragment.CropRegisterFragment;
import com.alnevex.xm.cartrain.ui.view.bubbleview.BubbleLayout;
import com.alnevex.xm.cartrain.ui.view.bubbleview.BubbleView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School-status registration, the school recommendation wizard, coach and school-staff registration. */
@RunWith(RobolectricTestRunner.class)
public class SchoolRegTest extends AppTest {

    /** 李四 has an account but no school. */
    private static final String NO_SCHOOL = "13900139000";
    /**
     * Phone used for fresh sign-ups: the wizard's quick registration and the staff and coach
     * forms.
     */
    private static final String NEW_PHONE = "13700137000";
    /**
     * An ID number the forms accept; it is also the CardID the stored student record is checked
     * against.
     */
    private static final String ID_CARD = "350206199003033458";
    /** On the roster of C001 (示范) only, and of C001 and C002 (鹭岛). */
    private static final String COACH_ONE_SCHOOL = "350203198501011231";
    private static final String COACH_TWO_SCHOOLS = "350203198805122344";


    /**
     * A logged-in student with no school opens the remote-theory tile and is sent to the
     * school-status form. The form first gets an ID number it rejects without sending anything,
     * then a valid one. After that, the refreshed personal info and the backend's student record
     * both reflect the chosen school, ID and sex.
     */
    @Test
    public void registerTheStudentsSchoolStatus() throws Exception {
        MainActivity main = openTabs();
        logInFromMeTab(main, NO_SCHOOL, "xyz789");
        tapTile(main, "远程理论教育");
        // The tile answers with a message dialog instead of opening lessons, because this account
        // has no school status yet.
        assertEquals("您还没有学籍信息，请先进行学籍注册", shownMessage().getText().toString());
        confirm();
        SchoolRolRegisterActivity form = follow(SchoolRolRegisterActivity.class);
        // The form's first request; the rows it fills are read only after it is answered.
        await("User/YCZCInscode", 0);
        // The phone row is prefilled from the logged-in account.
        assertEquals(NO_SCHOOL, text(form, R.id.layout_phone_num));
        click(form, R.id.women_sex);
        takePhoto(form, R.id.layout_headIcon);
        type(form, R.id.layout_resiAddress, "厦门市思明区湖滨南路1号");
        pick(form, R.id.layout_nationality_type, "中国");
        pick(form, R.id.layout_certificate_style, "身份证");
        pick(form, R.id.layout_business_type, "初始领证");
        pick(form, R.id.layout_apply_type, "C1");
        chooseSchool(form, "鹭岛");
        smsCode(form, NO_SCHOOL);

        type(form, R.id.layout_identify_num, "350206199003033459"); // last digit is not the check digit
        click(form, R.id.btn_register);
        settle();
        // The check runs in the app, which is why the next line finds no YCZCStuInfo request at
        // all.
        assertEquals("请输入正确的证件号码", toast());
        assertEquals(0, sent("User/YCZCStuInfo"));

        type(form, R.id.layout_identify_num, ID_CARD);
        // Counting the personal-info requests before registering lets the later await target the
        // refresh that follows a successful registration, not the one made at login.
        int infos = sent("User/Personalinfo");
        click(form, R.id.btn_register);
        await("User/YCZCStuInfo", 0);
        assertEquals("学员注册成功", toast());
        // On success the form closes itself.
        assertTrue(form.isFinishing());
        await("User/Personalinfo", infos);
        // The school name comes from the personal-info refresh, which updates the GroupVarManager
        // singleton's login user.
        assertEquals("鹭岛驾驶员培训有限公司", GroupVarManager.getIntance().loginuser.CorpName);
        // The backend keeps student records in a JSON object keyed by phone.
        JsonObject rec = StubBackend.state().getAsJsonObject("stuInfos").getAsJsonObject(NO_SCHOOL);
        assertEquals(ID_CARD, rec.get("CardID").getAsString());
        assertEquals("女", rec.get("Sex").getAsString());
    }

    /**
     * The wizard's three steps: bubbles, vehicle type, and quick registration with picture and SMS
     * codes. It ends on the recommended school list, whose first row opens that school's detail
     * screen.
     */
    @Test
    public void getASchoolRecommendation() throws Exception {
        tapTile(openTabs(), "报名咨询");
        IntelligentRegistActivity wizard = follow(IntelligentRegistActivity.class);
        await("ZBAppCenter/EnrollContent", 0);
        tapBubble(wizard, "周末班");
        tapBubble(wizard, "教练耐心");
        click(wizard, R.id.btn_intelligent);
        settle();
        // Two bubbles are not enough; the button stays on the bubble step.
        assertEquals("请您选择三个泡泡", toast());

        tapBubble(wizard, "价格实惠");
        // With the third bubble chosen, the button moves on to the vehicle-type grid, and settle
        // lets it be drawn before tapping a cell.
        click(wizard, R.id.btn_intelligent);
        settle();
        tapCell(wizard.findViewById(R.id.gridView), "C2");
        click(wizard, R.id.btn_intelligent);
        // Choosing a type moves to the registration step, which loads a picture code first.
        await("User/SMSCodeImg", 0);
        // StubBackend.imgCode() returns the picture code currently issued, so the SMS request
        // passes the picture check.
        type(wizard, R.id.et_tp, StubBackend.imgCode());
        type(wizard, R.id.et_phone, NEW_PHONE);
        click(wizard, R.id.tv_get_code);
        await("User/YCZCRegSMS", 0);
        type(wizard, R.id.et_yzm, StubBackend.smsCode(NEW_PHONE));
        type(wizard, R.id.et_user_name, "王五");
        click(wizard, R.id.btn_intelligent);
        await("User/ZBuserRegister", 0);
        // The recommendation request follows only after the registration is answered.
        await("ZBAppCenter/EnrollConsult", 0);
        assertEquals("王五", GroupVarManager.getIntance().loginuser.Name);
        // lastBody is the body of the most recent request of that command.
        assertEquals(NEW_PHONE, StubBackend.lastBody("ZBAppCenter/EnrollConsult").get("MobilePhone").getAsString());

        RecyclerView list = wizard.findViewById(R.id.ll_list);
        // names() ends each name with a pipe, so three rows give three trailing separators.
        assertEquals("鹭岛驾驶员培训有限公司|集美学村驾校|同安银城驾校|", names(list));
        // The click goes to the row's ll_item, not the row itself, as a user's tap on the card
        // would.
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        CropDetailActivity detail = follow(CropDetailActivity.class);
        // The chosen school's CorpInfoModel travels to the detail screen as the serializable
        // "mDatas" extra.
        assertEquals("C002", ((CorpInfoModel) detail.getIntent().getSerializableExtra("mDatas")).corp_id);
    }

    /** Not hosted by any screen of the app (RegisterActivity hosts only the student's): shown in a bare host. */
    @Test
    public void registerASchoolStaffAccount() throws Exception {
        // host() adds the fragment with commitNow, so its views can be found on the next line.
        Host host = host(new CropRegisterFragment());
        // The staff form asks for a picture code as soon as it is shown.
        await("User/SMSCodeImg", 0);
        input(host, R.id.layoutName, "赵六");
        input(host, R.id.layoutPhone, NEW_PHONE);
        input(host, R.id.layout_identifyNum, ID_CARD);
        // Confirming the licence row starts a school lookup; an unknown licence number gets a
        // toast and fills nothing.
        input(host, R.id.layoutBusLicense, "XMJP2099999");
        await("ZBAppCorp/GetCorpList", 0);
        assertEquals("未找到该经营许可证号对应的驾校", toast());

        // The second lookup (index 1) matches a school, whose name lands in the school row.
        input(host, R.id.layoutBusLicense, "XMJP2006001");
        await("ZBAppCorp/GetCorpList", 1);
        assertEquals("示范机动车驾驶员培训学校", text(host, R.id.layoutCrop));
        // Tapping the branch row makes a third lookup (index 2) and opens the pop-up list of
        // branches.
        host.findViewById(R.id.layoutCropBranch).findViewById(R.id.edInput).performClick();
        await("ZBAppCorp/GetCorpList", 2);
        chooseInPopup("示范驾校湖里报名点");
        takePhoto(host, R.id.ivFrontPic);
        takePhoto(host, R.id.ivBackPic);
        smsCode(host, NEW_PHONE);
        click(host, R.id.checkedTextView);
        click(host, R.id.btn_register);
        await("User/ZBuserRegister", 0);
        // Dismisses the dialog shown after a successful registration.
        confirm();
        // The staff account is stored as user type 2; the coach test below expects 1.
        assertEquals(2, GroupVarManager.getIntance().loginuser.UserType);
        assertEquals("C001", GroupVarManager.getIntance().loginuser.CorpId);
        // The branch chosen in the pop-up is saved on the user record, keyed by phone.
        assertEquals("C001-02", StubBackend.state().getAsJsonObject("users").getAsJsonObject(NEW_PHONE).get("CorpBranch_Id").getAsString());
    }

    /** Not hosted by any screen of the app: shown in a bare host. */
    @Test
    public void registerACoachAccount() throws Exception {
        // The coach form asks for its picture code with User/ImgCode, not the SMSCodeImg the staff
        // form uses.
        Host host = host(new CoachRegisterFragment());
        await("User/ImgCode", 0);
        input(host, R.id.layoutName, "钱七");
        input(host, R.id.layoutPhone, NEW_PHONE);
        // A 17-digit number, one short of the 18 of the valid ones, is refused at once with a
        // toast.
        input(host, R.id.layout_identifyNum, "35020319880512234");
        assertEquals("请输入正确身份证号码", toast());

        // A coach on two rosters gets a pop-up to choose from after the lookup, not a filled-in
        // school.
        input(host, R.id.layout_identifyNum, COACH_TWO_SCHOOLS);
        await("ZBAppCorp/GetCorpList", 0);
        chooseInPopup("鹭岛驾驶员培训有限公司");
        takePhoto(host, R.id.ivHead);
        takePhoto(host, R.id.ivFrontPic);
        takePhoto(host, R.id.ivBackPic);
        smsCode(host, NEW_PHONE);
        click(host, R.id.checkedTextView);
        click(host, R.id.btn_register);
        await("User/ZBuserRegister", 0);
        confirm();
        // The coach account is user type 1, tied to the school picked in the pop-up.
        assertEquals(1, GroupVarManager.getIntance().loginuser.UserType);
        assertEquals("C002", GroupVarManager.getIntance().loginuser.CorpId);
    }

    /** Entered from the "me" tab's school row; a wrong picture code, then a licence holder adding a vehicle type. */
    @Test
    public void aLicenceHolderGivesTheOldLicenceAndASchoolThatTrainsTheNewType() throws Exception {
        // Reaches the form from the "me" tab's school row. A wrong picture code is refused by the
        // server. Then, with the licence-holder business type, the form needs the old licence's
        // date, and a school that does not train the requested type is refused before another
        // school is accepted.
        MainActivity main = openTabs();
        logInFromMeTab(main, NO_SCHOOL, "xyz789");
        click(main, R.id.layout_main_me);
        settle();
        // The "me" tab is found by its fragment tag; its school row asks for confirmation before
        // opening the form.
        main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView().findViewById(R.id.layoutCorp).performClick();
        settle();
        confirm();
        SchoolRolRegisterActivity form = follow(SchoolRolRegisterActivity.class);
        await("User/YCZCInscode", 0);
        // A deliberately wrong picture code, so the SMS request is refused by the server.
        type(form, R.id.layout_register_SMSCodeImg_code, "XXXX");
        click(form, R.id.tv_get_code);
        await("User/YCZCRegSMS", 0);
        assertEquals("图片验证码错误", shownMessage().getText().toString());
        confirm();
        // Two picture-code requests: the one made when the form opened, and one more after the
        // refusal.
        assertEquals(2, sent("User/SMSCodeImg"));

        takePhoto(form, R.id.layout_headIcon);
        type(form, R.id.layout_resiAddress, "厦门市湖里区");
        pick(form, R.id.layout_nationality_type, "中国");
        pick(form, R.id.layout_certificate_style, "身份证");
        type(form, R.id.layout_identify_num, ID_CARD);
        pick(form, R.id.layout_business_type, "增驾");
        // This business type shows the section that asks for the existing licence.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_drive_part).getVisibility());
        click(form, R.id.btn_register);
        // Registering with that section empty is stopped in the app with a toast.
        assertEquals("请选择驾驶证初领日期", toast());

        form.findViewById(R.id.layout_date).findViewById(R.id.edInput).performClick();
        // The date row opens a DatePickerDialog; its months count from zero, so 5 is the sixth
        // month, which is why the stored date shows 06.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2015, 5, 1);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        pick(form, R.id.layout_driver_type, "C1");
        // The licence number is the same string as the ID number.
        type(form, R.id.layout_driver_num, "350206199003033458");
        pick(form, R.id.layout_apply_type, "B2");
        chooseSchool(form, "鹭岛");
        smsCode(form, NO_SCHOOL);
        click(form, R.id.btn_register);
        await("User/YCZCStuInfo", 0);
        // The first registration (index 0) is refused by the server because that school does not
        // train B2.
        assertEquals("鹭岛驾驶员培训有限公司不培训B2车型", toast());

        chooseSchool(form, "示范");
        click(form, R.id.btn_register);
        // Choosing another school lets the second request (index 1) succeed and close the form.
        await("User/YCZCStuInfo", 1);
        assertTrue(form.isFinishing());
        JsonObject rec = StubBackend.state().getAsJsonObject("stuInfos").getAsJsonObject(NO_SCHOOL);
        // The three stored fields are joined with pipes so a single assertion compares them all.
        assertEquals("2015-06-01|350206199003033458|C001", rec.get("Fstdrilicdate").getAsString() + "|"
                + rec.get("Drilicnum").getAsString() + "|" + rec.get("CorpId").getAsString());
        // The requested vehicle type is saved on the user record as well as on the student record.
        assertEquals("B2", StubBackend.state().getAsJsonObject("users").getAsJsonObject(NO_SCHOOL).get("VehicleType").getAsString());
    }

    /** Logging in on the registration step skips it; back to the vehicle types, another type asks again; none for it. */
    @Test
    public void loggingInOnTheRegistrationStepAndAskingAgainForAnotherType() throws Exception {
        // Four bubbles are tapped and the fourth is refused. Logging in from the registration step
        // skips it and shows schools for the first three factors. Going back to the grid and
        // choosing type D yields an empty list.
        tapTile(openTabs(), "报名咨询");
        IntelligentRegistActivity wizard = follow(IntelligentRegistActivity.class);
        await("ZBAppCenter/EnrollContent", 0);
        for (String factor : new String[]{"通过率高", "随到随学", "大车培训", "周末班"}) {
            tapBubble(wizard, factor);
        }
        // The fourth bubble is refused, and the Factor checked below holds only the first three.
        assertEquals("只能选择三个泡泡", toast());
        click(wizard, R.id.btn_intelligent);
        settle();
        tapCell(wizard.findViewById(R.id.gridView), "B2");
        click(wizard, R.id.btn_intelligent);
        await("User/SMSCodeImg", 0);
        // The login link on the registration step opens LoginActivity.
        click(wizard, R.id.intel_login);
        logIn(follow(LoginActivity.class), NO_SCHOOL, "xyz789");
        popFinished();
        // Once logged in, the wizard sends the recommendation request without registering.
        await("ZBAppCenter/EnrollConsult", 0);
        assertEquals(View.GONE, wizard.findViewById(R.id.intel_login).getVisibility());
        JsonObject asked = StubBackend.lastBody("ZBAppCenter/EnrollConsult");
        // Factor and phone are joined with a pipe so one assertion covers both.
        assertEquals("通过率高|随到随学|大车培训|" + NO_SCHOOL, asked.get("Factor").getAsString() + "|" + asked.get("MobilePhone").getAsString());
        RecyclerView list = wizard.findViewById(R.id.ll_list);
        assertEquals("示范机动车驾驶员培训学校|集美机动车驾驶培训中心|翔安东方驾驶员培训学校|", names(list));

        click(wizard, R.id.intel_back);
        settle();
        // Back returns to the vehicle-type step, and the button shows its label for that step
        // again.
        assertEquals("获取分析结果", ((TextView) wizard.findViewById(R.id.btn_intelligent)).getText().toString());
        tapCell(wizard.findViewById(R.id.gridView), "D");
        click(wizard, R.id.btn_intelligent);
        await("ZBAppCenter/EnrollConsult", 1);
        // A type no school offers shows the empty layout, and the list has no rows, so names()
        // returns an empty string.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.driver_emptyLayout).getVisibility());
        assertEquals("", names(list));
    }

    /** The wizard's quick registration with a phone that has an account logs that account in. */
    @Test
    public void quickRegistrationWithARegisteredPhoneLogsIn() throws Exception {
        // Quick registration with a phone that already has an account. First a wrong SMS code is
        // tried, which leaves nobody logged in; then the right code logs in the existing account
        // instead of adding one.
        tapTile(openTabs(), "报名咨询");
        IntelligentRegistActivity wizard = follow(IntelligentRegistActivity.class);
        await("ZBAppCenter/EnrollContent", 0);
        for (String factor : new String[]{"周末班", "教练耐心", "价格实惠"}) {
            tapBubble(wizard, factor);
        }
        click(wizard, R.id.btn_intelligent);
        settle();
        tapCell(wizard.findViewById(R.id.gridView), "C1");
        click(wizard, R.id.btn_intelligent);
        await("User/SMSCodeImg", 0);
        type(wizard, R.id.et_tp, StubBackend.imgCode());
        type(wizard, R.id.et_phone, NO_SCHOOL);
        click(wizard, R.id.tv_get_code);
        await("User/YCZCRegSMS", 0);
        type(wizard, R.id.et_user_name, "小李");
        // Types a code certain to differ from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(wizard, R.id.et_yzm, "000000".equals(StubBackend.smsCode(NO_SCHOOL)) ? "111111" : "000000");
        click(wizard, R.id.btn_intelligent);
        await("User/ZBuserRegister", 0);
        assertEquals("短信验证码错误", toast());
        // The failed attempt leaves no login user in GroupVarManager.
        assertNull(GroupVarManager.getIntance().loginuser);

        type(wizard, R.id.et_yzm, StubBackend.smsCode(NO_SCHOOL));
        click(wizard, R.id.btn_intelligent);
        await("User/ZBuserRegister", 1);
        await("ZBAppCenter/EnrollConsult", 0);
        assertEquals("李四", GroupVarManager.getIntance().loginuser.Name);
        // The user table's size after the call shows the phone was logged in and not registered a
        // second time.
        assertEquals(2, StubBackend.state().getAsJsonObject("users").size());
        // As after a login, the login link is hidden.
        assertEquals(View.GONE, wizard.findViewById(R.id.intel_login).getVisibility());
    }

    /** Unhosted forms in a bare host: one school on the coach's roster is filled in; a school without branches turns the branch row off. */
    @Test
    public void schoolLookupsOfTheStaffForms() throws Exception {
        // Two lookups in bare hosts: a coach on one school's roster gets that school filled in
        // without a pop-up, and a school with no branches disables the branch row.
        Host coach = host(new CoachRegisterFragment());
        input(coach, R.id.layout_identifyNum, COACH_ONE_SCHOOL);
        await("ZBAppCorp/GetCorpList", 0);
        assertEquals("示范机动车驾驶员培训学校", text(coach, R.id.layoutCrop));
        // The coach host is finished and popped so the staff host becomes the activity the next
        // steps act on.
        coach.finish();
        popFinished();

        Host staff = host(new CropRegisterFragment());
        input(staff, R.id.layoutBusLicense, "XMJP2005003");
        // Lookup index 1 here, because the coach form's lookup counted as index 0.
        await("ZBAppCorp/GetCorpList", 1);
        assertEquals("集美机动车驾驶培训中心", text(staff, R.id.layoutCrop));
        staff.findViewById(R.id.layoutCropBranch).findViewById(R.id.edInput).performClick();
        await("ZBAppCorp/GetCorpList", 2);
        // After the branch lookup (index 2) finds no branches, the branch row's input is disabled.
        assertFalse(staff.findViewById(R.id.layoutCropBranch).findViewById(R.id.edInput).isEnabled());
    }

    // ---- the app's screens, as the system and a user work them ----

    /** The tabbed home as the system starts it, once its menu and home data are in. */
    private MainActivity openTabs() throws InterruptedException {
        // Waits until both the menu and the home data have been requested, then settles so their
        // replies are drawn.
        MainActivity main = launch(MainActivity.class);
        waitUntil("menu and home data", () -> sent("ZBAppCenter/GetMenu") > 0 && sent("ZBAppCenter/HomeRefresh") > 0);
        settle();
        return main;
    }

    /** From the "me" tab: log in, then back on the home tab. */
    private void logInFromMeTab(MainActivity main, String phone, String password) throws InterruptedException {
        // Counting menu requests first lets the await wait for the menu reload that follows the
        // login.
        int menus = sent("ZBAppCenter/GetMenu");
        click(main, R.id.layout_main_me);
        settle();
        // The "me" tab's login link opens LoginActivity.
        main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView().findViewById(R.id.tvLogin).performClick();
        logIn(follow(LoginActivity.class), phone, password);
        // Back from the finished login screen to the tabs.
        popFinished();
        await("ZBAppCenter/GetMenu", menus);
        click(main, R.id.layout_main_home);
        settle();
    }

    /** Taps the home tab's grid tile with this name. */
    private static void tapTile(MainActivity main, String name) {
        // The home tab is found by its fragment tag, and its grid is searched for the tile.
        tapCell(main.getSupportFragmentManager().findFragmentByTag("homeFragment").getView().findViewById(R.id.gridView), name);
    }

    /** Taps the cell of a grid that shows this text. */
    private static void tapCell(GridView grid, String text) {
        // Only the grid's laid-out children are searched, so the cell must be on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (texts(cell).contains(text + "|")) {
                // The click goes through the grid's item-click path, and idling the main looper
                // runs what that click posts.
                grid.performItemClick(cell, grid.getPositionForView(cell), 0);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // The message lists every text in the grid, to help when a label changes.
        throw new AssertionError("no cell " + text + " in " + texts(grid));
    }


    /** The school names of the recommendation list. */
    private static String names(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        // Reads only rows the RecyclerView has attached; each name is followed by a pipe, so an
        // empty list gives "".
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append('|');
        }
        return sb.toString();
    }

    /** The text of an input row (LabelInputLayout / RegristLabelInputLayout). */
    private static String text(Activity a, int id) {
        // The input rows are compound layouts whose inner edInput holds the text.
        return ((TextView) a.findViewById(id).findViewById(R.id.edInput)).getText().toString();
    }

    /** Taps a picker row and chooses the item from the bottom list it opens. */
    private static void pick(Activity a, int id, String item) {
        // Tapping the inner edInput opens a bottom list dialog, read below.
        a.findViewById(id).findViewById(R.id.edInput).performClick();
        chooseInBottomList(item);
    }

    private static void chooseInBottomList(String item) {
        // The list is taken from the latest dialog, so the sheet must be the last dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched as strings with equals; a performItemClick with a null view is
            // enough for the list's listener.
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the list");
    }

    /** Taps a row that opens the bottom input sheet, types the text and confirms it. */
    private static void input(Activity a, int id, String value) throws InterruptedException {
        // The row opens a bottom sheet with its own EditText; the text is set there and confirmed
        // with tvSure.
        a.findViewById(id).findViewById(R.id.edInput).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_input_message)).setText(value);
        sheet.findViewById(R.id.tvSure).performClick();
        settle();
    }

    /** Chooses a school in the bottom pop-up list the registration forms open, then confirms it. */
    private static void chooseInPopup(String name) throws InterruptedException {
        // The school list sits in the latest pop-up window, and its items are CropRegristModel
        // objects matched by Corp_Name.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = popup.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((CropRegristModel) list.getItemAtPosition(i)).Corp_Name)) {
                list.performItemClick(null, i, i);
                // Picking an item only selects it; tvSubmit confirms the choice.
                popup.findViewById(R.id.tvSubmit).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }

    /** Picture code and SMS code of the older API, as the registration forms ask for them. */
    private static void smsCode(Activity a, String phone) throws InterruptedException {
        type(a, R.id.layout_register_SMSCodeImg_code, StubBackend.imgCode());
        // Counting SMS requests first lets the await wait for this tap's request.
        int before = sent("User/YCZCRegSMS");
        click(a, R.id.tv_get_code);
        await("User/YCZCRegSMS", before);
        // StubBackend.smsCode(phone) returns the code issued to that phone.
        type(a, R.id.layout_register_smscode, StubBackend.smsCode(phone));
    }

    /** A photo: the camera app (played by the test) takes it, then the app's crop screen crops it. */
    private void takePhoto(Activity a, int id) throws Exception {
        // Grants camera and storage permissions and mounts external storage, so the app goes
        // straight to the camera.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(a, id);
        chooseInBottomList("拍照");
        // The camera intent must be an image capture with an EXTRA_OUTPUT uri; its last path
        // segment names the file the app expects.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String name = ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        // Writes a 400x600 JPEG to that name under xmzx/Camera in external storage, where the test
        // expects the app to look for the camera's picture.
        ImageIO.write(new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "xmzx/Camera/" + name));
        // Handing back RESULT_OK makes the app open its crop screen on the picture.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        CropActivity crop = follow(CropActivity.class);
        click(crop, R.id.custom_txt_right);
        // The crop screen's confirm button finishes it; the test waits for that before popping
        // back to the form.
        waitUntil("the crop", crop::isFinishing);
        popFinished();
        settle();
    }

    /** The school row opens the type-ahead list; the user types part of the name and taps the suggestion. */
    private void chooseSchool(Activity form, String part) throws Exception {
        // The school row opens BelongSchoolActivity, which holds the type-ahead box.
        form.findViewById(R.id.layout_school_name).findViewById(R.id.edInput).performClick();
        BelongSchoolActivity choose = follow(BelongSchoolActivity.class);
        AutoCompleteTextView box = choose.findViewById(R.id.autoCompleteTextView);
        box.setText(part);
        settle();
        box.showDropDown(); // what the box does when its window has the focus, which the host's screens don't get
        // The drop-down list is reached through AutoCompleteTextView's private mPopup field.
        ListView drop = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
        // Clicks the first suggestion, so the typed part must put the wanted school first.
        drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, 0);
        popFinished();
    }

    /**
     * Finds the bubble by its text and touches it at (10, 10): down, then up 50 ms later.
     */
    private static void tapBubble(Activity wizard, String factor) {
        BubbleLayout bubbles = wizard.findViewById(R.id.bubble_layout);
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            BubbleView bubble = (BubbleView) bubbles.getChildAt(i);
            if (factor.contentEquals(bubble.getText())) {
                long t = SystemClock.uptimeMillis();
                bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
                return;
            }
        }
        // No bubble with that text was on screen.
        throw new AssertionError("no bubble " + factor);
    }

    /** A bare screen for the registration fragments no screen of the app hosts. */
    public static class Host extends MybaseActiviy {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(getActivityLayoutId());
        }

        @Override
        protected int getActivityLayoutId() {
            // The layout must contain R.id.container, which host() adds the fragment to.
            return R.layout.activity_zb_regrister;
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void initData() {
        }
    }

    private Host host(Fragment fragment) {
        // Launches a fresh Host, then adds the fragment synchronously with commitNow.
        Host host = launch(Host.class);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        return host;
    }
}
