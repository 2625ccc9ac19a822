/*
 * Tests messaging end to end against the com.easemob chat SDK and the backend. It covers the chat
 * screen (text with faces, voice, pictures, resending after a dropped connection), the message
 * centre that mixes system rows with chat conversations, the private-letter screen, and chat
 * notifications with the home badge count. Small helpers serve every test: chatWith opens the chat
 * the way the teacher's page does, lines, line and sent read its RecyclerView, and fromOtherDevice
 * delivers a message as if another user had typed it. Before each test, every media player source
 * is made to report a 2500 ms length with no preparation delay.
 */
package com.zendatia.bond.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zendatia.bond.AppTestBase;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.MessageActivity;
import com.zendatia.bond.activity.home.MyMsgActivity;
import com.zendatia.bond.activity.home.ShowBigImage;
import com.zendatia.bond.activity.home.UserMessageActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.adapter.UserMessageAdapter;
import com.zendatia.bond.widget.recordbutton.AudioRecorder;
import com.zendatia.bond.widget.recordbutton.RecordButton;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Message centre, system messages, chat between a student and a teacher, chat notifications and badge. */
public class MessageTest extends AppTestBase {

	@Before
	public void everyVoiceNoteLastsTwoAndAHalfSeconds() {
		// MediaInfo takes a duration and a preparation delay, so every source reports 2500 ms and
		// prepares without delay; the playback test relies on that when one idle moves the player
		// from preparing to started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
	}

	/** A chat message typed on the other user's own device, delivered to the user logged in here. */
	static void fromOtherDevice(String from, String name, String to, String text) throws Exception {
		// The manager's private "user" field is set to the sender only while the message is
		// created, so the message records the other user as its sender.
		EMChatManager chat = EMChatManager.getInstance();
		Field user = EMChatManager.class.getDeclaredField("user");
		user.setAccessible(true);
		Object here = user.get(chat);
		user.set(chat, from);
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The logged-in user is restored before sending, so the message goes out through this
		// device's own session to the receipt address.
		user.set(chat, here);
		m.addBody(new TextMessageBody(text));
		m.setReceipt(to);
		// The receiving side reads the sender's name and id from these attributes; the empty head
		// gives a sender with no picture, which messageCentreShowsEachSendersOwnPicture relies on.
		m.setAttribute("teacher_head", "");
		m.setAttribute("teacher_nickName", name);
		m.setAttribute("otherId", from);
		// The callbacks do nothing; tests wait for the effect on the receiving side instead.
		chat.sendMessage(m, new EMCallBack() {
			public void onSuccess() {}

			public void onError(int code, String message) {}

			public void onProgress(int progress, String status) {}
		});
	}

	/** The chat screen as the teacher's page opens it (its messageBtn). */
	UserMessageActivity chatWith(String teacher) {
		// MsgType "1" marks a chat with a person; the system row opens its screen with "0".
		return start(UserMessageActivity.class, new Intent(app, UserMessageActivity.class).putExtra("otherId", teacher)
				.putExtra("Head", "").putExtra("name", "王老师").putExtra("MsgType", "1"));
	}

	static int lines(Activity chat) {
		RecyclerView.Adapter<?> a = ((RecyclerView) chat.findViewById(R.id.messageList)).getAdapter();
		// The list has no adapter until the chat has loaded, which counts as 0 lines instead of
		// failing.
		return a == null ? 0 : a.getItemCount();
	}

	View line(Activity chat, int position) {
		return row((RecyclerView) chat.findViewById(R.id.messageList), position);
	}

	/** Waits until the chat has n lines and its last one went out (no spinner, no error mark). */
	View sent(Activity chat, int n) {
		// line() can return null while the last row is not laid out yet, so it is checked before
		// that row's spinner and error mark are read.
		settle("line " + n + " sent", () -> lines(chat) == n && line(chat, n - 1) != null
				&& !shown(line(chat, n - 1), R.id.sentBar) && !shown(line(chat, n - 1), R.id.msgError));
		return line(chat, n - 1);
	}

	/** The delete button behind a swiped message-centre row. */
	static View deleteButton(ListView list, int position) {
		// A message-centre row holds its swipe menu as its second child, and the delete button is
		// that menu's first child.
		return ((ViewGroup) ((ViewGroup) row(list, position)).getChildAt(1)).getChildAt(0);
	}

