/*
 * Gives each ui test the same fresh set of users and a group, so the ids and names the tests
 * assert on are known in advance.
 */
package com.dorvibex.fakechat.ui;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.database.DatabaseHelper;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

final class Db {
    /** Drops the database singletons (they outlive a test in one JVM), then seeds self (1), Ann (2), Bob (3) with drawable heads (type 0) and group 1 of all three. */
    static ChatDao seed() throws Exception {
        // Nulling both singletons makes the next getInstance build new ones; DatabaseHelper's
        // field can be set directly, ChatDao's only by reflection.
        DatabaseHelper.instance = null;
        Field f = ChatDao.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The contact selection adapter's checked states are static and would otherwise carry
        // ticks into the next test.
        ContactSelectAdapter.checkedStates.clear();
        ChatDao d = ChatDao.getInstance(RuntimeEnvironment.getApplication());
        for (ChatUser u : new ChatUser[]{new ChatUser("Mia", String.valueOf(R.drawable.ic_head_my), 0, -1),
                new ChatUser("Ann", String.valueOf(R.drawable.ic_head_dog), 0, 0),
                new ChatUser("Bob", String.valueOf(R.drawable.ic_head_cat), 0, 0)}) {
            // Head type is set after construction, so all three users have type 0 whatever the
            // constructor chose.
            u.setHeadType(0);
            d.insertUser(u);
        }
        d.insertGroup(new ChatGroup(0, "Team", null, Arrays.asList(1, 2, 3)));
        return d;
    }
}
