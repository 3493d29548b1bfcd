/*
 * Robolectric tests of the media list and the picture screen. They check the list rows and the
 * intent a tapped row starts, and a bundled picture opened by its name. They also check a web
 * picture fetched from a local HTTP server off the UI thread, with toasts for a body that is not a
 * picture and for a refused connection. Finally a video address goes to an outside viewer, and the
 * viewer's result finishes the screen. Pictures are told apart by the colour of their centre
 * pixel.
 */
package com.fennevik.aopticali785;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	@Test
	public void listsTheContentsAndOpensTheTappedPicture() {
		// Both static fields are reset so the list does not depend on what an earlier test left in
		// them.
		BaseActivity.appName = "";
		BaseActivity.mediaContent = null;
		Content content = Robolectric.setupActivity(Content.class);
		ListView list = (ListView) content.findViewById(R.id.list_media_objects);
		ListAdapter adapter = list.getAdapter();
		String[] titles = {"Picture one", "Picture two", "Web picture", "Video"};
		assertEquals(titles.length, adapter.getCount());
		for(int i = 0; i < titles.length; i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.text_media_title);
			assertEquals(titles[i], title.getText().toString());
		}
		// Position 1 is the second row, "Picture two", so the started PictureView must carry
		// picture2.png as its mediaUrl extra.
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		Intent picture = shadowOf(content).getNextStartedActivity();
		assertEquals(PictureView.class.getName(), picture.getComponent().getClassName());
		assertEquals("picture2.png", picture.getStringExtra("mediaUrl"));
	}

	/**
	 * Builds a PictureView with the given mediaUrl extra and runs it through create, start and
	 * resume.
	 */
	private PictureView open(String mediaUrl) {
		Intent intent = new Intent().putExtra("mediaUrl", mediaUrl);
		return Robolectric.buildActivity(PictureView.class, intent).setup().get();
	}

	/**
	 * Reads the ARGB pixel in the middle of the shown bitmap, using integer division; a 10 by 7
	 * bitmap gives the point (5, 3).
	 */
	private int centre(Activity picture) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) picture.findViewById(R.id.picture)).getDrawable();
		return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
	}

	@Test
	public void showsAShippedPictureAndGoesBackToTheList() {
		PictureView picture = open("picture1.png");
		assertEquals(0xFFD32F2F, centre(picture));
		picture.findViewById(R.id.btnPrev).performClick();
		assertEquals(Content.class.getName(), shadowOf(picture).getNextStartedActivity().getComponent().getClassName());
	}

	/** Waits until the picture's fetch has posted its result, then runs it. */
	private PictureView fetched(PictureView picture) throws InterruptedException {
		// The fetch runs on another thread and only posts its result back, so this polls while the
		// main looper is empty, for at most 100 naps of 50 ms, about five seconds.
		for(int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
		// Runs the posted result, which sets the image or shows a toast.
		shadowOf(Looper.getMainLooper()).idle();
		return picture;
	}

	@Test
	public void fetchesAWebPictureOffTheUiThreadOrToastsWhyNot() throws Exception {
		// The served bytes are a bundled drawable read by a path relative to the project
		// directory, so the test must run from there.
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/picture2.png"));
		// The latch holds every answer until it is counted down, so the screen can be checked
		// before the picture arrives; after five seconds the handler answers anyway.
		final CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, which getAddress reports once the server is
		// bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch(InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// Only the path /web.png gets the picture; any other path gets plain text, which
			// cannot be decoded as an image.
			byte[] body = exchange.getRequestURI().getPath().equals("/web.png") ? png : "no picture".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		String address = "http://localhost:" + server.getAddress().getPort();
		try {
			PictureView web = open(address + "/web.png");
			// the screen is up before the server answers
			assertNull(((ImageView) web.findViewById(R.id.picture)).getDrawable());
			// Releasing the latch lets the waiting request answer; later requests answer at once
			// because the count stays at zero.
			answer.countDown();
			assertEquals(0xFF1976D2, centre(fetched(web)));
			fetched(open(address + "/text.png"));
			assertEquals("This picture is currently not available.", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
		// Once the server has stopped, the same address refuses the connection, and the toast is
		// expected to carry that error text.
		fetched(open(address + "/web.png"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("refused"));
	}

	@Test
	public void aVideoGoesToAViewerAndFinishesOnItsResult() {
		PictureView picture = open("http://www.youtube.com/");
		Intent viewer = shadowOf(picture).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://www.youtube.com/", viewer.getDataString());
		// Delivering RESULT_OK from the viewer is what makes the picture screen finish.
		shadowOf(picture).receiveResult(viewer, Activity.RESULT_OK, null);
		assertTrue(picture.isFinishing());
	}
}
