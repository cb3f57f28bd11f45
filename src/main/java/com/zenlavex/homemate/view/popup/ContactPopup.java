/*
 * Reads the phone numbers and display names of the contact at the current row of a contacts cursor
 * and reports one chosen number with its name to a listener, as a map with keys "contactPhone" and
 * "contactName". The constructor fills phoneList and contactNames, then handlePhone decides. When
 * several numbers exist and at least one passes the phone check, the failing ones are removed and,
 * if two or more remain, a full-screen list lets the user pick. Otherwise the first number is
 * reported at once. In the popup a tap stores the number in selectedPhone and dismisses, and the
 * dismiss listener delivers the result, so each way of closing goes through that one reporting
 * path.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.PopupWindowUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.StringUtil3;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactPopup {
    private PopupWindow popup = null;
    private OnResultListener OnResultListener;
    /**
     * Normalized numbers in provider order; filled by setContactPhone, pruned by filterPhone and
     * listed by the popup.
     */
    ArrayList<String> phoneList = new ArrayList<String>();
    private String title = "";
    /**
     * Becomes true once any read number passes StringUtil2.isPhoneNumber; it gates both filtering
     * and showing the popup.
     */
    private boolean isHaveLegalPhone;
    /**
     * Number picked in the popup; it stays empty until a row is tapped, and an empty value at
     * dismiss means nothing is reported.
     */
    private String selectedPhone = "";
    /**
     * Maps each normalized number to the name reported with it; a number read twice keeps the
     * later name.
     */
    private HashMap<String, String> contactNames = new HashMap<String, String>();

    public interface OnResultListener {
        void onResultContact(HashMap<String, String> contactResult);
    }

    /**
     * Each row's own click handler, not the ListView, records the choice, and a check icon marks
     * the row equal to selectedPhone.
     */
    public class SelectAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> phoneList;
        private Context context;

        public SelectAdapter(Context context, ArrayList<String> list) {
            this.context = context;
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
        public Object getItem(int position) {

            // A position at or past the end gives null instead of throwing.
            return phoneList != null && position < phoneList.size() ? phoneList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_contact, parent, false);
                holder = new Holder();
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Sets or clears the check icon on every bind, since a recycled view may still carry
            // the previous row's icon.
            setTextType(context, phoneList.get(position).equals(selectedPhone), holder.tv_phone);
            holder.tv_phone.setText(phoneList.get(position));
            // A new listener is attached on each bind, so the captured position always matches the
            // row currently shown.
            holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recorded before dismissing because the dismiss listener reads selectedPhone
                    // to build the result.
                    selectedPhone = phoneList.get(position);
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            });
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
     * The cursor must be positioned on a contact row; the listener may be called before the
     * constructor returns.
     */
    public ContactPopup(Context context, String title, Cursor cursor, OnResultListener listener) {
        this.title = title;
        this.OnResultListener = listener;
        setContactPhone(context, cursor);
        handlePhone(context);
    }

    /**
     * 过滤手机号
     */
    private void filterPhone(List<String> phoneList) {
        // Filters only when there is more than one number and at least one legal one, so the list
        // never becomes empty, e.g. [bad, good] becomes [good].
        if (phoneList != null && phoneList.size() > 1 && isHaveLegalPhone) {
            for (Iterator<String> iterator = phoneList.iterator(); iterator
                    .hasNext(); ) {
                if (!StringUtil2.isPhoneNumber(iterator.next())) {
                    iterator.remove();
                }
            }
        }
    }

    private void handlePhone(Context context) {
        filterPhone(phoneList);
        // Rechecked after filtering: in the [bad, good] example one number is left, so it is
        // reported directly rather than through the popup.
        if (phoneList != null && phoneList.size() > 1 && isHaveLegalPhone) {
            showPop(context, phoneList);
        } else {
            if (OnResultListener != null) {
                // When no number is legal the first stored number is reported as is; an empty list
                // calls nothing.
                if (phoneList != null && phoneList.size() > 0) {
                    selectedPhone = phoneList.get(0);
                    HashMap<String, String> contactInfo = new HashMap();
                    contactInfo.put("contactPhone", selectedPhone);
                    contactInfo.put("contactName", contactNames.get(selectedPhone));
                    OnResultListener.onResultContact(contactInfo);
                }
            }
        }
    }

    private void setContactPhone(Context context, Cursor cursor) {
        try {
            // Nothing is read when the contact reports no phone numbers, leaving phoneList empty.
            if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                try (Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId, null, null)) {
                    if (phones.moveToFirst()) {
                        // List and flag are reset only once the query has returned a row, so an
                        // empty result leaves them as they were.
                        phoneList.clear();
                        isHaveLegalPhone = false;
                        do {
                            String strPhoneNumber = phones.getString(phones.getColumnIndex(Phone.DATA1));
                            // Strips every space, hyphen and "+86" before the check, e.g. "+86
                            // 123-4567" becomes "1234567".
                            strPhoneNumber = strPhoneNumber.replaceAll(" ", "");
                            strPhoneNumber = strPhoneNumber.replaceAll("-", "");
                            strPhoneNumber = strPhoneNumber.replaceAll("\\+86", "");
                            if (StringUtil2.isPhoneNumber(strPhoneNumber)) {
                                isHaveLegalPhone = true;
                            }
                            String contactName = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
                            if (TextUtils.isEmpty(contactName)) {
                                // A contact without a display name gets the number itself as its
                                // name.
                                contactNames.put(strPhoneNumber, strPhoneNumber);
                            } else {
                                // Names longer than 32 bytes in GBK are shortened by
                                // StringUtil3.truncateByBytes to that limit; if that throws, the
                                // full name is kept and the error logged.
                                if (contactName.getBytes(Charset.forName("GBK")).length > 32) {
                                    try {
                                        contactName = StringUtil3.truncateByBytes(contactName, 32);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        MyLogger.commLog().e(e);
                                    }
                                }
                                contactNames.put(strPhoneNumber, contactName);
                            }
                            phoneList.add(strPhoneNumber);
                        } while (phones.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a denied contacts permission, shows a toast; numbers already
            // collected stay in the list.
            ToastUtil.showToast(R.string.security_warning_contact_no_permission);
        }

    }


    /**
     * Shows icon_choice at the end side of the selected row; its bounds are set by hand because
     * setCompoundDrawablesRelative uses the drawable's existing bounds.
     */
    private void setTextType(Context context, boolean selected, TextView textView) {
        if (selected) {
            Drawable right = context.getResources().getDrawable(R.drawable.icon_choice);
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            textView.setCompoundDrawablesRelative(null, null, right, null);
        } else {
            textView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * Builds the full-screen list popup and ties every closing path to one dismiss listener that
     * reports the choice.
     */
    private void showPop(Context context, ArrayList<String> list) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View popView = mInflater.inflate(R.layout.pop_single, null);
        TextView tv_tip = (TextView) popView.findViewById(R.id.title_tv);
        tv_tip.setText(title != null ? title : "");
        final SelectAdapter selectDeviceAdapter = new SelectAdapter(context, list);
        ListView lv = (ListView) popView.findViewById(R.id.lv);
        lv.setAdapter(selectDeviceAdapter);

        popup = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopupAnimation(popup,
                context.getResources().getDrawable(R.drawable.gray_ligth), 1);
        View anchor = context instanceof Activity
                ? ((Activity) context).getWindow().getDecorView() : popView;
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // A tap on the popup background closes it; with no row chosen, the dismiss listener only
        // logs a warning.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        // Setting a null listener still makes the title clickable, so taps on it are consumed
        // there and do not close the popup.
        popView.findViewById(R.id.title_tv).setOnClickListener(null);
        // Runs on every dismissal, whether from a row tap or a background tap, and reports only
        // when a number was selected.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (OnResultListener != null) {
                    if (!TextUtils.isEmpty(selectedPhone)) {
                        HashMap<String, String> contactInfo = new HashMap();
                        contactInfo.put("contactPhone", selectedPhone);
                        contactInfo.put("contactName", contactNames.get(selectedPhone));
                        OnResultListener.onResultContact(contactInfo);
                    } else {
                        MyLogger.kLog().w("selected phone is empty." +
                                "selectedPhone:" + selectedPhone);
                    }
                }
            }
        });
    }
}
