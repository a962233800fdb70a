/*
 * Runs each of the app's native library loaders against a prepared install. A real shared library
 * is placed as libceapon.so in a folder that nativeLibraryDir is pointed at, and the stored
 * versionCode and versionName record which version ran last. A loader counts as having copied when
 * the copy in the libs folder no longer has the zero modification time set just before the loader
 * ran.
 */
package com.welnoria.fire;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pridatro.sdk.GameApplication;
import com.welnoria.dragon.test.Cocos2dxUtil;
import com.welnoria.dragon.test.MainApplication;
import com.welnoria.fire.m.CocosManager;
import com.welnoria.fire.utils.SharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The loaders copy libceapon.so from nativeLibraryDir into "libs" only for a new version, then load it. */
@RunWith(RobolectricTestRunner.class)
public class NativeLoaderTest {

    /** A real shared library of this JVM's machine stands for the game's libceapon.so. */
    private static final File LIBRARY = new File(System.getProperty("java.home"), "lib/libsyslookup.so");

    private Application app;
    private File copy;

    @Before
    public void placeLibrary() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File nativeDir = new File(app.getFilesDir(), "native");
        nativeDir.mkdirs();
        Files.copy(LIBRARY.toPath(), new File(nativeDir, "libceapon.so").toPath());
        // Pointing nativeLibraryDir at this folder makes the loaders copy from here.
        app.getApplicationInfo().nativeLibraryDir = nativeDir.getPath();
        copy = new File(app.getDir("libs", 0), "libceapon.so");
    }

    /** Installed is version 1 "1.0.0"; tells whether a start after version code/name copied the library. */
    private boolean copies(int code, String name, Runnable loader) throws Exception {
        // Both preferences are rewritten on each call, so a case does not depend on what the
        // loader stored during the previous one.
        SharedPreferencesUtil.setDataSharedPrefences(app, "versionCode", code);
        SharedPreferencesUtil.setDataSharedPrefences(app, "versionName", name);
        // The copy is refilled and its time set to 0, so any write by the loader moves the time.
        Files.copy(LIBRARY.toPath(), copy.toPath(), REPLACE_EXISTING);
        copy.setLastModified(0);
        loader.run();
        return copy.lastModified() != 0;
    }

    private void checkVersions(Runnable loader) throws Exception {
        // A lower stored code copies, and a higher or equal one does not; when the codes are equal
        // the name decides, so 0.9.9 copies and 1.0.1 does not.
        assertEquals("newer code", true, copies(0, "1.0.0", loader));
        // The first copy must match the library byte for byte.
        assertArrayEquals(Files.readAllBytes(LIBRARY.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("older code", false, copies(2, "1.0.0", loader));
        assertEquals("same version", false, copies(1, "1.0.0", loader));
        assertEquals("newer name", true, copies(1, "0.9.9", loader));
        assertEquals("older name", false, copies(1, "1.0.1", loader));
    }

    @Test
    public void gameApplicationLoadsTheLibraryOfANewVersion() throws Exception {
        checkVersions(((GameApplication) app)::loadLibrary);
    }

    @Test
    @Config(application = MainApplication.class)
    public void otherLoadersLoadTheLibraryOfANewVersion() throws Exception {
        // MainApplication is configured as the application so this cast holds, and all three
        // loaders must follow the same version rules.
        checkVersions(((MainApplication) app)::loadLibrary);
        checkVersions(() -> CocosManager.getInstance().initGame(app));
        checkVersions(() -> Cocos2dxUtil.initApplication(app));
    }

    @Test
    @Config(application = MainApplication.class)
    public void cocosManagerRecopiesAMissingCopy() throws Exception {
        // With the copy deleted and no version stored in this test, initGame still leaves a full
        // copy in libs.
        copy.delete();
        CocosManager.getInstance().initGame(app);
        assertArrayEquals(Files.readAllBytes(LIBRARY.toPath()), Files.readAllBytes(copy.toPath()));
    }
}
