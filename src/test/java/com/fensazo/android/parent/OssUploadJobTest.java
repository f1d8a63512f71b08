/*
 * Tests OssModel, which uploads local files to the stub storage and reports each stored key in a
 * FileUploadBean. Each test logs in first, and each upload Observable is read with blockingFirst,
 * which waits for its first value. The checks cover the key pattern per file type, stored bytes
 * matching the local file, a bean passed in coming back as the same object with its index kept, a
 * batch keeping its order, a path already uploaded not being sent again, and a large picture
 * stored as JPEG of at most 200 KB with its width and height reported.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.*;

import com.fensazo.android.parent.bean.AppType;
import com.fensazo.android.parent.bean.FileUploadBean;
import com.fensazo.android.parent.ui.app.model.OssModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** OssModel uploads to the stub storage with the credentials from v1/app/ossSign. */
@RunWith(RobolectricTestRunner.class)
public class OssUploadJobTest extends AppTestBase {

    private final OssModel model = new OssModel();

    @Before
    public void login() {
        launchAndLogin();
    }

    private File file(String name, String content) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    private void assertStored(File file, String key) throws Exception {
        // The key is the failure message, so a mismatch names the object.
        assertArrayEquals(key, Files.readAllBytes(file.toPath()), server.object(key));
    }

    @Test
    public void uploadsOneFileABeanAndABatchInOrder() throws Exception {
        File one = file("one.mp3", "first recording");
        FileUploadBean uploaded = model.uploadFile(AppType.OSS_AUDIO, one.getPath()).blockingFirst();
        // Audio keys are parent/test/audio/, six digits, a slash, the account 13800000000, an
        // underscore, seventeen digits and .mp3.
        assertTrue(uploaded.getUploadUrl(), uploaded.getUploadUrl().matches("parent/test/audio/\\d{6}/13800000000_\\d{17}\\.mp3"));
        assertEquals(one.length(), uploaded.getFileSize());
        assertStored(one, uploaded.getUploadUrl());

        FileUploadBean bean = new FileUploadBean(5, file("two.mp3", "second recording").getPath());
        // The bean passed in is returned as the same instance, with its index 5 kept and its
        // upload URL filled in.
        assertSame(bean, model.uploadFileUploadBean(AppType.OSS_AUDIO, bean).blockingFirst());
        assertEquals(5, bean.getIndex());
        assertStored(new File(bean.getPath()), bean.getUploadUrl());

        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 4; i++) paths.add(file("batch" + i + ".mp3", "batch recording " + i).getPath());
        // Four paths upload as one list; item i of the result keeps path i and holds the key of
        // that file.
        List<FileUploadBean> batch = model.uploadFile(AppType.OSS_AUDIO, paths).blockingFirst();
        for (int i = 0; i < paths.size(); i++) {
            assertEquals(paths.get(i), batch.get(i).getPath());
            assertStored(new File(paths.get(i)), batch.get(i).getUploadUrl());
        }
    }

    @Test
    public void aPathIsUploadedOnceAndPicturesAreCompressed() throws Exception {
        File audio = file("again.mp3", "kept");
        String key = model.uploadFile(AppType.OSS_AUDIO, audio.getPath()).blockingFirst().getUploadUrl();
        Files.write(audio.toPath(), "changed".getBytes());
        // The second upload of the same path returns the first key and the stored bytes stay
        // "kept", so the changed file is not sent again.
        assertEquals(key, model.uploadFile(AppType.OSS_AUDIO, audio.getPath()).blockingFirst().getUploadUrl());
        assertArrayEquals("kept".getBytes(), server.object(key));

        BufferedImage noise = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        // Random colours from a fixed seed make a PNG that is repeatable and over 200 KB, so the
        // upload must compress it.
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) noise.setRGB(x, y, random.nextInt());
        File png = new File(app.getCacheDir(), "photo.png");
        ImageIO.write(noise, "png", png);
        assertTrue(png.length() > 200 * 1024);

        FileUploadBean picture = model.uploadFile(AppType.OSS_IMG, png.getPath()).blockingFirst();
        assertTrue(picture.getUploadUrl(), picture.getUploadUrl().matches("parent/test/img/.*\\.jpg"));
        byte[] stored = server.object(picture.getUploadUrl());
        assertTrue(stored.length + " bytes", stored.length <= 200 * 1024);
        // FF D8 is the JPEG start-of-image marker, so the PNG was stored as JPEG.
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        // The reported size is the picture's full 400 x 300.
        assertEquals(400, picture.getUploadWidth());
        assertEquals(300, picture.getUploadHeight());
    }
}
