/*
 * Keeps one company contact in the device address book in step with the company phone data stored
 * in the app's language settings. syncCompanyContacts runs on a pool thread, reads a JSON object
 * with a "name" string and a "tel" array, and calls hasContact to see whether a contact with
 * exactly that name and those numbers already exists. When it doesn't, the sync first calls
 * deleteContact on the name and then calls addContact, so the address book ends up with one raw
 * contact carrying the current numbers. All three helpers go through the activity's
 * ContentResolver and catch their own exceptions.
 */
package com.zenlavex.homemate.security;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.CommonUtil2;

import executor2.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加，删除联系人
 */
public class ContactHelper {
    /**
     * Creates one raw contact with a given-name row and one mobile-phone row per entry in phones,
     * all written through the contacts provider.
     */
    public static void addContact(Activity activity, String displayName, String[] phones) {
        try {
            ContentValues values = new ContentValues();

            // The data rows need the id of their raw contact, so the empty raw contact must be
            // inserted before any name or phone row.
            ContentResolver resolver = activity.getContentResolver();
            // 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
            Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // The same ContentValues is reused, so it is cleared to keep the empty insert's values
            // out of the data rows.
            values.clear();
            //设置联系人ID:
            values.put(Data.RAW_CONTACT_ID, rawContactId);

            // 往data表插入姓名数据  设置内容类别: ContactsContract.CommonDataKinds.StructuredName
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);//内容类型
            // Only the given name is set, and the provider builds the display name that hasContact
            // and deleteContact later match against from it.
            values.put(StructuredName.GIVEN_NAME, displayName); //联系人名字
            activity.getContentResolver().insert(Data.CONTENT_URI, values);

            // Each number gets its own data row; values is cleared each pass, so only the raw
            // contact id, MIME type, number and TYPE_MOBILE are written per row.
            for (String phone : phones) {
                // 向data表插入电话  设置内容类别: ContactsContract.CommonDataKinds.Phone
                values.clear();
                //设置联系人ID:
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);//内容类型
                values.put(Phone.NUMBER, phone);//电话号码
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);//电话类型
                activity.getContentResolver().insert(Data.CONTENT_URI, values);
            }

        } catch (Exception e) {
            // Any failed insert is only logged, so rows inserted before the failure stay in the
            // address book.
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Returns true only when a contact whose display name equals displayName has exactly as many
     * phone rows as phones has entries, and every entry of phones equals one of those numbers.
     */
    public static boolean hasContact(Activity activity, String displayName, String[] phones) {
        try {
            Cursor cursor = activity.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // Every contact is scanned in provider order until a matching name settles the answer.
            while (cursor.moveToNext()) {
                int contactId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                String id = cursor.getString(contactId);

                String name = cursor.getString(nameFieldColumnIndex);//得到联系人名称
                if (displayName.equals(name)) {
                    //获取联系人手机号
                    int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER is read as an int, and a contact with no numbers is skipped
                    // so the scan goes on to the next contact.
                    if (phoneCount > 0) {
                        Cursor phonesCursor = activity.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                                null,
                                null);
                        // With no phone rows, or with a null phones array, this contact is passed
                        // over and scanning continues.
                        if (phonesCursor.moveToFirst()) {
                            if (phones != null) {
                                int localPhoneCount = phones.length;
                                boolean[] phoneExists = new boolean[localPhoneCount];
                                // The first name match with a different number count ends the
                                // search with false, even if a later contact of the same name
                                // would match. For example, an empty phones array against a
                                // contact with one stored number gives 0 != 1, so the result is
                                // false.
                                if (localPhoneCount != phonesCursor.getCount()) {
                                    phonesCursor.close();
                                    cursor.close();
                                    return false;
                                }
                                // Each stored number marks the first equal local entry. The
                                // comparison is exact string equality, so formatting differences
                                // such as spaces make numbers unequal.
                                do {
                                    String phoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    for (int i = 0; i < localPhoneCount; i++) {
                                        if (phoneNumber.equals(phones[i])) {
                                            phoneExists[i] = true;
                                            break;
                                        }
                                    }
                                } while (phonesCursor.moveToNext());
                                // All flags must be set. For example, phones {"A","B"} against
                                // stored rows "A","A" gives flags true,false, so the result is
                                // false although the counts agree.
                                boolean result = true;
                                for (int i = 0; i < localPhoneCount; i++) {
                                    result = result && phoneExists[i];
                                }
                                phonesCursor.close();
                                cursor.close();
                                return result;
                            }
                        }
                        phonesCursor.close();
                    }
                }
            }
            cursor.close();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // on error the contact is treated as present
        return true;
    }

    /**
     * Deletes every raw contact whose display name equals name, together with the data rows of
     * each raw contact found.
     */
    public static void deleteContact(Activity activity, String name) {
        try {
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = activity.getContentResolver();
            Cursor personCursor = resolver.query(uri, new String[]{"_id"}, "display_name=?",
                    new String[]{name}, null);
            // Each found id removes its data rows; the raw-contact delete by name runs on every
            // pass, and only the first pass still finds rows to remove.
            while (personCursor.moveToNext()) {
                int personId = personCursor.getInt(0);
                resolver.delete(uri, "display_name=?", new String[]{name});
                Uri dataUri = Uri.parse("content://com.android.contacts/data");
                resolver.delete(dataUri, "raw_contact_id=?", new String[]{personId + ""});
            }
            personCursor.close();
        } catch (Exception e) {
            MyLogger.wulog().e(e);
        }
    }

    /**
     * Runs the whole check-and-replace off the calling thread through the pool, so the resolver
     * calls don't block the UI thread.
     */
    public static void syncCompanyContacts(Activity activity) {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // The settings row is looked up by the current brand and the device language code;
                // when no row exists, nothing happens.
                AppSettingLanguage appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(ViHomeApplication.getContext()));
                if (appSettingLanguage != null) {
                    String tel = appSettingLanguage.getCompanyTel();
                    try {
                        JSONObject json = new JSONObject(tel);
                        String displayName = json.get("name").toString();
                        // Starts as an empty array, so a "tel" array with no items gives
                        // hasContact zero numbers to compare.
                        String[] phones = new String[0];
                        JSONArray array = json.getJSONArray("tel");
                        if (array != null && array.length() > 0) {
                            int len = array.length();
                            phones = new String[len];
                            for (int i = 0; i < len; i++) {
                                phones[i] = array.getString(i);
                            }
                        }
                        // Delete comes before add so that an outdated contact with the same name
                        // is replaced rather than duplicated.
                        if (!ContactHelper.hasContact(activity, displayName, phones)) {
                            ContactHelper.deleteContact(activity, displayName);
                            ContactHelper.addContact(activity, displayName, phones);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                }
            }
        });
    }
}
