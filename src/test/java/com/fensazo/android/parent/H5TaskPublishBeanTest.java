/*
 * Checks that isVideoFirstPlay returns true once and then false for task types 3, 4 and 5, and
 * returns false for types 1, 2 and 6 while isFirstPlay stays true.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fensazo.android.parent.bean.h5bean.H5TaskPublishBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide video replays once: isVideoFirstPlay consumes its flag only for native video tasks. */
@RunWith(RobolectricTestRunner.class)
public class H5TaskPublishBeanTest {

    @Test
    public void firstPlayIsConsumedOnlyByNativeVideo() {
        // Two calls on one bean: the first consumes the flag, so the second returns false.
        for (int type : new int[] {3, 4, 5}) {
            H5TaskPublishBean bean = task(type);
            assertTrue("type " + type, bean.isVideoFirstPlay());
            assertFalse("type " + type, bean.isVideoFirstPlay());
        }
        for (int type : new int[] {1, 2, 6}) {
            H5TaskPublishBean bean = task(type);
            assertFalse("type " + type, bean.isVideoFirstPlay());
            assertTrue("flag kept for type " + type, bean.isFirstPlay());
        }
    }

    /** A task as the game sends it with playVideoScene. */
    private static H5TaskPublishBean task(int taskType) {
        // Each call parses a fresh bean, so every loop pass starts with the flag unconsumed.
        return new Gson().fromJson("{\"publishId\":5,\"flag\":1,\"task\":{\"id\":9,\"templates\":[{\"id\":2,\"taskType\":"
                + taskType + "}]}}", H5TaskPublishBean.class);
    }
}
