/*
 * Runs login, registration, the person-centre menu and exit through MainActivity against the stub
 * AppServer. Helpers idle the main looper before reading the top fragment of fl_main or clicking,
 * so pending fragment transactions have run. They also wait for toasts, because server replies
 * arrive later. Outcomes are judged by the values stored through SPUtils and by the state of the
 * shared XmppTool connection.
 */
package com.om.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.om.project.service.ChatService;
import com.om.project.ui.activity.MainActivity;
import com.om.project.ui.fragment.AboutFragment;
import com.om.project.ui.fragment.AlwaysgoFragment;
import com.om.project.ui.fragment.EvaluateFragment;
import com.om.project.ui.fragment.HomeFragment;
import com.om.project.ui.fragment.LeftFragmet;
import com.om.project.ui.fragment.LoginFragment;
import com.om.project.ui.fragment.OrderFragment;
import com.om.project.ui.fragment.RegisterFragment;
import com.om.project.ui.fragment.UserDetailFragment;
import com.om.project.utils.SPUtils;
import com.om.project.utils.XmppTool;
import com.om.stub.server.AppServer;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in, register, person centre and exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Application app;
	private AppServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity's own login runs 300 ms after its start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private Fragment top() {
		// Running pending fragment transactions first makes a just-committed screen the one found.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
	}

	private void click(int id) {
		top();
		// performClick returns false when the view has no click listener, so this also checks that
		// the control is wired.
		assertTrue(main.findViewById(id).performClick());
	}

	private void type(int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	private void toast(String text) throws Exception {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void login(String name, String password, String told) throws Exception {
		type(R.id.login_et_username, name);
		type(R.id.login_et_password, password);
		click(R.id.login_btn);
		toast(told);
	}

	@Test
	public void loginStoresItAndLogsIntoXmppNowAndAtNextStart() throws Exception {
		start();
		Robolectric.buildService(ChatService.class).create();
		click(R.id.iv_person_center);
		assertTrue(top() instanceof LoginFragment);
		// An empty name, an empty password and a wrong password are each refused with their own
		// toast, and no login state is stored.
		login("", "x", "用户名不能为空");
		login("13800000000", "", "密码不能为空");
		login("13800000000", "654321", "登录失败");
		assertFalse(SPUtils.readSp(app, "islogin", false));

		type(R.id.login_et_password, "123456");
		click(R.id.login_btn);
		// message_islogin turning true shows the XMPP log-in ran as well as the app login.
		TestSupport.waitFor(() -> SPUtils.readSp(app, "message_islogin", false));
		assertTrue(SPUtils.readSp(app, "islogin", false));
		assertEquals("tok-1", SPUtils.readSp(app, "token"));
		assertEquals("1", SPUtils.readSp(app, "userId"));
		assertEquals("13800000000", SPUtils.readSp(app, "phonenumber"));
		assertEquals("123456", SPUtils.readSp(app, "password"));
		assertTrue(top() instanceof HomeFragment);

		// Drops the connection and the XMPP flag, then restarts MainActivity; its delayed login
		// must log into XMPP again from the stored credentials.
		XmppTool.closeConnection();
		SPUtils.writeSp(app, "message_islogin", false);
		start();
		TestSupport.waitFor(() -> SPUtils.readSp(app, "message_islogin", false));
		// XmppTool's connection is static, so it is closed here to keep it out of later tests.
		XmppTool.closeConnection();
	}

	private void toDetail(String phone) throws Exception {
		type(R.id.register_et_phone, phone);
		click(R.id.register_btn_getcode);
		toast("验证码已发送");
		// Appending a digit gives a code that cannot match, so the wrong-code toast is seen before
		// the right code is tried.
		type(R.id.register_et_vcode, server.codeFor(phone) + "0");
		click(R.id.register_btn_next);
		toast("验证码错误");
		type(R.id.register_et_vcode, server.codeFor(phone));
		click(R.id.register_btn_next);
		TestSupport.waitFor(() -> top() instanceof UserDetailFragment);
	}

	private void details(String email, String password, String again) {
		type(R.id.et_nickname, "小李");
		type(R.id.et_email, email);
		type(R.id.et_pwd, password);
		type(R.id.et_pwd_again, again);
		click(R.id.btn_ok);
	}

	@Test
	public void registerChecksCodeAndDetailsThenLogsIn() throws Exception {
		start();
		click(R.id.iv_person_center);
		click(R.id.register_tv);
		assertTrue(top() instanceof RegisterFragment);

		toDetail("13800000000");
		// The checks run in this order: the email li@example is rejected, then a 5-character
		// password, then mismatched repeats, and last the server refuses an already registered
		// number.
		details("li@example", "secret1", "secret1");
		toast("邮箱格式不对");
		details("li@example.com", "12345", "12345");
		toast("密码长度不能小于6位");
		details("li@example.com", "secret1", "secret2");
		toast("两次密码不一致");
		details("li@example.com", "secret1", "secret1");
		toast("手机号已经注册");

		main.getSupportFragmentManager().popBackStackImmediate();
		// floorMod keeps the random part non-negative, giving an 11-digit number starting with 139
		// that is unlikely to be registered.
		String phone = String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L));
		toDetail(phone);
		details("li@example.com", "secret1", "secret1");
		TestSupport.waitFor(() -> SPUtils.readSp(app, "islogin", false));
		// A completed registration logs straight in, so the stored token and id must equal the
		// server's record for the new number.
		assertEquals(server.user(phone).get("token"), SPUtils.readSp(app, "token"));
		assertEquals(server.user(phone).get("id"), SPUtils.readSp(app, "userId"));
		assertEquals("secret1", SPUtils.readSp(app, "password"));
		assertTrue(top() instanceof HomeFragment);
	}

	private void entry(int id, Class<?> screen) {
		click(id);
		assertTrue(screen.isInstance(top()));
		main.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(top() instanceof LeftFragmet);
	}

	@Test
	public void personCentreEntriesShareAndLogOut() throws Exception {
		// Stored login state makes the person-centre button open the menu instead of
		// LoginFragment.
		SPUtils.writeSp(app, "islogin", true);
		SPUtils.writeSp(app, "userId", "1");
		SPUtils.writeSp(app, "token", "tok-1");
		start();
		click(R.id.iv_person_center);
		assertTrue(top() instanceof LeftFragmet);
		entry(R.id.left_always_go, AlwaysgoFragment.class);
		entry(R.id.left_order, OrderFragment.class);
		entry(R.id.left_evaluate, EvaluateFragment.class);
		click(R.id.left_about);
		assertTrue(top() instanceof AboutFragment);
		assertEquals("版本号: 1.0", ((TextView) main.findViewById(R.id.about_tv_version)).getText().toString());
		click(R.id.title_back_btn);
		assertTrue(top() instanceof LeftFragmet);

		click(R.id.left_share);
		// Sharing goes through a chooser that wraps a send intent carrying the app name and site
		// address.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("示例应用", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.app-site.example", send.getStringExtra(Intent.EXTRA_TEXT));

		// The shared connection is fetched before logging out so the same object can be checked as
		// disconnected afterwards.
		XMPPConnection xmpp = XmppTool.getConnection();
		assertTrue(xmpp.isConnected());
		click(R.id.left_loginout);
		assertFalse(xmpp.isConnected());
		assertFalse(SPUtils.readSp(app, "islogin", true));
		// A missing token also reads as "", so this holds whether logout blanks the token or
		// removes it.
		assertEquals("", SPUtils.readSp(app, "token"));
		assertTrue(top() instanceof HomeFragment);
	}

	@Test
	public void secondBackWithinASecondClosesXmppAndFinishes() throws Exception {
		start();
		XMPPConnection xmpp = XmppTool.getConnection();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume)); // other keys are left to the system
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After a full 1000 ms the next back press no longer counts as the second one. The third
		// press, with no time passed, then finishes the activity and closes XMPP.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertFalse(xmpp.isConnected());
	}
}
