/*
 * Exercises SDKCore under Robolectric on the device that TestDevice.prepare sets up before each
 * test: carrier library start-up, init, pay, exit and the entry.xml upgrade. Most tests reach an
 * initialised game through TestDevice.initedGame and then read static state such as CommonVars and
 * DexHelper.installedJar, or the shadow application's started and stopped services and activities.
 * Failures that SDKCore answers through the listener are checked by the code and error held in a
 * TestDevice.Result, while a null listener must throw SDKError. entry.xml files are written with
 * SecurityUtil.encodeM9 as ISO-8859-1 bytes, the form that decryptM9ByClientKey reads back.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.commons.SDKStatus;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;

import com.secneo.sdkp.DexHelper;
import com.unicom.dcLoader.Utils;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.prepare();
    }

    @Test
    public void operatorLibrariesAreInitialisedForTheSimsCarrier() throws Exception {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Static, so it is cleared first; the assert below then sees only a jar installed during
        // this test.
        DexHelper.installedJar = null;
        // Debug mode is static state; the finally block resets it so that later tests do not start
        // with debug logging.
        SDKCore.setDebugMode(true);
        try {
            // With the first SIM operator, registerEnvironment must hand the application and a
            // listener to the Utils singleton.
            shadowOf(tm).setSimOperator("46006");
            SDKCore.registerEnvironment(app);
            assertSame(app, Utils.getInstances().context);
            assertNotNull(Utils.getInstances().listener);

            // With the second operator, init must have installed that jar through DexHelper.
            shadowOf(tm).setSimOperator("46002");
            SDKCore.registerEnvironment(app);
            TestDevice.initedGame();
            assertEquals("mmbilling.3.1.8.jar.protected.jar", DexHelper.installedJar);
            // the debug lines reach logcat once the logger has started
            String logged = "";
            // Up to 100 polls of 50 ms, about five seconds, before the assert below gives up.
            for (int i = 0; i < 100 && !logged.contains("移动基地初始化结束"); i++) {
                Thread.sleep(50);
                logged = ShadowLog.getLogs().toString();
            }
            assertTrue(logged.contains("移动基地初始化结束"));
            // SDKLog.d writes coded messages as the code, a colon and the text, which is the form
            // checked here.
            assertFalse(logged.contains("5004:"));
        } finally {
            SDKCore.setDebugMode(false);
        }
    }

    @Test
    public void initLoadsKeysReleasesCoreAndStartsService() throws Exception {
        TestDevice.initedGame();

        // initSDK must start SDKService; getNextStartedService takes the first service start the
        // shadow recorded.
        assertEquals(SDKService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("119474", CommonVars.GAME_ID);
        // the public key from pay.png is a real RSA key
        KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                android.util.Base64.decode(CommonVars.PUBLIC_KEY, android.util.Base64.DEFAULT)));
        assertFalse(CommonVars.PRIVATE_KEY.isEmpty());
        File jars = new File(app.getFilesDir(), "UCPaySDK/jars");
        assertTrue(new File(jars, "PayCore.jar").length() > 0);
        // installedEntryXml decrypts the file; after init it must hold version 3.6.2.
        assertTrue(installedEntryXml().contains("ve=\"3.6.2\""));
    }

    @Test
    public void initWithoutAnInitDispatcherAnswersAnError() throws Exception {
        // The jarApi maps only the Pay command, leaving InitSdk with no entry, so init must fail
        // with that message.
        String xml = "<project ve=\"3.6.2\" minspace=\"2\"><jarApi name=\"Pay\" entry=\"PayCore\"/>"
                + "<entry name=\"PayCore\" entryclass=\"cn.uc.paysdk.stub.PayCoreDispatcher\" entryjar=\"PayCore.jar\"/></project>";
        File installed = new File(app.getFilesDir(), "UCPaySDK/jars/entry.xml");
        installed.getParentFile().mkdirs();
        // Written where the installed entry.xml lives before init runs, encoded as M9 hex text in
        // ISO-8859-1 bytes, the form that decryptM9ByClientKey reads.
        Files.write(installed.toPath(), SecurityUtil.encodeM9(xml).getBytes(Charset.forName("ISO-8859-1")));
        TestDevice.Result init = new TestDevice.Result();
        SDKCore.initSDK(Robolectric.buildActivity(Activity.class).setup().get(), TestDevice.initParams(), init);
        // The test waits for the listener's answer before reading the error.
        assertTrue("init answered", init.await());
        assertEquals("获取不到初始化函数!", init.error.getMessage());
    }

    @Test
    public void debugModeSetBeforeInitReachesTheLogger() throws Exception {
        SDKCore.setDebugMode(true);
        try {
            TestDevice.initedGame();
            assertTrue(Logger.getContext().getConfig().isDebug());
        } finally {
            SDKCore.setDebugMode(false);
        }
    }

    @Test
    public void payOpensThePayScreenAndEndsUnpaid() throws Exception {
        Activity game = TestDevice.initedGame();
        TestDevice.Result pay = new TestDevice.Result();
        // The pay screen is only recorded as a started-activity intent, so the test builds
        // SDKActivity from that intent itself.
        SDKCore.pay(game, payParams(), pay);

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), screen.getComponent().getClassName());
        // The screen's data bundle must carry from=PayCore, the same bundle SDKActivityTest
        // creates its activity with.
        assertEquals("PayCore", screen.getBundleExtra("data").getString("from"));
        // Pressing back leaves the order unpaid, so the listener must get ERROR_CODE_PAY_FAIL.
        Robolectric.buildActivity(SDKActivity.class, screen).setup().get().onBackPressed();
        assertTrue(pay.await());
        assertEquals(SDKStatus.ERROR_CODE_PAY_FAIL, pay.code);
    }

    @Test
    public void payBeforeInitAnswers4097() throws Exception {
        TestDevice.Result pay = new TestDevice.Result();
        SDKCore.pay(Robolectric.buildActivity(Activity.class).setup().get(), payParams(), pay);
        // The code is read without await, so this answer arrives before pay returns.
        assertEquals(4097, pay.code);
    }

    @Test
    public void exitStopsTheServiceAndDoesNothingWithoutContext() throws Exception {
        Activity game = TestDevice.initedGame();
        SDKCore.exitSDK(game);
        // Exit must stop the service that init started.
        assertEquals(SDKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With the shared context cleared, exitSDK must stop nothing; getNextStoppedService then
        // returns null.
        CommonVars.context = null;
        SDKCore.exitSDK(game);
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void upgradeInstallsOnlyANewerEntryXml() throws Exception {
        TestDevice.initedGame();
        // A newer download in the temp directory must replace the installed file on the next init
        // and set CommonVars.SDK_VERSION.
        leaveDownloadedEntryXml("3.6.3");
        TestDevice.initedGame();
        assertTrue(installedEntryXml().contains("ve=\"3.6.3\""));
        assertEquals("3.6.3", CommonVars.SDK_VERSION);

        // An older download must not replace 3.6.3, and the temp directory (lowercase ucpaysdk,
        // unlike the installed UCPaySDK/jars) must be gone afterwards.
        leaveDownloadedEntryXml("3.6.1");
        TestDevice.initedGame();
        assertTrue(installedEntryXml().contains("ve=\"3.6.3\""));
        assertFalse(new File(app.getFilesDir(), "ucpaysdk/temp").exists());
    }

    @Test
    public void initParameterChecks() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // A null listener makes initSDK throw; the other bad inputs below are answered through
            // the listener.
            SDKCore.initSDK(game, TestDevice.initParams(), null);
            fail("a null callback throws");
        } catch (SDKError expected) {
        }
        TestDevice.Result noContext = new TestDevice.Result();
        SDKCore.initSDK(null, TestDevice.initParams(), noContext);
        // A null context is answered with -1, unlike the 4096 parameter errors.
        assertEquals(-1, noContext.code);
        TestDevice.Result noIntent = new TestDevice.Result();
        SDKCore.initSDK(game, null, noIntent);
        assertEquals(4096, noIntent.code);
        TestDevice.Result noGameId = new TestDevice.Result();
        Intent withoutGameId = TestDevice.initParams();
        withoutGameId.removeExtra("game_id");
        SDKCore.initSDK(game, withoutGameId, noGameId);
        assertEquals(4096, noGameId.code);
        // The message is the missing field's label, a space and 为空, the same form as the app_name
        // check in payParameterChecks.
        assertEquals("游戏标识 为空", noGameId.error.getMessage());
    }

    @Test
    public void payParameterChecks() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            SDKCore.pay(game, payParams(), null);
            fail("a null callback throws");
        } catch (SDKError expected) {
            // A null listener makes pay throw with code 4100; a missing context, intent and extras
            // follow as 4101 to 4103.
            assertEquals(4100, expected.getCode());
        }
        TestDevice.Result noContext = new TestDevice.Result();
        SDKCore.pay(null, payParams(), noContext);
        assertEquals(4101, noContext.code);
        TestDevice.Result noIntent = new TestDevice.Result();
        SDKCore.pay(game, null, noIntent);
        assertEquals(4102, noIntent.code);
        TestDevice.Result noExtras = new TestDevice.Result();
        // An intent with no extras at all gives 4103, unlike an extra that is present but empty,
        // which gives 4096.
        SDKCore.pay(game, new Intent(), noExtras);
        assertEquals(4103, noExtras.code);
        TestDevice.Result emptyAppName = new TestDevice.Result();
        // An app_name that is present but empty counts as missing.
        SDKCore.pay(game, payParams().putExtra("app_name", ""), emptyAppName);
        assertEquals(4096, emptyAppName.code);
        assertEquals("应用名称 为空", emptyAppName.error.getMessage());
    }

    private static Intent payParams() {
        // The three extras pay needs; the tests override one of them to make it fail.
        return new Intent().putExtra("product_name", "gems").putExtra("order_amount", "6.00")
                .putExtra("app_name", "game");
    }

    private String installedEntryXml() throws Exception {
        File xml = new File(app.getFilesDir(), "UCPaySDK/jars/entry.xml");
        // decryptM9ByClientKey returns null for a file that is not M9 text.
        return SecurityUtil.decryptM9ByClientKey(Files.readAllBytes(xml.toPath()));
    }

    /** An entry.xml the pay core's downloader left in files/ucpaysdk/temp. */
    private void leaveDownloadedEntryXml(String version) throws Exception {
        // The path under temp repeats the installed layout, UCPaySDK/jars/entry.xml.
        File xml = new File(app.getFilesDir(), "ucpaysdk/temp/UCPaySDK/jars/entry.xml");
        xml.getParentFile().mkdirs();
        // Copies the installed XML and rewrites only its first ve attribute; for example,
        // ve="3.6.2" becomes ve="3.6.3".
        String entry = installedEntryXml().replaceFirst("ve=\"[0-9.]+\"", "ve=\"" + version + "\"");
        // Encoded the same way as the installed file, so the upgrade step can read it.
        Files.write(xml.toPath(), SecurityUtil.encodeM9(entry).getBytes(Charset.forName("ISO-8859-1")));
    }
}
