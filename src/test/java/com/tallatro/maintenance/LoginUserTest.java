/*
 * Exercises the login screen, the user info form, the two car selectors and the head picture
 * chooser on MainActivity under Robolectric. show() swaps a fragment into the container and idles
 * so its view exists on return, and top() reads what the container holds now. type, tap and
 * rowText act on views by id. Login state and the chosen car live on the shared UserInfo instance,
 * which screens write and tests read back. ActionsTest helpers log in directly and fetch what the
 * server stored, so saves can be checked on the server side.
 */
package com.tallatro.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.fragment.CarSelectorFragment;
import com.tallatro.maintenance.components.fragment.CarSelectorFragment1;
import com.tallatro.maintenance.components.fragment.DealerListFragment;
import com.tallatro.maintenance.components.fragment.LoginFragment;
import com.tallatro.maintenance.components.fragment.UserInfoFragment;
import com.tallatro.maintenance.components.widget.ChoosePictureDialog;
import com.tallatro.maintenance.pojos.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Login, car info, the car selectors and the head picture. */
public class LoginUserTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set at the start of each test; show() and top() need it first.
     */
    MainActivity main;

    /**
     * Replaces the fragment without a back-stack entry. The idle runs the commit, so getView() is
     * non-null when this returns.
     */
    Fragment show(Fragment fragment) {
        main.getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    Fragment top() {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Every target id must be a TextView or a subclass of it, or the cast throws.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void loginWithCodeAndCooldown() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = show(LoginFragment.newInstance()).getView();
        TextView codeButton = (TextView) v.findViewById(R.id.btn_get_code);
        type(v, R.id.phone, "1380000");
        codeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A 7-digit number is rejected locally with a toast.
        assertEquals("请正确输入手机号.", lastToast());

        type(v, R.id.phone, "13800000010");
        codeButton.performClick();
        waitFor(() -> "验证码已发送.".equals(lastToast()));
        java.util.List<String> shown = new java.util.ArrayList<String>();
        // Steps 62 one-second ticks and records the button text after each one. At every tick the
        // button must be enabled exactly when it shows its default label.
        for (int second = 0; second < 62; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shown.add(codeButton.getText().toString());
            assertEquals(shown.toString(), shown.get(shown.size() - 1).equals("获取验证码"), codeButton.isEnabled());
        }
        // The countdown starts at the tick showing 60 seconds. Fifty-nine ticks later it shows 1
        // second, and one tick after that the default label is back, so the countdown lasts 60
        // ticks.
        int first = shown.indexOf("60秒后重新获取");
        assertEquals("1秒后重新获取", shown.get(first + 59));
        assertEquals("获取验证码", shown.get(first + 60));

        type(v, R.id.CAPTCHA, "000000");
        v.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(lastToast()));
        // A wrong code only toasts; the user stays logged out.
        assertFalse(UserInfo.isLogin());

        // server.codeFor returns the code for this number, so the next login succeeds.
        type(v, R.id.CAPTCHA, server.codeFor("13800000010"));
        v.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "登录成功".equals(lastToast()));
        assertTrue(UserInfo.isLogin());
        assertEquals("13800000010", UserInfo.getInstance().getMobile());
        shadowOf(Looper.getMainLooper()).idle();
        // After a successful login the container shows the dealer list.
        assertTrue(top() instanceof DealerListFragment);
    }

    @Test
    public void leavingBeforeTheServerAnswers() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        View login = show(LoginFragment.newInstance()).getView();
        type(login, R.id.phone, "13800000012");
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> "验证码已发送.".equals(lastToast()));
        type(login, R.id.CAPTCHA, server.codeFor("13800000012"));
        login.findViewById(R.id.btn_login).performClick();
        // The drawer replaces the login screen right after the login click, before any reply. The
        // login must still complete and set the logged-in state.
        drawer.performItemClick(null, 0, 0);
        main.getFragmentManager().executePendingTransactions();
        waitFor(UserInfo::isLogin);
        shadowOf(Looper.getMainLooper()).idle();

        UserInfo user = UserInfo.getInstance();
        user.setCarBrand("丰田");
        user.setCarFactory("一汽丰田");
        user.setCarSerial("皇冠");
        user.setCarModel("2014款 1.6L 手动标准型");
        UserInfo.saveToSpf(user);
        // The form reads the car fields saved to UserInfo just above. Again the drawer leaves
        // before the save reply, yet the server copy must hold the new name.
        View info = show(UserInfoFragment.newInstance(main)).getView();
        type(info, R.id.ict_owner_name, "李四");
        type(info, R.id.carNO, "A54321");
        info.findViewById(R.id.btn_save_user_info).performClick();
        drawer.performItemClick(null, 0, 0);
        main.getFragmentManager().executePendingTransactions();
        waitFor(() -> "保存成功".equals(lastToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李四", ActionsTest.<UserInfo>call(cb ->
                com.tallatro.maintenance.biz.apis.impl.UserAction.fetchUserInfos(user.getSid(), cb)).result.getRealName());
    }

    /** Taps a selector row: a group's first row takes the tap on its text. */
    static void tap(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        View text = row.findViewById(R.id.city_selector_text);
        (text != null ? text : row).performClick();
    }

    /**
     * Follows the same rule as tap: rows with a group heading carry their text in
     * city_selector_text, and other rows are the text view themselves.
     */
    static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        View text = row.findViewById(R.id.city_selector_text);
        return ((TextView) (text != null ? text : row)).getText().toString();
    }

    @Test
    public void carInfoChecksChoosesTheCarAndSaves() {
        ActionsTest.login("13800000011");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = show(UserInfoFragment.newInstance(main)).getView();
        // A logged-in user's number fills the form. With no car chosen yet, the car button shows
        // its default label.
        assertEquals("13800000011", text(v, R.id.phone_number));
        assertEquals("选择车型", text(v, R.id.btn_switch_car_type));
        // Save checks run in order: name, then plate, then car data. Each failure only toasts. A
        // 3-character plate fails, and 6 characters pass.
        v.findViewById(R.id.btn_save_user_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入姓名", lastToast());
        type(v, R.id.ict_owner_name, "张三");
        type(v, R.id.carNO, "A12");
        v.findViewById(R.id.btn_save_user_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的车牌号", lastToast());
        type(v, R.id.carNO, "A12345");
        v.findViewById(R.id.btn_save_user_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择车辆资料", lastToast());

        v.findViewById(R.id.btn_switch_car_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CarSelectorFragment1 selector = (CarSelectorFragment1) top();
        ListView cars = (ListView) selector.getView().findViewById(R.id.list_car_selector);
        // The brand list first shows 20 rows, with the hot-brand heading on row 0.
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 20);
        View first = cars.getAdapter().getView(0, null, cars);
        assertEquals("热门品牌", text(first, R.id.city_selector_header));
        assertEquals("丰田", rowText(cars, 0));
        tap(cars, 0);
        // Tapping a brand loads 2 rows under a factory heading, once the loading dialog has
        // closed.
        waitFor(() -> cars.getAdapter().getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("一汽丰田", text(cars.getAdapter().getView(0, null, cars), R.id.city_selector_header));
        assertEquals("卡罗拉", rowText(cars, 0));
        // Tapping row 1 loads 3 model rows. Tapping model row 0 writes all four car fields to
        // UserInfo and returns to the form.
        tap(cars, 1);
        waitFor(() -> cars.getAdapter().getCount() == 3 && rowText(cars, 0).startsWith("2014款"));
        tap(cars, 0);
        shadowOf(Looper.getMainLooper()).idle();

        UserInfo user = UserInfo.getInstance();
        assertEquals("丰田", user.getCarBrand());
        assertEquals("皇冠", user.getCarSerial());
        assertEquals("2014款 1.6L 手动标准型", user.getCarModel());
        assertEquals("一汽丰田", user.getCarFactory());
        View info = top().getView();
        // The form shows brand and serial joined by a hyphen, then the model on a second line.
        assertEquals("丰田-皇冠\n2014款 1.6L 手动标准型", text(info, R.id.ict_model));
        type(info, R.id.ict_owner_name, "张三");
        type(info, R.id.carNO, "A12345");
        info.findViewById(R.id.btn_save_user_info).performClick();
        waitFor(() -> "保存成功".equals(lastToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof DealerListFragment);
        ActionsTest.Reply<UserInfo> saved = ActionsTest.call(cb ->
                com.tallatro.maintenance.biz.apis.impl.UserAction.fetchUserInfos(user.getSid(), cb));
        // The server stores the plate with a prefix added before the six typed characters.
        assertEquals("川A12345", saved.result.getCarNO());
        assertEquals("皇冠", saved.result.getCarSerial());
    }

    /** Under native graphics, as the start command runs, the pictures are really decoded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headPictureIsPickedAndKept() throws Exception {
        // For the camera, the capture intent's EXTRA_OUTPUT file is written with a real 120×90
        // JPEG. The result then arrives with null data, so the picture is read from that file.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfoFragment info = (UserInfoFragment) show(UserInfoFragment.newInstance(main));
        info.getView().findViewById(R.id.user_head).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.picture_from_camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        info.onActivityResult(ChoosePictureDialog.REQUEST_CAMERA, Activity.RESULT_OK, null);
        ImageView head = (ImageView) info.getView().findViewById(R.id.user_head);
        assertEquals(120, head.getDrawable().getIntrinsicWidth());

        info.getView().findViewById(R.id.user_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_from_local).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // For the album, a 100×50 PNG is passed as the result's data URI. The head view shows it,
        // and UserInfo's logo path points to an existing file.
        File picture = folder.newFile("car.png");
        ImageIO.write(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "png", picture);
        info.onActivityResult(ChoosePictureDialog.REQUEST_ALBUM, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(100, head.getDrawable().getIntrinsicWidth());
        String logo = UserInfo.getInstance().getLogo();
        assertTrue(new File(logo).exists());

        // A new form instance loads the saved logo, 50 pixels high.
        View again = show(UserInfoFragment.newInstance(main)).getView();
        assertEquals(50, ((ImageView) again.findViewById(R.id.user_head)).getDrawable().getIntrinsicHeight());
    }

    @Test
    public void assetCarSelectorWorksInTheContainer() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The form is committed first, then the selector with addToBackStack. Finishing a
        // selection pops back, so top() is the form again.
        main.getFragmentManager().beginTransaction().replace(R.id.container, UserInfoFragment.newInstance(main)).commit();
        CarSelectorFragment selector = CarSelectorFragment.newInstance();
        main.getFragmentManager().beginTransaction().replace(R.id.container, selector).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        ListView cars = (ListView) selector.getView().findViewById(R.id.list_car_selector);
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0);
        // Row 0 of the brand list is the letter heading A.
        assertEquals("A", ((TextView) cars.getAdapter().getView(0, null, cars)).getText().toString());
        // a serial picked under another brand is dropped with that brand
        cars.getAdapter().getView(3, null, cars).performClick();
        cars.getAdapter().getView(1, null, cars).performClick();
        // Back on the brand tab, choosing row 1 shows that brand's factory heading. The model tab
        // opens on that same heading, not on the earlier serial.
        selector.getView().findViewById(R.id.btn_brand_selector).performClick();
        cars.getAdapter().getView(1, null, cars).performClick();
        assertEquals("一汽-大众奥迪", ((TextView) cars.getAdapter().getView(0, null, cars)).getText().toString());
        selector.getView().findViewById(R.id.btn_model_selector).performClick();
        assertEquals("一汽-大众奥迪", ((TextView) cars.getAdapter().getView(0, null, cars)).getText().toString());
        // Choosing serial row 1 lists its models under a year heading. Choosing model row 1 writes
        // all four car fields and returns to the form.
        cars.getAdapter().getView(1, null, cars).performClick();
        assertEquals("2015款", ((TextView) cars.getAdapter().getView(0, null, cars)).getText().toString());
        cars.getAdapter().getView(1, null, cars).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("奥迪", UserInfo.getInstance().getCarBrand());
        assertEquals("奥迪A4L", UserInfo.getInstance().getCarSerial());
        assertEquals("2015款30 TFSI 舒适型", UserInfo.getInstance().getCarModel());
        assertEquals("一汽-大众奥迪", UserInfo.getInstance().getCarFactory());
        assertTrue(top() instanceof UserInfoFragment);
    }
}