	@Test
	public void studentChatsWithTeacherWhoFindsItInHisMessages() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明");
		login(STUDENT, PASSWORD, HomeActivity.class);
		UserMessageActivity chat = chatWith(t);
		assertEquals("王老师", text(chat, R.id.titleText));

		// text with a face
		type(chat, R.id.msgEdtiText, "老师好");
		// The face panel opens on top of the text already typed, so the face is appended to it.
		click(chat, R.id.face_btn);
		ViewPager faces = chat.findViewById(R.id.face_viewpage);
		settle("the faces", () -> faces.getVisibility() == View.VISIBLE && faces.findViewById(R.id.gridview) != null);
		GridView page = faces.findViewById(R.id.gridview);
		// One page holds 20 faces plus a delete key, 21 cells in all.
		assertEquals("20 faces and the delete key", 21, page.getAdapter().getCount());
		page.performItemClick(null, 0, 0);
		// The first face is inserted as its code "[ee_1]"; the sent line then renders that code as
		// exactly one ImageSpan.
		assertEquals("老师好[ee_1]", text(chat, R.id.msgEdtiText));
		click(chat, R.id.sendMsg);
		TextView said = sent(chat, 1).findViewById(R.id.text);
		assertEquals("老师好[ee_1]", said.getText().toString());
		assertEquals("the line spans the chat", chat.findViewById(R.id.messageList).getWidth(), line(chat, 0).getWidth());
		assertEquals(1, ((Spanned) said.getText()).getSpans(0, said.length(), ImageSpan.class).length);
		assertEquals("", text(chat, R.id.msgEdtiText));

