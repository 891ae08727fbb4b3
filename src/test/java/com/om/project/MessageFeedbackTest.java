/*
 * Drives MainActivity under Robolectric against the shared local server, signed in through the
 * preferences as user 1, to check the feedback screen and the three message tabs. The helpers idle
 * the main looper after each click, so fragment transactions commit before the next lookup. Server
 * answers arrive later, so tests wait on them with TestSupport.waitFor, which keeps idling the
 * looper until a condition holds or ten seconds pass. Results are read from toasts, the fragment
 * in a container, started intents, sent broadcasts and what the server recorded.
 */
package com.om.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.om.project.bean.SystemContent;
import com.om.project.ui.activity.MainActivity;
import com.om.project.ui.activity.SysWebActivity;
import com.om.project.ui.fragment.EvaluateFragment;
import com.om.project.ui.fragment.LeftFragmet;
import com.om.project.ui.fragment.MessageNaviFragement;
import com.om.project.ui.fragment.MessageOrderFragment;
import com.om.project.ui.fragment.MessageSysFragment;
import com.om.project.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback and messages, logged in as the sample user. */
@RunWith(RobolectricTestRunner.class)
public class MessageFeedbackTest {

	private Application app;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The server is started only on the first call and kept in a static field, so data added
		// here, such as messages, stays for later tests in the same JVM.
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Written before the activity is built, so anything the activity reads during setup()
		// already sees user 1 as logged in.
		SPUtils.writeSp(app, "islogin", true);
		SPUtils.writeSp(app, "userId", "1");
		SPUtils.writeSp(app, "token", "tok-1");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Idling first runs posted work and pending fragment commits; the fragment then in the
	 * container is returned, or null if there is none.
	 */
	private Fragment in(int container) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(container);
	}

	/**
	 * The call to in only settles the looper after the click; its result is dropped.
	 */
	private void click(int id) throws Exception {
		main.findViewById(id).performClick();
		in(R.id.fl_main);
	}

	/**
	 * Waits until the message container holds a fragment of the wanted tab class whose list has an
	 * adapter. Without the class check, a tab switch could return the list of the tab shown
	 * before.
	 */
	private ListView list(Class<?> tab) throws Exception {
		TestSupport.waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fl_mess);
			return tab.isInstance(f) && ((ListView) f.getView().findViewById(R.id.lv_message)).getAdapter() != null;
		});
		return in(R.id.fl_mess).getView().findViewById(R.id.lv_message);
	}

	/**
	 * Builds the row view for the position straight from the adapter, with no view to reuse, and
	 * returns the text of its child with the given id.
	 */
	private String text(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackSubmitsTextRefusalAsksAgainBackCloses() throws Exception {
		click(R.id.iv_person_center);
		click(R.id.left_evaluate);
		Fragment evaluate = in(R.id.fl_main);
		assertTrue(evaluate instanceof EvaluateFragment);
		click(R.id.tv_tj);
		// The first submit has nothing typed; the refusal toast must appear and the same fragment
		// must stay shown.
		TestSupport.waitFor(() -> "重新提交".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(evaluate, in(R.id.fl_main));

		// nanoTime makes the text unique, so the later check against the server's stored feedback
		// cannot match text left by an earlier test or run.
		String text = "语音搜索很好用 " + System.nanoTime();
		((EditText) main.findViewById(R.id.et_write)).setText(text);
		click(R.id.tv_tj);
		// A successful submit is expected to go back to the side menu fragment.
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof LeftFragmet);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.server().feedbackOf("1").contains(text));

		click(R.id.left_evaluate);
		click(R.id.title_back_btn);
		assertTrue(in(R.id.fl_main) instanceof LeftFragmet);
	}

	@Test
	public void messagesListByTypeLinkOpensPageNaviRowNavigates() throws Exception {
		// A message for user 1 whose content has no link; it should be listed but open nothing
		// when clicked.
		TestSupport.server().addMessage("1", 0, "{\"content\":\"无链接通知\"}");
		click(R.id.home_btn_message);

		ListView lv = list(MessageSysFragment.class);
		Map<String, Intent> opened = new HashMap<>();
		// getNextStartedActivity removes the intent it returns, so a row whose click starts
		// nothing maps to null rather than to an earlier row's intent.
		for (int i = 0; i < lv.getCount(); i++) {
			lv.performItemClick(null, i, i);
			opened.put(text(lv, i, R.id.tv_address), shadowOf(app).getNextStartedActivity());
		}
		// containsKey proves the row was listed; the null value proves its click started nothing.
		assertTrue(opened.containsKey("无链接通知"));
		assertNull(opened.get("无链接通知"));
		Intent page = opened.get("欢迎使用司机管家");
		assertEquals(SysWebActivity.class.getName(), page.getComponent().getClassName());
		String link = "http://localhost/welcome.html";
		// Building SysWebActivity from the captured intent checks that the link travelled in it to
		// the web view.
		SysWebActivity web = Robolectric.buildActivity(SysWebActivity.class, page).setup().get();
		assertEquals(link, shadowOf(web.webview).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.pb.getVisibility());
		// Robolectric's WebView does not finish loading by itself, so the client's onPageFinished
		// is called directly to hide the progress bar.
		shadowOf(web.webview).getWebViewClient().onPageFinished(web.webview, link);
		assertEquals(View.GONE, web.pb.getVisibility());

		click(R.id.message_rb_navi);
		lv = list(MessageNaviFragement.class);
		int row = 0;
		// Finds the row by its address text.
		while (!"北京南站".equals(text(lv, row, R.id.tv_address)))
			row++;
		// The click goes to the row view itself and must send the navigation broadcast, the most
		// recent one, with the place's coordinates as sx and sy.
		lv.getAdapter().getView(row, null, lv).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent navi = sent.get(sent.size() - 1);
		assertEquals("com.om.navi", navi.getAction());
		assertEquals(116.385, navi.getDoubleExtra("sx", 0), 1e-9);
		assertEquals(39.871, navi.getDoubleExtra("sy", 0), 1e-9);

		click(R.id.message_rb_pay);
		lv = list(MessageOrderFragment.class);
		// Only the last row of the order tab is checked.
		assertEquals("王府井 代驾", text(lv, lv.getCount() - 1, R.id.tv_address));
	}
}
