/*
 * Tests photo capture and cropping under Robolectric with the stub backend. The more page's
 * JavaScript bridge asks for the camera permission, starts the camera screen and loads the photo
 * back into its WebView as Base64 through a javascript: URL. On the enrolment form, a gallery
 * picture goes through the crop screen, and the cropped file fills the tile and is sent for ID
 * card reading. Helpers build each step in order: openForm starts the form, galleryPicture writes
 * a two-colour JPEG, pickFromGallery answers the gallery pick and returns the crop screen, and
 * cropAndSave confirms it and returns the saved file.
 */
package com.alnevex.xm.cartrain;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.CourseModel;
import com.alnevex.xm.cartrain.ui.CropActivity;
import com.alnevex.xm.cartrain.ui.EnrollInfoActivity;
import com.alnevex.xm.cartrain.ui.MainMoreH5Activity;
import com.alnevex.xm.cartrain.ui.PhotoShowActivity;
import com.alnevex.xm.cartrain.ui.XmMainActivity;
import com.alnevex.xm.cartrain.ui.view.PhotoView.PhotoView;
import com.alnevex.xm.cartrain.utils.XunMeiJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubbackend.StubBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera of the "more" pages (bridge XunMeiJs), and the crop and the
 * full-screen photo of the enrolment form's photo tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends AppTest {


    /** Logged in, the home screen's "常见问题" tile opens its "more" page. */
    private MainMoreH5Activity openMorePage() throws Exception {
        // Logs in and waits for the second getVIPIcons request before reading the tile list.
        XmMainActivity home = loggedInHome("13800138000", "abc123");
        await("Home/getVIPIcons", 1);
        RecyclerView tiles = home.findViewById(R.id.ll_mortlist);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView title = tiles.getChildAt(i).findViewById(R.id.tv_title);
            // contentEquals compares the title's CharSequence directly; every tile with this title
            // is clicked, not only the first.
            if ("常见问题".contentEquals(title.getText())) {
                tiles.getChildAt(i).findViewById(R.id.layout_item).performClick();
            }
        }
        MainMoreH5Activity page = follow(MainMoreH5Activity.class);
        settle();
        return page;
    }

    private static XunMeiJs bridge(MainMoreH5Activity page) {
        // The bridge is the object the page registered on its WebView under the name Android_JS.
        return (XunMeiJs) shadowOf((WebView) page.findViewById(R.id.wv_ad_detail)).getJavascriptInterface("Android_JS");
    }

    private static WebView web(MainMoreH5Activity page) {
        return page.findViewById(R.id.wv_ad_detail);
    }

    private static void grantCamera() {
        // Granting both permissions ahead lets androidPhoto start the camera at once.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theMorePageTakesAPhotoAndGetsItAsBase64() throws Exception {
        MainMoreH5Activity page = openMorePage();
        bridge(page).androidPhoto();
        // Without the permission, the started intent names no component, so no camera screen
        // opened.
        assertNull("no camera without permission", shadowOf(page).getNextStartedActivity().getComponent());
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(XunMeiJs.REQUEST_PERMISSION_CODE, asked.requestCode);
        // Only the camera permission is asked for.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions); // storage needs no asking on SDK 35

        grantCamera();
        bridge(page).androidPhoto();
        click(follow(CameraActivity.class), R.id.ivBack);
        popFinished();
        settle();
        String pageUrl = shadowOf(web(page)).getLastLoadedUrl();
        // Backing out loads no javascript: URL, so the page receives nothing.
        assertFalse("backing out of the camera hands on nothing", pageUrl.startsWith("javascript:"));

        bridge(page).androidPhoto();
        CameraActivity camera = follow(CameraActivity.class);
        click(camera, R.id.btn_take_picture);
        assertTrue(camera.isFinishing());
        // The camera screen returns the saved file's path under picture_uri in the result bundle.
        File picture = new File(shadowOf(camera).getResultIntent().getBundleExtra("result").getString("picture_uri"));
        assertTrue(picture.getName().endsWith(".jpg"));
        popFinished();
        // The photo reaches the page asynchronously, so the test waits for a new loaded URL.
        waitUntil("the photo on the page", () -> !pageUrl.equals(shadowOf(web(page)).getLastLoadedUrl()));
        assertNull("no check screen", shadowOf(page).getNextStartedActivity());
        String url = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:receivePhotoResult('") && url.endsWith("')"));
        // "javascript:receivePhotoResult('" is 11 + 18 + 2 = 31 characters and the closing "')" is
        // 2, so the substring is the Base64 JPEG alone.
        byte[] jpeg = Base64.decode(url.substring(31, url.length() - 2), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(320, saved.getWidth());
        assertEquals(350, saved.getHeight());
        // The page receives the photo at the saved file's 320x350 size.
        assertEquals(saved.getWidth(), sent.getWidth());
        assertEquals(saved.getHeight(), sent.getHeight());
    }

    /** The enrolment form of class C1普通班, opened with the extras its class screen gives it. */
    private EnrollInfoActivity openForm() throws Exception {
        loggedInHome("13800138000", "abc123");
        CorpInfoModel school = new CorpInfoModel();
        school.corp_id = "C001";
        CourseModel course = new CourseModel();
        course.courseid = "C001-K1";
        course.name = "C1普通班";
        // The count before the start lets await wait for the course detail request this form
        // sends.
        int before = sent("ZBAppCorp/GetCourseDetail");
        // Started from the top screen with the school and class models as the form's extras.
        top().startActivity(new Intent(top(), EnrollInfoActivity.class).putExtra("crop_model_key", school).putExtra("KEY_course", course));
        EnrollInfoActivity form = follow(EnrollInfoActivity.class);
        await("ZBAppCorp/GetCourseDetail", before);
        return form;
    }

    /** A picture in the phone's gallery: its left half red, its right half blue. */
    private static File galleryPicture(int width, int height) throws Exception {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            // For width 600, columns 0 to 299 are red and 300 to 599 are blue.
            colors[i] = i % width < width / 2 ? Color.RED : Color.BLUE;
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        // Every call writes the same file path, replacing the previous picture.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_0001.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95, so colours come back slightly changed: red reads 0xfffe0000, not
            // 0xffff0000.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Taps a photo tile, chooses 相册 and picks the picture in the gallery: the crop screen opens. */
    private CropActivity pickFromGallery(EnrollInfoActivity form, int tile, File picture) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, tile);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 1, 1);
        shadowOf(form).getNextStartedActivityForResult();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // Answers the gallery request as the gallery app would, with RESULT_OK and the file's Uri.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return follow(CropActivity.class);
    }

    /** Presses the crop screen's 确定 and waits for the cropped file; returns it. */
    private static File cropAndSave(CropActivity crop) throws InterruptedException {
        click(crop, R.id.custom_txt_right);
        // The save finishes after the click returns, so the screen finishing marks the file as
        // written.
        waitUntil("the crop saved", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result carries the path the crop screen was given under the same key.
        return new File(shadowOf(crop).getResultIntent().getStringExtra(CropActivity.CROP_RETURN_PATH_KEY));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Down, move and up at 0, 50 and 100 ms, all at event time zero, move a crop corner in one
        // step.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void anIdCardPictureIsCroppedToTheFormsFourToThree() throws Exception {
        EnrollInfoActivity form = openForm();
        CropActivity crop = pickFromGallery(form, R.id.ivFrontPic, galleryPicture(600, 600));
        click(crop, R.id.custom_btn_left);
        popFinished();
        settle();
        // The cancelled crop gives the form no photo, so its delete icon stays hidden and no card
        // reading is sent.
        assertEquals("a cancelled crop leaves the tile empty", View.INVISIBLE, form.findViewById(R.id.ivFrontDelete).getVisibility());
        assertEquals(0, sent("User/OCRCardInfo"));

        crop = pickFromGallery(form, R.id.ivFrontPic, galleryPicture(600, 600));
        // A folder where the cropped file goes: the save fails and the crop screen stays for another try.
        File blocked = new File(crop.getIntent().getStringExtra(CropActivity.CROP_RETURN_PATH_KEY));
        assertTrue(blocked.mkdirs());
        click(crop, R.id.custom_txt_right);
        waitUntil("the failed save", () -> "图片保存失败".equals(toast()));
        assertFalse(crop.isFinishing());
        // Removing the directory lets the next press save.
        assertTrue(blocked.delete());
        File cropped = cropAndSave(crop);
        Bitmap card = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(480, card.getWidth());
        // The frame is 0.8 of the shown width (230.4 / 288), so it takes 480 of 600 source pixels
        // and 360 in height, centred at x 60 to 540.
        assertEquals(360, card.getHeight());
        // That centred span crosses the midline, so the left corner is red and the right corner
        // blue.
        assertEquals("the middle of the picture", 0xfffe0000, card.getPixel(2, 2));
        assertEquals(0xff0000fe, card.getPixel(477, 357));
        popFinished();
        await("User/OCRCardInfo", 0);
        byte[] sent = Base64.decode(StubBackend.lastBody("User/OCRCardInfo").get("PicUrlEncode").getAsString(), Base64.DEFAULT);
        // The Base64 body sent for card reading decodes to the 480-pixel-wide cropped picture.
        assertEquals("the form reads the card from the cropped file", 480, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    @Test
    public void draggingACornerKeepsTheRatioAndCropsWhatTheFrameHolds() throws Exception {
        CropActivity crop = pickFromGallery(openForm(), R.id.ivFrontPic, galleryPicture(600, 600));
        // The picture shows at 288x288 (from x 16, y 67) in the view; the 4:3 frame is 230.4x172.8 around its middle.
        drag(crop.findViewById(R.id.cropImageView), 44.8f, 124.6f, 179.2f, 225.4f);
        Bitmap card = BitmapFactory.decodeFile(cropAndSave(crop).getPath());
        assertEquals(200, card.getWidth());
        assertEquals(150, card.getHeight());
        // The frame now starts at view x 163.2, source x 340, right of the 300 midline, so every
        // pixel is blue.
        assertEquals("all of it from the blue half", 0xff0000fe, card.getPixel(2, 2));
    }

    @Test
    public void theHeadPhotoOpensFullScreenAndZooms() throws Exception {
        EnrollInfoActivity form = openForm();
        // The head tile's crop gives a 320x480 picture.
        cropAndSave(pickFromGallery(form, R.id.ivHead, galleryPicture(600, 600)));
        popFinished();
        settle();
        click(form, R.id.ivHead);
        PhotoShowActivity show = follow(PhotoShowActivity.class);
        assertEquals("查看图片", show.getTitle().toString());
        PhotoView photo = show.findViewById(R.id.imageView);
        Bitmap head = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(320, head.getWidth());
        assertEquals(480, head.getHeight());
        // The fit scale is read from the image matrix before any zoom.
        float fit = scale(photo);
        doubleTap(photo);
        // One double tap doubles the scale; a second returns it to the fit.
        assertEquals(2 * fit, scale(photo), 0.001);
        doubleTap(photo);
        assertEquals(fit, scale(photo), 0.001);
        click(show, R.id.base_title_back);
        popFinished();

        click(form, R.id.ivHeadDelete);
        click(form, R.id.ivHead);
        // Once the photo is deleted, tapping the tile opens the choice dialog instead of the
        // full-screen view.
        assertNull("no photo to show", shadowOf(form).getNextStartedActivity());
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals("相册", choices.getAdapter().getItem(1));
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Only the x scale is read; zooming in this view changes both axes equally.
        return values[Matrix.MSCALE_X];
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Two down and up pairs 150 ms apart at the same point fall within the double-tap window.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 160, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 160, 200, 0));
    }
}
