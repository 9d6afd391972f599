/*
 * Backs a list view of previously used phone numbers, showing each one masked and reporting taps
 * on its clear icon as a delete request for that row's position. The row layout and view ids are
 * looked up by name at runtime from the current application's resources. The caller supplies the
 * delete handling through setItemClickListener.
 */
package com.valderia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import branelin.AndroidXUtils;

public class AccountHistoryAdapter extends BaseAdapter {
    private Context context;
    private   List<String> phoneNumbers;
    public AccountHistoryAdapter(Context context, List<String> phoneNumbers) {
        // The given list is stored, not copied. setItems clears and refills it in place,
        // so the caller's list changes too.
        this.phoneNumbers = phoneNumbers;
        this.context = context;
    }

    // 手机号加掩码(样式：xxx****xxxx)
    private String maskPhoneNumber(String phoneNumber) {
        // Numbers longer than four characters keep their first three and last four characters, so
        // 13812345678 becomes 138****5678. Null, or a value of four characters or fewer, is
        // returned unchanged.
        if (phoneNumber != null && phoneNumber.length() > 4) {
            return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4);
        }
        return phoneNumber;
    }

    public List<String> getItems() {
        return phoneNumbers;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Passing the list returned by getItems empties it, because clear runs before addAll copies
     * from that same object. notifyDataSetChanged makes the list view redraw its rows.
     */
    public void setItems(List<String> phoneNumbers) {
        this.phoneNumbers.clear();
        this.phoneNumbers.addAll(phoneNumbers);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return phoneNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return phoneNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already holds the inflated layout, so inflation happens only when there
        // is no row to reuse. The child views are still looked up on every call.
        if (view == null) {
            int resId = AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_adapter_account_history",
                    "layout", AndroidXUtils.getCurrApplication().getPackageName());

            view = LayoutInflater.from(context).inflate(resId , parent, false);
        }
        TextView tvPhoneNumber = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_phone_number",
                "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView imgClear = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_clear_account",
                "id", AndroidXUtils.getCurrApplication().getPackageName()));

        tvPhoneNumber.setText(maskPhoneNumber(phoneNumbers.get(position)));
        // The row position is stored as the clear icon's tag, so the single shared clickListener
        // can tell which row was tapped.
        imgClear.setTag(position);
        imgClear.setOnClickListener(clickListener);
        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If no ItemClickListener has been set, the tap is read and then dropped.
            int position = (int) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemDelete(position);
            }
        }
    };

    public interface ItemClickListener {
        void onItemDelete(int position);
    }
    private  ItemClickListener itemClickListener;
}
