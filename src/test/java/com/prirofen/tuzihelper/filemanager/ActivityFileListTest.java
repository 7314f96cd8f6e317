/*
 * Opens ActivityFileList on a folder made under the app's files dir, passing its path and
 * root.list() as extras. The list must show one row per entry, and clicking the Music folder must
 * replace it with that folder's single file.
 */
package com.prirofen.tuzihelper.filemanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.prirofen.tuzihelper.AppHost;
import com.prirofen.tuzihelper.R;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityFileListTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void listsFolderAndEntersSubFolder() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sd");
		new File(root, "Music").mkdirs();
		new File(root, "Music/song.mp3").createNewFile();
		new File(root, "app.apk").createNewFile();
		// File.list() gives no fixed order, so the position of Music is found with indexOf and not
		// hard-coded.
		String[] list = root.list();
		Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityFileList.class)
				.putExtra("path", root.getPath()).putExtra("list", list));
		ListView lv = (ListView) a.findViewById(R.id.teste_listview);
		assertEquals(2, lv.getAdapter().getCount());
		int music = java.util.Arrays.asList(list).indexOf("Music");
		lv.performItemClick(lv.getChildAt(music), music, music);
		AppHost.pump(100);
		assertEquals(1, lv.getAdapter().getCount());
		// The only text left on screen must be the file name inside Music.
		assertEquals("song.mp3", AppHost.texts(a).trim());
	}
}
