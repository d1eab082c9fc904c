/*
 * Tests the download service end to end against a local HTTP server that always serves the same
 * 256 KiB random payload. setUp starts the server. Each test binds a fresh service instance
 * through Robolectric and drives downloads through DownloadHelper, DownloadServiceUtil or the
 * bound IDownloadService. It then checks the file on disk, the requests the server logged, and the
 * states and errors a Recorder listener collected. The /gated path holds a fresh download at
 * exactly HALF bytes until mGate opens, so pause, cancel and queueing can be watched mid-transfer.
 * Binding another instance after the work shows which records the service keeps across instances.
 */
package com.zenlanor.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.DownloadService;
import com.zenlanor.download.DownloadServiceUtil;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.sdk.core.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseDownloadServiceTest {
	/**
	 * The payload is 262144 bytes, four times HALF, so a gated download stops a quarter of the way
	 * in.
	 */
	private static final byte[] DATA = new byte[256 * 1024];
	/**
	 * 65536 bytes: the point where a fresh /gated response pauses, and the partial length the
	 * pause and cancel tests expect on disk.
	 */
	private static final int HALF = 64 * 1024;

	static {
		// The fixed seed makes DATA the same bytes on every run.
		new Random(7).nextBytes(DATA);
	}

	private HttpServer mServer;
	/**
	 * A one-shot gate. Once it is counted down, by a test or by tearDown, every handler waiting on
	 * it sends the rest. Later gated requests from offset 0 then do not pause at all.
	 */
	private final CountDownLatch mGate = new CountDownLatch(1);
	/**
	 * Each entry is "path range", with "null" when no Range header came. It is copy-on-write
	 * because handler threads append while the test thread reads.
	 */
	private final List<String> mRequests = new CopyOnWriteArrayList<String>();
	private Application mApp;

	/** Serves DATA, honouring Range except on /norange; /gated stops after HALF bytes until the gate opens. */
	@Before
	public void setUp() throws IOException {
		mApp = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which url() reads back from the bound address.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool keeps one handler blocked on mGate from stalling the others, e.g. the
		// second gated job in the cancel test.
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String range = exchange.getRequestHeaders().getFirst("Range");
			// The request is logged before any branch, so 404 requests are recorded too.
			mRequests.add(path + " " + range);
			if (path.startsWith("/missing")) {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			// Takes the start offset of an open-ended "bytes=N-" header by dropping the prefix and
			// the trailing dash; "bytes=65536-" gives 65536. On /norange the header is ignored and
			// the whole payload goes out with 200.
			int from = range == null || path.startsWith("/norange") ? 0
					: Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
			if (from > 0) {
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
			}
			// A resume gets 206 and only the tail, e.g. 262144 - 65536 = 196608 bytes; a fresh
			// request gets 200 and all of it.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, DATA.length - from);
			OutputStream out = exchange.getResponseBody();
			try {
				// Only a fresh gated request pauses, so a resumed one (from > 0) completes without
				// the gate being opened.
				if (path.startsWith("/gated") && from == 0) {
					out.write(DATA, 0, HALF);
					out.flush();
					// The wait is bounded at 20 s. The empty catch absorbs the write failure when
					// the client has already stopped or cancelled.
					mGate.await(20, TimeUnit.SECONDS);
					out.write(DATA, HALF, DATA.length - HALF);
				} else {
					out.write(DATA, from, DATA.length - from);
				}
			} catch (IOException | InterruptedException e) {
			}
			exchange.close();
		});
		mServer.start();
	}

	@After
	public void tearDown() {
		// Releases any handler still blocked on the gate before the server is stopped without
		// delay.
		mGate.countDown();
		mServer.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	private ParamsWrapper params(String key, String path) {
		ParamsWrapper params = new ParamsWrapper();
		params.setKey(key);
		params.setResUrl(url(path));
		// Target is files/Apk/<key>.apk, with the expected size set to the full payload length.
		params.setFilePath(new File(mApp.getFilesDir(), "Apk/" + key + ".apk").getPath());
		params.setFileName(key + ".apk");
		params.setFileSize(DATA.length);
		params.setClassId(1);
		return params;
	}

	/** Creates a service instance and does the host's part of binding it, as DownloadServiceUtil asks. */
	private IDownloadService bindNewService() {
		// Robolectric creates the service, and its binder is registered with the shadow
		// application, so the bindToService call connects to this very instance.
		IBinder binder = Robolectric.buildService(DownloadService.class).create().get().onBind(null);
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, DownloadService.class), binder);
		assertNotNull(DownloadServiceUtil.bindToService(mApp, null));
		// Idling the main looper delivers the pending connection callback before the binder is
		// used directly.
		shadowOf(Looper.getMainLooper()).idle();
		return (IDownloadService) binder;
	}

	private static void waitFor(Recorder recorder) throws InterruptedException {
		// The latch opens on state 5 or on any error, so this returns on either outcome; tests
		// check mStates or mErrors afterwards to tell which.
		assertTrue("download did not end", recorder.mDone.await(20, TimeUnit.SECONDS));
	}

	private static void waitForBytes(DownloadFile file, long bytes) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// Polls the file's byte counter every 10 ms for up to 20 s. The exact equality afterwards
		// also fails if more than the expected bytes arrived, e.g. if a gate did not hold.
		while (file.getHaveRead() < bytes && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(bytes, file.getHaveRead());
	}

	private static byte[] read(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void downloadPauseResumeFinishRestoreAndCancel() throws Exception {
		bindNewService();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is reported mounted with 100000 free blocks before
		// DownloadHelper.download is called.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ParamsWrapper params = params("job", "/gated.apk");
		Recorder first = new Recorder();
		DownloadHelper.download(params, first);
		DownloadFile file = DownloadServiceUtil.getDownloadFileFromCache("job");
		assertNotNull(file);
		assertTrue(DownloadServiceUtil.isDownloading("job"));

		// The gated server sends only 65536 bytes and then waits, so stopping here must leave
		// exactly that many bytes on disk.
		waitForBytes(file, HALF);
		DownloadServiceUtil.stopDownload("job");
		assertFalse(DownloadServiceUtil.isDownloading("job"));
		// After the stop the record is in state 4, and the first listener has been told state 3
		// along the way.
		assertEquals(4, file.getState());
		assertTrue(first.mStates.contains(3));
		assertEquals(HALF, new File(params.getFilePath()).length());

		// The second download of the same key updates the same cached DownloadFile object and
		// resumes. The server log must show a Range starting at 65536. Because resumed gated
		// requests are not held, it completes with the gate still closed.
		Recorder second = new Recorder();
		DownloadHelper.download(params, second);
		waitFor(second);
		assertEquals(5, file.getState());
		assertArrayEquals(DATA, read(params.getFilePath()));
		assertTrue(mRequests.contains("/gated.apk bytes=" + HALF + "-"));

		// A new service instance still returns the finished record with its full byte count.
		IDownloadService again = bindNewService();
		DownloadFile restored = again.getDownloadFileFromCache("job");
		assertEquals(5, restored.getState());
		assertEquals(DATA.length, restored.getHaveRead());

		// Cancelling with true removes the cached record and the file. The final rebind shows the
		// persisted record is gone as well.
		DownloadServiceUtil.cancelDownload(restored, true);
		assertNull(DownloadServiceUtil.getDownloadFileFromCache("job"));
		assertFalse(new File(params.getFilePath()).exists());
		assertNull(bindNewService().getDownloadFileFromCache("job"));
	}

	@Test
	public void resumesFromPartialFileWithRangeAndRestartsWhenRangeIgnored() throws Exception {
		IDownloadService service = bindNewService();
		// Both keys start from a 1000-byte partial file, and the client must ask for "bytes=1000-"
		// each time. For "partial" the server sends the 206 tail. For "norange" it sends all
		// 262144 bytes with 200. The file must still equal DATA, so it was rewritten from the
		// start rather than appended after the 1000 bytes.
		for (String key : new String[] { "partial", "norange" }) {
			ParamsWrapper params = params(key, "/" + key + ".apk");
			// The Apk directory may not exist yet under a fresh files dir.
			new File(params.getFilePath()).getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(params.getFilePath())) {
				out.write(DATA, 0, 1000);
			}
			Recorder recorder = new Recorder();
			assertTrue(service.download(params, recorder));
			waitFor(recorder);
			assertTrue(mRequests.contains("/" + key + ".apk bytes=1000-"));
			assertArrayEquals(DATA, read(params.getFilePath()));
		}
	}

	@Test
	public void cancelRemovesTheRecordAndDeletesTheFileOnlyWhenAsked() throws Exception {
		IDownloadService service = bindNewService();
		ParamsWrapper kept = params("kept", "/gated.apk");
		ParamsWrapper deleted = params("deleted", "/gated.apk");
		Recorder recorder = new Recorder();
		// Both jobs share one Recorder and the gated path, each held at 65536 bytes on its own
		// handler thread.
		service.download(kept, recorder);
		service.download(deleted, recorder);
		waitForBytes(service.getDownloadFileFromCache("kept"), HALF);
		waitForBytes(service.getDownloadFileFromCache("deleted"), HALF);

		// With false the partial file stays at 65536 bytes; with true it is deleted. In both cases
		// the record leaves the cache and is absent after a rebind.
		service.cancelDownload(service.getDownloadFileFromCache("kept"), false);
		service.cancelDownload(service.getDownloadFileFromCache("deleted"), true);
		// The gate opens only after both cancels. During the 300 ms pause any bytes still written
		// for the kept job would make its file longer than HALF.
		mGate.countDown();
		Thread.sleep(300);

		assertEquals(0, service.getDownloadingSize());
		assertEquals(HALF, new File(kept.getFilePath()).length());
		assertFalse(new File(deleted.getFilePath()).exists());
		// At least one of the cancels reported state 6 to the shared listener.
		assertTrue(recorder.mStates.contains(6));
		IDownloadService again = bindNewService();
		assertNull(again.getDownloadFileFromCache("kept"));
		assertNull(again.getDownloadFileFromCache("deleted"));
	}

	@Test
	public void tasksBeyondTheMaximumWaitTheirTurn() throws Exception {
		IDownloadService service = bindNewService();
		// With a limit of 1, job b goes to the waiting queue, and the first state its listener
		// hears is 1.
		service.setMaxDownloadingNum(1);
		Recorder a = new Recorder();
		Recorder b = new Recorder();
		assertTrue(service.download(params("a", "/gated.apk"), a));
		assertTrue(service.download(params("b", "/gated.apk"), b));
		assertTrue(service.isDownloading("a"));
		assertTrue(service.isInWaittingQueue("b"));
		assertEquals(1, service.getWaittingSize());
		assertEquals(1, b.mStates.get(0).intValue());
		Recorder again = new Recorder();
		// Submitting a key that is already waiting is refused with error code 10 through the new
		// listener.
		assertFalse(service.download(params("b", "/gated.apk"), again));
		assertEquals(10, again.mErrors.get(0).intValue());

		// Opening the gate lets a finish. Then b runs, and since the gate is already open, b's
		// fresh request is not held.
		mGate.countDown();
		waitFor(a);
		waitFor(b);
		assertEquals(5, service.getDownloadFileFromCache("b").getState());
		assertEquals(0, service.getWaittingSize());
	}

	@Test
	public void failingUrlEndsInErrorState() throws Exception {
		IDownloadService service = bindNewService();
		Recorder recorder = new Recorder();
		// The /missing path answers 404 with no body.
		service.download(params("missing", "/missing.apk"), recorder);
		waitFor(recorder);
		// The failure comes as error code 14, and the record is left in state 7, which a rebound
		// instance still reports.
		assertEquals(14, recorder.mErrors.get(0).intValue());
		assertEquals(7, service.getDownloadFileFromCache("missing").getState());
		assertFalse(service.isDownloading("missing"));
		assertEquals(7, bindNewService().getDownloadFileFromCache("missing").getState());
	}

	/**
	 * Records every reported state and error in arrival order; copy-on-write because callbacks
	 * arrive on download threads.
	 */
	private static class Recorder implements IProgressListener {
		final List<Integer> mStates = new CopyOnWriteArrayList<Integer>();
		final List<Integer> mErrors = new CopyOnWriteArrayList<Integer>();
		final CountDownLatch mDone = new CountDownLatch(1);

		@Override
		public void onProgressChanged(DownloadFile file, int state) {
			mStates.add(state);
			if (state == 5) {
				mDone.countDown();
			}
		}

		@Override
		public void onError(DownloadFile file, int errorCode) {
			mErrors.add(errorCode);
			mDone.countDown();
		}
	}
}
