/*
 * Checks that the upload address takes the scheme, host and port from the test-API setting and
 * appends the form-encoded options; with the setting cleared it is the fixed constant.
 */
package net.sytador.common.utils.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;

import net.sytador.common.camera.data.ParamData;
import net.sytador.common.utils.database.DefaultDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload address: the test API's host while that setting is set, the options encoded after one '?'. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTaskManagerTest {

    @Test
    public void uploadUrlFollowsTheTestApiAndEncodesItsOptions() {
        Context ctx = RuntimeEnvironment.getApplication();
        DefaultDataManager.getInstance(ctx).setCurrentTestApi("http://127.0.0.1:8123/api");
        // The "/api" path is dropped in favour of /FileUpload/Upload.aspx. Form encoding turns
        // "review/img 1" into "review%2Fimg+1".
        assertEquals("http://127.0.0.1:8123/FileUpload/Upload.aspx?folder=review%2Fimg+1&ext=image",
                FileUploadTaskManager.buildUploadUrl(Arrays.asList(new ParamData("folder", "review/img 1"), new ParamData("ext", "image"))));
        // Clearing the setting here also keeps later tests in the same process away from the local
        // host.
        DefaultDataManager.getInstance(ctx).setCurrentTestApi("");
        assertEquals(FileUploadTaskManager.UPLOAD_URL, FileUploadTaskManager.getUploadUrl());
    }
}
