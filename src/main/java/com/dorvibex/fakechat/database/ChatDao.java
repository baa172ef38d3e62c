/*
 * Data access for a SQLite store with a users table and a groups table, reached through a lazily
 * created ChatDao singleton that wraps the DatabaseHelper singleton. Each method opens the
 * database through the helper and keeps the handle in the shared database field. It then builds
 * ContentValues or an id selection, and maps cursor rows back into ChatUser and ChatGroup objects.
 * Group membership is stored in one text column as a JSON array of user ids. insertGroup and
 * updateGroup write it with fastjson, and getGroup and getGroups parse it back. deleteUser relies
 * on that round trip to strip a removed id from groups.
 */
package com.dorvibex.fakechat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatUser;

import java.util.ArrayList;
import java.util.List;

public class ChatDao {

    private static ChatDao instance;
    /**
     * Overwritten by every method with the handle it opened; no method relies on a value left from
     * an earlier call.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * Created on the first call; later calls return the same instance and do not use their
     * context.
     */
    public static final ChatDao getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDao(DatabaseHelper.getInstance(context));
        }

        return instance;
    }

    public ChatDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * No user_id is written, so SQLite assigns the next AUTOINCREMENT key; getLastInsertId reads
     * it back after the insert.
     */
    public void insertUser(ChatUser data) {
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("user_name", data.getUserName());
        values.put("user_head", data.getHeadPath());
        values.put("user_state", data.getState());
        values.put("user_head_type", data.getHeadType());
        values.put("user_role", data.getRole());

        database.insert("users", null, values);
    }

    public void insertGroup(ChatGroup data) {
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("group_name", data.getName());
        values.put("group_icon", data.getIcon());
        List<Integer> users = data.getUserIds();
        String userToStr = "";

        // A null or empty list is stored as an empty string; a list holding 3 and 5 is stored as
        // the JSON text [3,5].
        if (users != null && !users.isEmpty()) {
            userToStr = JSON.toJSONString(users);
        }

        values.put("group_user", userToStr);

        database.insert("groups", null, values);
    }

    /**
     * Deletes the users row first, then walks getGroups and writes back through updateGroup only
     * the groups whose list changed.
     */
    public void deleteUser(int userId) {
        database = dbHelper.getWritableDatabase();

        String[] args = {String.valueOf(userId)};
        String selection = "user_id= ?";

        database.delete("users", selection, args);

        // Groups only name contacts that exist: the id leaves every member list that holds it.
        for (ChatGroup group : getGroups()) {
            // Boxing selects List.remove(Object), which removes by value. remove(int) would treat
            // userId as an index, so for the list [5, 2] and userId 2 it would target position 2
            // instead of removing the 2.
            if (group.getUserIds().remove(Integer.valueOf(userId))) {
                updateGroup(group);
            }
        }
    }

    /**
     * Only the groups row is removed; users rows are left as they are.
     */
    public void deleteGroup(int groupId) {
        database = dbHelper.getWritableDatabase();

        String[] args = {String.valueOf(groupId)};
        String selection = "group_id= ?";
        database.delete("groups", selection, args);
    }

    /**
     * Matches on data.getId() and rewrites all five columns; if no row has that id, nothing
     * changes.
     */
    public void updateUser(ChatUser data) {
        database = dbHelper.getWritableDatabase();

        String[] args = {String.valueOf(data.getId())};
        String selection = "user_id= ?";

        ContentValues values = new ContentValues();
        values.put("user_name", data.getUserName());
        values.put("user_head", data.getHeadPath());
        values.put("user_state", data.getState());
        values.put("user_head_type", data.getHeadType());
        values.put("user_role", data.getRole());

        database.update("users", values, selection, args);
    }

    public void updateGroup(ChatGroup data) {
        database = dbHelper.getWritableDatabase();

        String[] args = {String.valueOf(data.getId())};
        String selection = "group_id= ?";

        ContentValues values = new ContentValues();
        values.put("group_name", data.getName());
        values.put("group_icon", data.getIcon());
        List<Integer> users = data.getUserIds();
        String userToStr = "";

        // Uses the same encoding as insertGroup, so a list emptied by deleteUser is saved as an
        // empty string and read back as an empty list.
        if (users != null && !users.isEmpty()) {
            userToStr = JSON.toJSONString(users);
        }

        values.put("group_user", userToStr);

        database.update("groups", values, selection, args);
    }

    /**
     * Returns the first row whose role is -1, or null when there is none. The returned user's role
     * is set to -1 directly instead of being read from the row.
     */
    public ChatUser getSelfUser() {
        database = dbHelper.getWritableDatabase();

        // the user's own entry is stored with role -1
        String[] args = {String.valueOf(-1)};
        String selection = "user_role= ?";

        Cursor cursor = database.query("users", null, selection, args,
                null, null, null);
        ChatUser result = null;

        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("user_id"));
            String name = cursor.getString(cursor.getColumnIndex("user_name"));
            String head = cursor.getString(cursor.getColumnIndex("user_head"));
            int state = cursor.getInt(cursor.getColumnIndex("user_state"));
            int headType = cursor.getInt(cursor.getColumnIndex("user_head_type"));

            result = new ChatUser(id, name, head, state, -1);
            result.setHeadType(headType);
            cursor.close();
        } else {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns null when no row has the id; the id passed in becomes the group's id.
     */
    public ChatGroup getGroup(int groupId) {
        database = dbHelper.getReadableDatabase();

        String[] args = {String.valueOf(groupId)};
        String selection = "group_id= ?";

        Cursor cursor = database.query("groups", null, selection, args,
                null, null, null);
        ChatGroup result = null;

        if (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("group_name"));
            String icon = cursor.getString(cursor.getColumnIndex("group_icon"));
            String usersStr = cursor.getString(cursor.getColumnIndex("group_user"));

            List<Integer> userIds = new ArrayList<Integer>();

            // A null or empty column keeps the empty list. Otherwise the stored JSON array is
            // parsed into ids.
            if (usersStr != null && !usersStr.isEmpty()) {
                userIds = JSON.parseArray(usersStr, Integer.class);
            }

            result = new ChatGroup(groupId, name, icon, userIds);
            cursor.close();
        } else {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns null when no row has the id; every other field, role included, comes from the row.
     */
    public ChatUser getUser(int userId) {
        database = dbHelper.getReadableDatabase();

        String[] args = {String.valueOf(userId)};
        String selection = "user_id= ?";

        Cursor cursor = database.query("users", null, selection, args,
                null, null, null);
        ChatUser result = null;

        if (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("user_name"));
            String head = cursor.getString(cursor.getColumnIndex("user_head"));
            int state = cursor.getInt(cursor.getColumnIndex("user_state"));
            int headType = cursor.getInt(cursor.getColumnIndex("user_head_type"));
            int role = cursor.getInt(cursor.getColumnIndex("user_role"));

            result = new ChatUser(userId, name, head, state, role);
            result.setHeadType(headType);
            cursor.close();
        } else {
            cursor.close();
        }

        return result;
    }

    /**
     * With isShowMe false, the role -1 row is skipped before its other columns are read; with
     * true, every row is returned in cursor order.
     */
    public List<ChatUser> getUsers(boolean isShowMe) {
        List<ChatUser> datas = new ArrayList<>();
        ChatUser data;

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("users", null, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            int role = cursor.getInt(cursor.getColumnIndex("user_role"));

            if (!isShowMe && role == -1) {
                continue;
            }

            int id = cursor.getInt(cursor.getColumnIndex("user_id"));
            String name = cursor.getString(cursor.getColumnIndex("user_name"));
            String head = cursor.getString(cursor.getColumnIndex("user_head"));
            int state = cursor.getInt(cursor.getColumnIndex("user_state"));
            int headType = cursor.getInt(cursor.getColumnIndex("user_head_type"));

            data = new ChatUser(id, name, head, state, role);
            data.setHeadType(headType);
            datas.add(data);
        }

        cursor.close();

        return datas;
    }

    /**
     * Issues one getUser query per id and keeps the input order. An id with no row adds a null
     * entry, and a repeated id adds that user again.
     */
    public List<ChatUser> getUsersByIds(List<Integer> userIds) {

        List<ChatUser> users = new ArrayList<>();
        ChatUser data;

        for (int i = 0; i < userIds.size(); i++) {
            data = getUser(userIds.get(i));
            users.add(data);
        }

        return users;
    }

    /**
     * Reads every row, including the role -1 row, and keeps those whose id is not in userIds.
     * contains boxes id to Integer, so it compares by value.
     */
    public List<ChatUser> getUsersExcluding(List<Integer> userIds) {
        List<ChatUser> datas = new ArrayList<>();
        ChatUser data;

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("users", null, null, null,
                null, null, null);

        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("user_id"));
            String name = cursor.getString(cursor.getColumnIndex("user_name"));
            String head = cursor.getString(cursor.getColumnIndex("user_head"));
            int state = cursor.getInt(cursor.getColumnIndex("user_state"));
            int headType = cursor.getInt(cursor.getColumnIndex("user_head_type"));
            int role = cursor.getInt(cursor.getColumnIndex("user_role"));

            data = new ChatUser(id, name, head, state, role);
            data.setHeadType(headType);

            if (!userIds.contains(id)) {
                datas.add(data);
            }
        }

        cursor.close();

        return datas;
    }

    /**
     * Each row's group_user text is parsed the same way as in getGroup, so a group with no members
     * gets an empty list.
     */
    public List<ChatGroup> getGroups() {
        List<ChatGroup> datas = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("groups", null, null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("group_id"));
            String name = cursor.getString(cursor.getColumnIndex("group_name"));
            String icon = cursor.getString(cursor.getColumnIndex("group_icon"));
            String usersStr = cursor.getString(cursor.getColumnIndex("group_user"));

            List<Integer> userIds = new ArrayList<Integer>();

            if (usersStr != null && !usersStr.isEmpty()) {
                userIds = JSON.parseArray(usersStr, Integer.class);
            }

            ChatGroup data = new ChatGroup(id, name, icon, userIds);
            datas.add(data);
        }

        cursor.close();

        return datas;
    }

    /**
     * last_insert_rowid() reports the rowid of the most recent insert on this connection,
     * whichever table it went to. It must therefore be read right after insertUser or insertGroup,
     * with no other insert in between.
     */
    public int getLastInsertId() {
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select last_insert_rowid() from users", null);

        cursor.moveToFirst();
        int id = cursor.getInt(0);
        cursor.close();

        return id;
    }
}
