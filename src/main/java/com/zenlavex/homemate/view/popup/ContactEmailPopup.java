/*
 * Collects the phone numbers and email addresses of the contact at the current row of a contacts
 * cursor, keeps only those that pass the phone or email check, and hands one of them to a
 * listener. The constructor does all the work: it reads phones, then emails, then merges them. Two
 * or more candidates open a full-screen list popup, one is reported at once, and none reports
 * which kind was rejected. The two error flags are set during filtering and read only when
 * merging, so both lists must be filtered before that decision. Results arrive through
 * OnResultListener, either synchronously from the constructor or later from a row tap.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.PopupWindowUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactEmailPopup {
    /**
     * Kept so the row and cancel handlers can dismiss the window they belong to; it stays null
     * until showPop runs.
     */
    private PopupWindow popup = null;
    private OnResultListener OnResultListener;
    private String title;
    /**
     * Set only when the contact had phone numbers and every one failed the check; an empty
     * starting list leaves it false.
     */
    private boolean phoneIsError = false;
    /**
     * Email counterpart of phoneIsError; when both are set, only the phone case is reported.
     */
    private boolean emailIsError = false;

    public interface OnResultListener {
        /**
         * type: 0 选中结果, 1 无有效手机号, 2 无有效邮箱
         */
        void onResultContact(String contactResult, int type);
    }

    /**
     * Lists the merged candidates, one string per row, using the item_contact layout.
     */
    public class SelectAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> phoneList;

        public SelectAdapter(Context context, ArrayList<String> list) {
            this.mInflater = LayoutInflater.from(context);
            this.phoneList = list;
        }

        class Holder {
            private TextView tv_phone;
        }

        @Override
        public int getCount() {
            return phoneList == null ? 0 : phoneList.size();
        }

        @Override
        public String getItem(int position) {

            // Returns null instead of throwing for a position at or past the end, e.g. position 3
            // of a 3-item list.
            return phoneList != null && position < phoneList.size() ? phoneList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates and tags a row only when there is no recycled view; recycled rows reuse the
            // tagged holder, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_contact, parent, false);
                holder = new Holder();
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tv_phone.setText(phoneList.get(position));
            return convertView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Forwards only non-null observers, so a null is ignored rather than passed to the
            // base class.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }

    /**
     * The cursor must already be positioned on a contact row, since both readers take the contact
     * id from it without moving it; the listener may be called before this returns.
     */
    public ContactEmailPopup(Context context, String title, Cursor cursor, OnResultListener listener) {
        this.title = title;
        this.OnResultListener = listener;
        ArrayList<String> phoneList = getContactPhone(context, cursor);
        // Phones are read and filtered before emails, and each call may set its own error flag.
        ArrayList<String> emailList = getContactEmail(context, cursor);
        handlePhoneEmail(context, phoneList, emailList);

    }

    /**
     * 过滤手机号或邮箱, type: 1 手机号, 2 邮箱
     */
    private ArrayList<String> filterPhoneEmail(Context context,
                                               ArrayList<String> phoneEmailList, final int type) {
        // A null or empty list is returned as is and sets no flag, so a contact with no stored
        // entries ends with neither flag set.
        if (phoneEmailList != null && phoneEmailList.size() > 0) {
            // Removes in place through the iterator; a type other than 1 or 2 leaves the list
            // untouched.
            for (Iterator<String> iterator = phoneEmailList.iterator(); iterator
                    .hasNext(); ) {
                String item = iterator.next();
                if (type == 1) {
                    if (!StringUtil2.isPhoneNumber(item)) {
                        iterator.remove();
                    }
                } else if (type == 2) {
                    if (!StringUtil2.isEmail(item)) {
                        iterator.remove();
                    }
                }

            }
            // Reaching zero here means entries existed and all failed, e.g. two stored phones that
            // both fail the check set phoneIsError.
            if (phoneEmailList.size() == 0) {
                if (type == 1) {
                    phoneIsError = true;
                    return phoneEmailList;
                } else if (type == 2) {
                    emailIsError = true;
                    return phoneEmailList;
                }
            }
        }
        return phoneEmailList;
    }

    private ArrayList<String> getContactEmail(Context context, Cursor cursor) {
        ArrayList<String> emailList = new ArrayList<String>();
        try {
            // Takes the contact id from the caller's cursor and selects email rows whose
            // CONTACT_ID equals it.
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor cursorEmail = context.getContentResolver().query(Email.CONTENT_URI, null,
                    Email.CONTACT_ID + "=" + contactId, null, null);
            // The column is looked up only when rows exist; with zero rows the loop never reads,
            // so the default 0 goes unused.
            int columnIndex = 0;
            if (cursorEmail.getCount() > 0) {
                columnIndex = cursorEmail.getColumnIndex(Email.DATA1);
            }
            while (cursorEmail.moveToNext()) {
                String email = cursorEmail.getString(columnIndex);
                if (!StringUtil2.isEmpty(email)) {
                    emailList.add(email);
                }
            }
            cursorEmail.close();
        } catch (Exception e) {
            ToastUtil.showToast(R.string.security_warning_contact_no_permission);
        }
        return filterPhoneEmail(context, emailList, 2);
    }

    private ArrayList<String> getContactPhone(Context context, Cursor cursor) {
        ArrayList<String> phoneList = new ArrayList<String>();
        try {
            // Skips the phone query when the contact row reports no phone numbers, leaving the
            // list empty.
            if (cursor.getInt(cursor
                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // try-with-resources closes the phone cursor even if reading a row throws.
                try (Cursor phones = context
                        .getContentResolver()
                        .query(Phone.CONTENT_URI,
                                null,
                                Phone.CONTACT_ID + "=" + contactId, null, null)) {
                    if (phones.moveToFirst()) {
                        do {
                            String strPhoneNumber = phones.getString(phones.getColumnIndex(Phone.DATA1));
                            // Strips every space, hyphen and "+86" before the check, e.g. "+86
                            // 123-4567" becomes "1234567".
                            strPhoneNumber = strPhoneNumber.replaceAll(" ", "");
                            strPhoneNumber = strPhoneNumber.replaceAll("-", "");
                            strPhoneNumber = strPhoneNumber.replaceAll("\\+86", "");
                            phoneList.add(strPhoneNumber);
                        } while (phones.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(R.string.security_warning_contact_no_permission);
        }
        return filterPhoneEmail(context, phoneList, 1);

    }

    private void handlePhoneEmail(Context context, ArrayList<String> phoneList, ArrayList<String> emailList) {
        ArrayList<String> resultList = new ArrayList<String>();
        // Phones are appended before emails, which fixes the row order in the popup; blank strings
        // are dropped again here.
        if (phoneList != null && phoneList.size() > 0) {
            for (String phone : phoneList) {
                if (!StringUtil2.isEmpty(phone)) {
                    resultList.add(phone);
                }
            }
        }
        if (emailList != null && emailList.size() > 0) {
            for (String email : emailList) {
                if (!StringUtil2.isEmpty(email)) {
                    resultList.add(email);
                }
            }
        }

        // Two or more candidates need the user to choose; exactly one is reported straight away
        // with type 0.
        if (resultList.size() > 1) {
            showPop(context, resultList);
        } else {
            if (OnResultListener != null) {
                if (resultList.size() == 1) {
                    final String PE = resultList.get(0);
                    OnResultListener.onResultContact(PE, 0);
                } else {
                    // With no candidates the phone failure takes precedence; if neither flag is
                    // set, e.g. the contact stored no phones or emails, the listener is not called
                    // at all.
                    if (phoneIsError) {
                        OnResultListener.onResultContact(null, 1);
                    } else if (emailIsError) {
                        OnResultListener.onResultContact(null, 2);
                    }
                }
            }
        }
    }

    /**
     * Builds a full-screen popup from pop_single holding the title, the candidate list and a
     * cancel button, and stores it in popup.
     */
    private void showPop(Context context, ArrayList<String> list) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View popView = mInflater.inflate(R.layout.pop_single, null);
        TextView tv_cancle = (TextView) popView.findViewById(R.id.tv_cancle);
        TextView tv_tip = (TextView) popView.findViewById(R.id.title_tv);
        tv_tip.setText(title != null ? title : "");
        final SelectAdapter selectDeviceAdapter = new SelectAdapter(context, list);
        ListView lv = (ListView) popView.findViewById(R.id.lv);
        lv.setAdapter(selectDeviceAdapter);
        popup = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopupAnimation(popup,
                context.getResources().getDrawable(R.drawable.gray_ligth), 1);
        // The popup covers the whole screen and is centred on the activity's window.
        View anchor = context instanceof Activity
                ? ((Activity) context).getWindow().getDecorView() : popView;
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Dismisses first, then reports the tapped row's string with type 0.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                final String PE = selectDeviceAdapter.getItem(position);
                if (OnResultListener != null) {
                    OnResultListener.onResultContact(PE, 0);
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup; the listener is not called.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }
}
