/*
 * Reads the phone's contact data rows ordered by contact id, folds the consecutive rows of each
 * contact into one ContactPersonInfo, and returns those that match a query and have a phone
 * number. onChildExecute takes the first parameter as the query and passes it through
 * searchContacts to filterContacts. filterContacts and readContact share one cursor: readContact
 * consumes one contact's rows and leaves the cursor on the next contact's first row or past the
 * end, and filterContacts builds its loop on that. Every returned entry gets type 4 and a uid of
 * "sys_" plus the system contact id.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ValidateUtil;
import com.hyphenate.util.HanziToPinyin;
import com.hyphenate.util.HanziToPinyin.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录
 */
public class SystemContactsTask extends
        MyAsyncTask<String, Integer, List<ContactPersonInfo>> {
    /**
     * Used only to reach the content resolver that runs the contacts query.
     */
    private Context context;

    public SystemContactsTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<ContactPersonInfo> onChildExecute(String... params) {
        return searchContacts(params);
    }

    /**
     * A null or empty params array gives a null query, which keeps every contact that has a phone
     * number.
     */
    protected List<ContactPersonInfo> searchContacts(String... params) {
        String queryString = null;
        if (params != null && params.length > 0)
            queryString = params[0];

        return filterContacts(queryString);
    }

    @Override
    protected void onChildPostExecute(List<ContactPersonInfo> result) {
        super.onChildPostExecute(result);
    }

    private ArrayList<ContactPersonInfo> filterContacts(String queryString) {
        ArrayList<ContactPersonInfo> filtered = new ArrayList<ContactPersonInfo>();

        // rows of one contact must follow each other, readContact relies on it
        final String ORDER_BY = ContactsContract.Data.CONTACT_ID
                + " ASC";
        // readContact looks these three columns up again by the names "contact_id", "mimetype" and
        // "data1", which are the values of these constants.
        String[] columns = new String[]{
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.DATA1};
        Cursor c = null;

        try {
            // Any exception from the query is printed and treated like a null cursor, so the
            // caller gets an empty list.
            c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns,
                    null, null, ORDER_BY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c == null) {
            return filtered;
        } else if (c.moveToNext()) {
            // readContact moves the cursor itself, so this loop never calls moveToNext and stops
            // once the cursor is past the last row; an empty cursor skips the loop.
            do {
                ContactPersonInfo contactPersonInfo = readContact(c);
                // The prefix is added only after readContact returns, because readContact compares
                // each row's id against the unprefixed uid.
                contactPersonInfo.setUid("sys_" + contactPersonInfo.getUid());
                // 名字匹配（含拼音），手机号匹配或者邮箱匹配
                if (StringUtils.isEmpty(queryString) ||
                        matches(contactPersonInfo.getName(), queryString) || matches(contactPersonInfo.getFullpinyin(), queryString)
                        || matches(contactPersonInfo.getPhone(), queryString) || matches(contactPersonInfo.getEmail(), queryString)) {
                    //联系人没有手机号码，则不显示
                    if (!StringUtils.isEmpty(contactPersonInfo.getPhone())) {
                        filtered.add(contactPersonInfo);
                    }

                }
            } while (!c.isAfterLast());
        }
        c.close();
        return filtered;
    }

    private ContactPersonInfo readContact(Cursor cursor) {
        ContactPersonInfo contactPersonInfo = new ContactPersonInfo();
        // Column indices are looked up by name on every call.
        int contactIdColumnIndex = cursor.getColumnIndex("contact_id");
        int mimeTypeIndex = cursor.getColumnIndex("mimetype");
        int contactDataIndex = cursor.getColumnIndex("data1");
        String contactId = cursor.getString(contactIdColumnIndex);

        // The uid holds the raw contact id here; each following row's id is compared against it.
        contactPersonInfo.setUid(contactId);
        contactPersonInfo.setType(4);
        do {
            String thisId = cursor.getString(contactIdColumnIndex);
            // A different id means the cursor already sits on the next contact's first row;
            // returning without moving leaves that row for the next readContact call.
            if (!thisId.equals(contactPersonInfo.getUid())) {
                return contactPersonInfo;
            }

            String mimeType = cursor.getString(mimeTypeIndex);

            // These strings are the content item types of phone, email and structured name rows;
            // rows of any other type are passed over.
            if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
                String phone = cursor.getString(contactDataIndex);
                if (!StringUtils.isEmpty(phone)) {
                    // Spaces, commas and hyphens are removed and a leading +86 is dropped, e.g.
                    // "+86 138-0000-0000" becomes "+8613800000000" and then "13800000000".
                    phone = phone.replaceAll("[ ,-]", "");
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3).trim();
                    }
                }
                // Only the first phone that passes ValidateUtil.isPhone is kept; later phone rows
                // of the same contact are ignored.
                if (StringUtils.isEmpty(contactPersonInfo.getPhone()) && ValidateUtil.isPhone(phone)) {
                    contactPersonInfo.setPhone(phone);
                }
            } else if (mimeType.equals("vnd.android.cursor.item/email_v2")) {
                String email = cursor.getString(contactDataIndex);
                // Same first-wins rule as for phones.
                if (StringUtils.isEmpty(contactPersonInfo.getEmail()) && ValidateUtil.isEmail(email)) {
                    contactPersonInfo.setEmail(email);
                }
            } else if (mimeType.equals("vnd.android.cursor.item/name")) {
                // A later name row replaces an earlier one, and the pinyin reading is rebuilt from
                // the new name.
                contactPersonInfo.setName(cursor.getString(contactDataIndex));
                contactPersonInfo.setFullpinyin(toPinyin(contactPersonInfo.getName()));
            }
        } while (cursor.moveToNext());

        // Reached when moveToNext fails, so the cursor is past the last row and the caller's loop
        // ends.
        return contactPersonInfo;
    }

    /**
     * Builds a lowercase, space-separated reading of the name. PINYIN tokens contribute their
     * target text, and all others contribute their source text unchanged. The result keeps a
     * trailing space.
     */
    private String toPinyin(String name) {
        HanziToPinyin pinyin = HanziToPinyin.getInstance();
        ArrayList<Token> tokens = pinyin.get(name);
        StringBuilder sb = new StringBuilder();
        // A null or empty token list gives an empty string.
        if (tokens != null && tokens.size() > 0) {
            for (Token token : tokens) {
                if (Token.PINYIN == token.type) {
                    sb.append(token.target);
                    sb.append(" ");
                } else {
                    sb.append(token.source);
                    sb.append(" ");
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Case-insensitive substring test; a null or empty value never matches. filterContacts calls
     * it only when the query is not empty. Example: value "Zhang Wei" with filter "wei" gives
     * true.
     */
    private boolean matches(String value, String filter) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        String valueLower = value.toLowerCase();
        String filterLower = filter.toLowerCase();

        return valueLower.contains(filterLower);
    }
}
