/*
 * Tests UserApi's saved-user store against Robolectric's application. emptyStore() initialises
 * UserApi and deletes every stored user before each test, so each test starts with none. The tests
 * check saving, replacing and deleting users, which user counts as the last one, and that records
 * are kept encoded in a package file and a common file that rebuild each other when one is lost.
 */
package com.uc108.mobile.tcy.userlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Before
    public void emptyStore() {
        UserApi.init(RuntimeEnvironment.getApplication());
        for (UserInfo user : UserApi.getUserInfos()) {
            UserApi.deleteUser(user.getName());
        }
    }

    /**
     * Returns the stored user names in store order, separated by spaces; an empty store gives "".
     */
    private static String names() {
        StringBuilder names = new StringBuilder();
        for (UserInfo user : UserApi.getUserInfos()) {
            names.append(user.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void savesReplacesAndDeletesUsers() {
        assertNull(UserApi.getLastUserInfo());
        // A password with a tab and a space, and a non-ASCII name, check that fields survive the
        // round trip unchanged. The null phone number comes back as "".
        UserApi.saveUserInfo(new UserInfo("alice", "pa\tss 1", true, 101, "13800000001", true));
        UserApi.saveUserInfo(new UserInfo("王五", "secret", false, 102, null, false));

        ArrayList<UserInfo> users = UserApi.getUserInfos();
        assertEquals(2, users.size());
        assertEquals("pa\tss 1", users.get(0).getPassword());
        assertEquals(101, users.get(0).getUserId());
        assertEquals("13800000001", users.get(0).getPhoneNum());
        assertTrue(users.get(0).getRemember() && users.get(0).isTcyAccount());
        assertEquals(102, users.get(1).getUserId());
        assertEquals("", users.get(1).getPhoneNum());
        // The last user is the one saved most recently.
        assertEquals("王五", UserApi.getLastUserInfo().getName());

        // Saving an existing name replaces that record and moves it to the end, so the order
        // becomes 王五 alice and alice becomes the last user.
        UserApi.saveUserInfo(new UserInfo("alice", "new", true, 101, "", true));
        assertEquals("王五 alice", names());
        assertEquals("new", UserApi.getLastUserInfo().getPassword());

        UserApi.deleteUser("alice");
        // Deleting a name that is not stored changes nothing.
        UserApi.deleteUser("nobody");
        assertEquals("王五", names());
        assertEquals("王五", UserApi.getLastUserInfo().getName());
        // The native half hands a user back through returnUserInfo.
        UserUtils.returnUserInfo("王五", "secret", 102, false);
    }

    @Test
    public void keepsEncodedRecordsInTheUslFiles() throws Exception {
        String encrypted = UserApi.getEncryptedPassword("secret");
        // The encrypted form is non-empty and does not contain the plain password.
        assertFalse(encrypted.isEmpty() || encrypted.contains("secret"));

        UserApi.saveUserInfo(new UserInfo("bob", "secret", true, 7, "", true));
        File pkg = new File(UserUtils.getPackageUslPath());
        File common = new File(UserUtils.getCommonUslPath());
        String text = new String(Files.readAllBytes(pkg.toPath()), "UTF-8");
        // The package file holds the encrypted password but neither the plain password nor the
        // name, and both files are byte-for-byte equal.
        assertTrue(text.contains(encrypted) && !text.contains("secret") && !text.contains("bob"));
        assertArrayEquals(Files.readAllBytes(pkg.toPath()), Files.readAllBytes(common.toPath()));

        // Records come from the files: putting the files back brings a deleted user back.
        byte[] saved = Files.readAllBytes(pkg.toPath());
        // Rewriting the saved bytes after the delete brings bob back, so the list is read from the
        // files on each call.
        UserApi.deleteUser("bob");
        assertEquals("", names());
        Files.write(pkg.toPath(), saved);
        Files.write(common.toPath(), saved);
        assertEquals("bob", names());

        // A lost package file is matched from the common one, a lost common file from its backup.
        assertTrue(pkg.delete() && common.delete());
        // Reading with both files gone still returns the password and recreates both files.
        assertEquals("secret", UserApi.getLastUserInfo().getPassword());
        assertTrue(pkg.exists() && common.exists());
    }
}
