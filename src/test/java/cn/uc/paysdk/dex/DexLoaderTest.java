/*
 * Exercises the dex loading path on a prepared app whose context is set: the entry.xml parser,
 * DexLoader's map of dispatchers, and odex validation. entryXml writes an M9-encoded entry.xml
 * with one jarApi and one entry into UCPaySDK/jars under the files directory. setUp runs prepare,
 * which also destroys any DexLoader left over, so every creator call in a test starts from nothing
 * loaded.
 */
package cn.uc.paysdk.dex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import cn.uc.paysdk.TestDevice;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.utils.SDKSecurityUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.prepare();
        // prepare clears CommonVars.context, so it is set again for the loader and helpers that
        // read it.
        CommonVars.context = app;
    }

    @Test
    public void parserRejectsUnknownCommandAndBadMinspace() throws Exception {
        try {
            // Refund is not a known command name. The whole file is rejected with
            // XmlPullParserException instead of that element being skipped.
            new JarEntryParser().parser(entryXml("3.6.2", "2", "Refund", "cn.uc.paysdk.stub.PayCoreDispatcher").getPath());
            fail("an unknown command rejects the file");
        } catch (XmlPullParserException expected) {
        }
        try {
            // minspace is parsed as an integer, and a non-number surfaces as
            // NumberFormatException, not as a parser error.
            new JarEntryParser().parser(entryXml("3.6.2", "two", "Pay", "cn.uc.paysdk.stub.PayCoreDispatcher").getPath());
            fail("a bad minspace is not a number");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void missingEntryClassIsRetriedFromAssets() throws Exception {
        // The installed entry names a class that does not exist. Dispatchers are still found by
        // command and by module name, which shows the loader fell back to the entry in assets.
        entryXml("3.6.2", "2", "Pay", "cn.uc.paysdk.stub.Missing");
        assertNotNull(DexLoader.getInstance().creator());
        assertNotNull(DexLoader.getInstance().getDispatcher(Commands.InitSdk));
        assertNotNull(DexLoader.getInstance().getDispatcher("PayCore"));
    }

    @Test
    public void aSecondCreatorCallKeepsTheLoadedDispatchers() throws Exception {
        Map<Commands, IDispatcher> loaded = DexLoader.getInstance().creator();
        // The same map object comes back, so a second creator call neither reloads nor rebuilds
        // it.
        assertSame(loaded, DexLoader.getInstance().creator());
        assertNotNull(loaded.get(Commands.Pay));
    }

    @Test
    public void odexValidation() throws Exception {
        File odex = new File(app.getFilesDir(), "PayCore.dex");
        Files.write(odex.toPath(), new byte[5000]);
        // A file of 5000 zero bytes passes with either flag.
        assertTrue(SDKSecurityUtil.ODexValidate(odex.getPath(), "PayCore", true));
        assertTrue(SDKSecurityUtil.ODexValidate(odex.getPath(), "PayCore", false));
        RandomAccessFile file = new RandomAccessFile(odex, "rw");
        file.seek(4999);
        file.write(1);
        file.close();
        // After the last byte changes, the check with false fails while the one with true still
        // passes, so only false is sensitive to the file's contents.
        assertFalse(SDKSecurityUtil.ODexValidate(odex.getPath(), "PayCore", false));
        assertTrue(SDKSecurityUtil.ODexValidate(odex.getPath(), "PayCore", true));
        // A missing file fails even with true.
        assertFalse(SDKSecurityUtil.ODexValidate(odex.getPath() + ".gone", "PayCore", true));
    }

    /** An installed, M9-encrypted entry.xml with one command. */
    private File entryXml(String ve, String minspace, String command, String entryClass) throws Exception {
        // ve and minspace sit on the project root. The jarApi maps the command to the PayCore
        // entry, whose entryclass is the class to load.
        String xml = "<project ve=\"" + ve + "\" minspace=\"" + minspace + "\">"
                + "<jarApi name=\"" + command + "\" entry=\"PayCore\"/>"
                + "<entry name=\"PayCore\" entryclass=\"" + entryClass + "\" entryjar=\"PayCore.jar\"/></project>";
        File file = new File(app.getFilesDir(), "UCPaySDK/jars/entry.xml");
        file.getParentFile().mkdirs();
        // Stored as the ISO-8859-1 bytes of the M9 text, the same form decryptM9ByClientKey
        // accepts.
        Files.write(file.toPath(), SecurityUtil.encodeM9(xml).getBytes(Charset.forName("ISO-8859-1")));
        return file;
    }
}