		// a voice note: hold the button, speak, let go
		click(chat, R.id.msgTypeBtn);
		RecordButton record = chat.findViewById(R.id.recordBtn);
		assertEquals(View.VISIBLE, record.getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.msgEdtiText).getVisibility());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The recorder is private to the button, so reflection reaches the path it records to, and
		// an AMR header is written there as if the microphone had produced it.
		Field recorder = RecordButton.class.getDeclaredField("audioRecorder");
		recorder.setAccessible(true);
		Files.write(new File(((AudioRecorder) recorder.get(record)).getFilePath()).toPath(), "#!AMR\n".getBytes()); // the microphone
		idleFor(1600); // a second and a half of speech
		// Down comes at event time 0 and up at 1600 ms, after 1.6 s of idling, so the button sees
		// a hold of about a second and a half.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1600, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("2\"", text(sent(chat, 2), R.id.voice));

		// a picture from the gallery, then its big view
		click(chat, R.id.msgTypeBtn);
		click(chat, R.id.image_btn);
		assertTrue(shown(chat, R.id.image_rl));
		click(chat, R.id.photo_img);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(app.getCacheDir(), "photo.png");
		Files.write(photo.toPath(), pngPicture());
		// The gallery's answer is a file Uri to a real PNG in the cache directory, which the chat
		// sends as its third line.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		sent(chat, 3);
		// The thumbnail only takes clicks once it has loaded, so clicking earlier would open
		// nothing.
		settle("the thumbnail", () -> line(chat, 2).findViewById(R.id.image).hasOnClickListeners());
		line(chat, 2).findViewById(R.id.image).performClick();
		ShowBigImage big = follow(ShowBigImage.class);
		assertEquals(Uri.fromFile(photo), big.getIntent().getParcelableExtra("uri"));
		assertTrue(((ImageView) big.findViewById(R.id.big_image)).getDrawable() != null);
		assertNotEquals("图片加载失败", toast());
		click(big, R.id.big_image);
		assertTrue(big.isFinishing());

		// the chat connection drops as a message goes out: it fails, and is sent again on a tap once back
		type(chat, R.id.msgEdtiText, "在吗");
		click(chat, R.id.sendMsg);
		// Logging out right after the send makes that message fail and show its error mark.
		EMChatManager.getInstance().logout();
		settle("the failure", () -> lines(chat) == 4 && shown(line(chat, 3), R.id.msgError));
		// Running the chat screen through stop and restart brings the chat login back, which the
		// next wait confirms before the resend.
		controller(chat).pause().stop().restart().start().resume();
		settle("the chat back", () -> EMChat.getInstance().isLoggedIn() && shown(line(chat, 3), R.id.msgError));
		// Tapping the error mark resends the failed message; the conversation still counts 4
		// messages, so the resend does not add a copy.
		line(chat, 3).findViewById(R.id.msgError).performClick();
		sent(chat, 4);
		assertEquals(4, EMChatManager.getInstance().getConversation(t).getMsgCount());

		// the teacher, logged in on this device, finds the conversation in his messages, reads it, deletes it
		while (shadowOf(app).getNextStartedActivity() != null) ; // the gallery opened for a result above
		click(login(TEACHER, PASSWORD, TeacherHomeActivity.class), R.id.messageMenuText);
		MyMsgActivity box = follow(MyMsgActivity.class);
		ListView list = box.findViewById(R.id.myMsgList);
		settle("his conversations", () -> list.getAdapter().getCount() == 1);
		View r = row(list, 0);
		assertEquals("小明", text(r, R.id.msgNameText));
		assertEquals("在吗", text(r, R.id.msgContentText));
		assertTrue("unread", shown(r, R.id.newsImg));
		list.performItemClick(null, 0, 0);
		UserMessageActivity his = follow(UserMessageActivity.class);
		// The teacher's chat is keyed by the student's id, which the row click passes on as
		// otherId.
		assertEquals(s, his.getIntent().getStringExtra("otherId"));
		assertEquals("小明", text(his, R.id.titleText));
		settle("the four messages", () -> lines(his) == 4 && line(his, 3) != null);
		UserMessageAdapter a = (UserMessageAdapter) ((RecyclerView) his.findViewById(R.id.messageList)).getAdapter();
		// The teacher receives the four lines in the order the student sent them: text, voice,
		// picture, text.
		EMMessage.Type[] types = {EMMessage.Type.TXT, EMMessage.Type.VOICE, EMMessage.Type.IMAGE, EMMessage.Type.TXT};
		for (int i = 0; i < 4; i++) {
			assertEquals(types[i], a.getItem(i).getType());
			assertEquals(EMMessage.Direct.RECEIVE, a.getItem(i).direct);
		}
		assertEquals("在吗", text(line(his, 3), R.id.text));
		// Opening the conversation marks all of its messages read.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		// Deleting from the message-centre list behind the open chat also removes the conversation
		// from the SDK.
		deleteButton(list, 0).performClick();
		clickInPopup(popup(), R.id.sure_btn);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(s));
	}

	@Test
	public void messageCentreShowsEachSendersOwnPicture() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明"), other = student("13800000002", "小红");
		// Only 小明 gets an uploaded head picture; 小红 keeps none.
		upload("UserAppController.do?resetImage", "head.png", pngPicture(), "MNO", s);
		login(STUDENT, PASSWORD, HomeActivity.class);
		UserMessageActivity chat = chatWith(t);
		type(chat, R.id.msgEdtiText, "老师好");
		click(chat, R.id.sendMsg);
		sent(chat, 1);
		click(login(TEACHER, PASSWORD, TeacherHomeActivity.class), R.id.messageMenuText);
		ListView list = follow(MyMsgActivity.class).findViewById(R.id.myMsgList);
		// The laid-out children are used here, because whether a picture loaded can only be read
		// from views on screen.
		settle("小明's picture", () -> list.getChildCount() == 1 && picture(list.getChildAt(0), R.id.msgHeard));
		// a message from a student without a picture comes to the top row
		fromOtherDevice(other, "小红", t, "在吗");
		settle("the new top row", () -> list.getChildCount() == 2 && "在吗".equals(text(list.getChildAt(0), R.id.msgContentText)));
		// The new top row keeps the default avatar while the older row keeps its own picture, so
		// pictures follow senders, not row positions.
		assertFalse(picture(list.getChildAt(0), R.id.msgHeard));
		assertTrue(picture(list.getChildAt(1), R.id.msgHeard));
	}

	/** Whether the message-centre row shows a loaded picture of its sender (not the default avatar). */
	@Test
	public void systemMessagesAreReadAndDeleted() throws Exception {
		String s = student(STUDENT, "小明");
		// The backend creates a system message for this student only.
		admin("sysmsg", "user_id", s, "content", "欢迎加入");
		HomeActivity home = login(STUDENT, PASSWORD, HomeActivity.class);
		click(home, R.id.messageMenuText);
		MyMsgActivity box = follow(MyMsgActivity.class);
		ListView list = box.findViewById(R.id.myMsgList);
		settle("the system row", () -> list.getAdapter().getCount() == 1);
		View r = row(list, 0);
		assertEquals("系统小秘书", text(r, R.id.msgNameText));
		assertEquals("欢迎加入", text(r, R.id.msgContentText));
		assertTrue("unread", shown(r, R.id.newsImg));
		list.performItemClick(null, 0, 0);
		MessageActivity read = follow(MessageActivity.class);
		// The system row opens the message screen with MsgType "0", and that screen hides the
		// answer bar.
		assertEquals("0", read.getIntent().getStringExtra("MsgType"));
		assertEquals("no answering the system", View.GONE, read.findViewById(R.id.sendMessageRl).getVisibility());
		// The screen shows two lines: a welcome line first, then the message.
		settle("the welcome and the message", () -> lines(read) == 2 && line(read, 1) != null);
		assertEquals("欢迎加入", text(line(read, 1), R.id.msgText));
		assertEquals("the line spans the list", read.findViewById(R.id.messageList).getWidth(), line(read, 1).getWidth());

		// The delete confirmation goes through a popup and is reported by a toast; afterwards the
		// list shows its empty text.
		deleteButton(list, 0).performClick();
		clickInPopup(popup(), R.id.sure_btn);
		settle("the deletion", () -> "删除成功".equals(toast()));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(shown(box, R.id.no_content_text));
		// A chat message arriving reloads the list, but the deleted system row must not come back
		// with it, neither now nor when the centre is opened again.
		fromOtherDevice(teacher(), "王老师", s, "你好");
		settle("the chat row", () -> list.getAdapter().getCount() > 0);
		assertEquals("the deleted system row stays away", 1, list.getAdapter().getCount());
		assertEquals("王老师", text(row(list, 0), R.id.msgNameText));
		MyMsgActivity again = start(MyMsgActivity.class);
		settle("the chat row only", () -> ((ListView) again.findViewById(R.id.myMsgList)).getAdapter().getCount() == 1);
		click(again, R.id.backBtn);
		assertTrue(again.isFinishing());
	}

	@Test
	public void privateLetterScreenShowsTheHistoryPlaysVoiceAndSendsText() throws Exception {
		String t = teacher(), s = student(STUDENT, "小明");
		// A text letter (type "1") from the teacher is sent straight to the backend.
		call("privateLetterAppController.do?sendPrivateLetter", "user_id", t, "other_user_id", s, "type", "1", "content", "你好");
		// The backend clock is moved 60000 ms ahead, so the voice letter sent next is dated later
		// and comes second.
		admin("clock", "add", "60000");
		// Type "3" is a voice letter with a voice_time of 2500.
		upload("privateLetterAppController.do?sendPrivateLetter", "v.amr", "#!AMR\n".getBytes(), "user_id", t, "other_user_id", s,
				"type", "3", "voice_time", "2500");
		login(STUDENT, PASSWORD, HomeActivity.class);
		MessageActivity chat = start(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("otherId", t)
				.putExtra("Head", "").putExtra("name", "王老师").putExtra("MsgType", "1"));
		settle("the history", () -> lines(chat) == 2 && line(chat, 1) != null);
		assertEquals("你好", text(line(chat, 0), R.id.msgText));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The create listener captures the shadow of the player the voice line makes, so its state
		// can be inspected.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		line(chat, 1).findViewById(R.id.recordText).performClick();
		// Just after the click the player is still preparing, so preparation runs off the main
		// thread; one idle is enough to start it because of the zero preparation delay set before
		// the test.
		assertEquals("prepared off the main thread", ShadowMediaPlayer.State.PREPARING, player[0].getState());
		idleFor(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		type(chat, R.id.msgEdtiText, "老师好");
		click(chat, R.id.sendMsg);
		settle("the letter sent", () -> "发送成功".equals(toast()));
		JSONArray letters = call("privateLetterAppController.do?queryPrivateLetter", "user_id", s, "other_user_id", t, "current_page", "1")
				.getJSONObject("data").getJSONArray("private_letters");
		// Three letters: the two seeded ones plus the one just sent from the screen.
		assertEquals(3, letters.length());
		assertEquals("", text(chat, R.id.msgEdtiText));
	}

	@Test
	public void anotherTeachersMessageLeavesTheOpenChatItsPartner() throws Exception {
		String t = teacher(), t2 = teacher("mobile", "13900000002", "name", "李老师"), s = student(STUDENT, "小明");
		login(STUDENT, PASSWORD, HomeActivity.class);
		UserMessageActivity chat = chatWith(t);
		// The chat must have loaded before the other teacher's message comes in.
		settle("the chat open", () -> ((RecyclerView) chat.findViewById(R.id.messageList)).getAdapter() != null);
		fromOtherDevice(t2, "李老师", s, "在吗");
		waitFor("his message", () -> EMChatManager.getInstance().getConversation(t2).getMsgCount() == 1);
		Thread.sleep(100); // the chat's listener runs just after the message is stored
		idleFor(0);
		// A message from another teacher does not change the open chat's partner or its title.
		assertEquals("王老师", text(chat, R.id.titleText));
	}

	@Test
	public void chatMessagesNotifyAndCountOnStudentHome() throws Exception {
		String t1 = teacher(), t2 = teacher("mobile", "13900000002", "name", "李老师"), s = student(STUDENT, "小明");
		HomeActivity home = login(STUDENT, PASSWORD, HomeActivity.class);
		settle("the chat login", () -> EMChat.getInstance().isLoggedIn());
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The badge starts at "1" for the unread welcome system message.
		settle("the unread welcome message", () -> "1".equals(badge(home, R.id.messageMenuText)));

		fromOtherDevice(t1, "王老师", s, "你好");
		settle("a notification", () -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification text is the message_tips string filled with 1 and 1 after one message
		// from one sender, and with 2 and 2 after two messages from two senders.
		assertEquals(app.getString(R.string.message_tips, "1", "1"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// With one sender the notification opens that sender's chat, carrying his id and name.
		assertEquals("one sender: his chat", UserMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(t1, open.getStringExtra("otherId"));
		assertEquals("王老师", open.getStringExtra("name"));
		// Badge "2" counts the welcome message plus the chat message; the second chat message
		// makes it "3".
		assertEquals("system and chat messages unread", "2", badge(home, R.id.messageMenuText));

		fromOtherDevice(t2, "李老师", s, "在吗");
		settle("the second message", () -> app.getString(R.string.message_tips, "2", "2")
				.equals(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		n = shadowOf(nm).getAllNotifications().get(0);
		// With two senders the notification opens the message centre instead of a chat.
		assertEquals("two senders: the message centre", MyMsgActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("3", badge(home, R.id.messageMenuText));

		// Sending the notification's PendingIntent opens the message centre, and doing so clears
		// the notification.
		n.contentIntent.send();
		MyMsgActivity box = follow(MyMsgActivity.class);
		ListView list = box.findViewById(R.id.myMsgList);
		// Three rows: the system row first, then the conversations with the newest one on top.
		settle("the system row and both conversations", () -> list.getAdapter().getCount() == 3);
		assertEquals("系统小秘书", text(row(list, 0), R.id.msgNameText));
		assertEquals("newest first", "李老师", text(row(list, 1), R.id.msgNameText));
		assertEquals("你好", text(row(list, 2), R.id.msgContentText));
		assertEquals("opening the centre clears the notification", 0, shadowOf(nm).size());
	}

	@Test
	public void chatRefusesMissingPicturesAndCameraWithoutCard() throws Exception {
		String t = teacher();
		student(STUDENT, "小明");
		login(STUDENT, PASSWORD, HomeActivity.class);
		UserMessageActivity chat = chatWith(t);
		click(chat, R.id.image_btn);
		// The content Uri's cursor only has a display name and no file path, so the chat cannot
		// find a file and shows "未找到图片".
		Uri shared = Uri.parse("content://com.example.gallery/photo/1"); // a gallery app's picture, its name told, no path
		RoboCursor nameOnly = new RoboCursor();
		nameOnly.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
		nameOnly.setResults(new Object[][] {{"photo.png"}});
		shadowOf(app.getContentResolver()).setCursor(shared, nameOnly);
		click(chat, R.id.photo_img);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(shared));
		assertEquals("未找到图片", toast());
		click(chat, R.id.photo_img);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		// A file Uri pointing to a file that does not exist gets the same refusal.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
		assertEquals("未找到图片", toast());

		// With external storage removed the camera is refused; after it is mounted again the
		// camera intent is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(chat, R.id.camera_img);
		assertEquals("SD卡不存在，不能拍照", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(chat, R.id.camera_img);
		Intent shot = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The PNG is written to the intent's EXTRA_OUTPUT path the way a camera app would, and the
		// result comes back with no data, so the chat has to use its own output path.
		Files.write(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), pngPicture()); // the camera app
		shadowOf(chat).receiveResult(shot, Activity.RESULT_OK, null);
		sent(chat, 1);
		assertEquals(EMMessage.Type.IMAGE, EMChatManager.getInstance().getConversation(t).getLastMessage().getType());
	}
}
