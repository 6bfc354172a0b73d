/*
 * Builds a small APK-like zip in a temporary folder and runs ResourceCopy against it. It covers
 * which entries are extracted, when an existing copy is wiped and extracted again, directory
 * deletion, and reading version.dat.
 */
package com.zalrero.dk;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ResourceCopy's rules on an APK zip made here, with the started activity the singleton. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCopyTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String apk;
	private File dst;
	private CrazyHordeActivity activity;

	@Before
	public void makeApk() throws Exception
	{
		// Started first because ResourceCopy goes through the activity singleton. The expected
		// install time below comes from this activity's own sourceDir, not from the zip.
		activity = Robolectric.buildActivity(CrazyHordeActivity.class).setup().get();
		File zip = tmp.newFile("game.apk");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			// Only the assets/ini entry is expected in the destination. The sound asset, the lib
			// entry, and version.dat's place are checked separately.
			String[][] entries = { { "assets/version.dat", "version=1.0.0" }, { "assets/ini/a.ini", "a=1" },
					{ "assets/sound/c.ogg", "c" }, { "lib/x.so", "x" } };
			for (String[] entry : entries)
			{
				out.putNextEntry(new ZipEntry(entry[0]));
				out.write(entry[1].getBytes(StandardCharsets.UTF_8));
			}
		}
		apk = zip.getPath();
		// dst is not created here, so each test starts from an absent destination.
		dst = new File(tmp.getRoot(), "dst");
	}

	private static void write(File file, String text) throws Exception
	{
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void firstInstallExtractsTheFlaggedAssetsOnly() throws Exception
	{
		ResourceCopy.CheckVersion(apk, dst.getPath(), "1.0.0");
		assertEquals("a=1", new String(Files.readAllBytes(new File(dst, "ini/a.ini").toPath()), StandardCharsets.UTF_8));
		assertEquals("1.0.0", ResourceCopy.GetDstVersion(dst.getPath()));
		assertFalse(new File(dst, "sound").exists());
		assertFalse(new File(dst, "lib").exists());
		long apkTime = new File(activity.getApplicationInfo().sourceDir).lastModified();
		assertEquals(apkTime, ResourceCopy.GetOldAppInstallTime(dst.getPath()));
	}

	@Test
	public void staleCopyIsWipedAndExtractedAgain() throws Exception
	{
		ResourceCopy.CheckVersion(apk, dst.getPath(), "1.0.0");
		File stale = new File(dst, "ini/stale");
		stale.createNewFile();
		ResourceCopy.CheckVersion(apk, dst.getPath(), "1.0.0");
		assertTrue("same version and time keep the copy", stale.exists());
		// Install.dat written by the first run matches the APK's time, so no new install is seen
		// and the stale file survives.
		assertFalse(ResourceCopy.bCopyResWithNewInstall(dst.getPath()));

		// A time of 1 ms is older than any real APK time, so the APK counts as newly installed and
		// the copy is wiped.
		write(new File(dst, "Install.dat"), "1");
		assertTrue(ResourceCopy.bCopyResWithNewInstall(dst.getPath()));
		ResourceCopy.CheckVersion(apk, dst.getPath(), "1.0.0");
		assertFalse("an APK newer than Install.dat extracts again", stale.exists());
		assertTrue(new File(dst, "ini/a.ini").exists());

		stale.createNewFile();
		// Version 0.9 in the copy is below the APK's 1.0.0, so extraction runs again and
		// version.dat is rewritten.
		write(new File(dst, "version.dat"), "version=0.9");
		ResourceCopy.CheckVersion(apk, dst.getPath(), "1.0.0");
		assertFalse("a newer APK version extracts again", stale.exists());
		assertEquals("1.0.0", ResourceCopy.GetDstVersion(dst.getPath()));

		stale.createNewFile();
		// An empty Install.dat, with no time to compare, also forces extraction.
		write(new File(dst, "Install.dat"), "");
		ResourceCopy.CheckVersion(apk, dst.getPath(), "1.0.0");
		assertFalse("an empty Install.dat extracts again", stale.exists());
	}

	@Test
	public void deleteDirectoryKeepsUserAndRemovesATree() throws Exception
	{
		// Relative to the working directory. deleteDirectory reports true for "user" yet leaves
		// the folder, and finally removes it so reruns can mkdir again.
		File user = new File("user");
		assertTrue(user.mkdir());
		try
		{
			assertTrue(ResourceCopy.deleteDirectory("user"));
			assertTrue(user.exists());
		}
		finally
		{
			user.delete();
		}
		assertFalse(ResourceCopy.deleteDirectory(new File(tmp.getRoot(), "missing").getPath()));
		// Creates tree/sub under the temporary root. Deleting tree must remove sub and its file
		// before tree itself can go.
		File tree = tmp.newFolder("tree", "sub");
		write(new File(tree, "f"), "f");
		assertTrue(ResourceCopy.deleteDirectory(tree.getParent()));
		assertFalse(tree.getParentFile().exists());
	}

	@Test
	public void dstVersionIsReadFromVersionDat() throws Exception
	{
		assertNull(ResourceCopy.GetDstVersion(dst.getPath()));
		dst.mkdir();
		// Properties trims the spaces around "=", so "version = 1.2.3" reads as "1.2.3", and other
		// keys such as name are ignored.
		write(new File(dst, "version.dat"), "name=game\nversion = 1.2.3\n");
		assertEquals("1.2.3", ResourceCopy.GetDstVersion(dst.getPath()));
		assertNull(new Ini(new File(dst, "version.dat").getPath()).getValue("missing"));
	}
}
