/*
 * Runs the example game under Robolectric (the Android host here), with the log server stand-in
 * up: mvn -B test -Dtest=RunExample. The host's part is played here: it opens the pay screen the
 * SDK asked for, the user presses back on it, and the app's files persist in target/example-device
 * from one run to the next, as on a real device.
 */
package cn.uc.paysdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.stub.LogServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RunExample {
	private static final Path DEVICE = Paths.get("target", "example-device");

	@Test
	public void run() throws Exception {
		HttpServer logServer = LogServer.start();
		Application app = RuntimeEnvironment.getApplication();
		File filesDir = app.getFilesDir();
		copy(DEVICE, filesDir.toPath());
		ShadowStatFs.registerStats(filesDir, 100000, 50000, 50000);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		// a China Mobile SIM: the SDK loads the carrier's native library and MM billing jar
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("46000");
		File entryXml = new File(filesDir, "UCPaySDK/jars/entry.xml");
		long releasedBefore = entryXml.lastModified();

		Robolectric.buildActivity(ExampleGameActivity.class).setup();
		Intent payScreen = waitForStartedActivity(app);
		System.out.println("[host] pay screen opened: " + payScreen.getComponent().getClassName());
		SDKActivity screen = Robolectric.buildActivity(SDKActivity.class, payScreen).setup().get();
		System.out.println("[host] user presses back on the pay screen");
		screen.onBackPressed();

		System.out.println("[host] entry.xml released this run: " + (entryXml.lastModified() != releasedBefore));
		Thread.sleep(3000);
		copy(filesDir.toPath(), DEVICE);
		logServer.stop(0);
	}

	private static Intent waitForStartedActivity(Application app) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the SDK never opened the pay screen");
	}

	private static void copy(Path from, Path to) throws Exception {
		if (!Files.exists(from)) {
			return;
		}
		List<Path> paths = Files.walk(from).collect(Collectors.toList());
		for (Path path : paths) {
			Path target = to.resolve(from.relativize(path).toString());
			if (Files.isDirectory(path)) {
				Files.createDirectories(target);
			} else {
				Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}
}
