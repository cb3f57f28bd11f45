/*
 * Lists family authority transfer requests and sets each row's action from the request status.
 * Status 3 shows the expired_this label and status 1 or 2 shows handled_this. In both cases the
 * row is grey with no arrow and no click. Any other status shows start_handle with a right arrow
 * in orange, and a tap passes the request to OnAuthHandleListener. Each row also shows the family
 * name and a requester line with a masked phone or email. allHandled lets the caller check whether
 * any request is still at status 0.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyAuthRequest;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyAuthProcessAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with its argument, which may be null, so
     * getItemCount checks for null.
     */
    private List<FamilyAuthRequest> requests = new ArrayList<>();
    private Context context;
    private final int viewType = 1;
    private OnAuthHandleListener listener;

    public interface OnAuthHandleListener {
        void onAuthHandle(final FamilyAuthRequest familyAuthRequest);
    }

    public FamilyAuthProcessAdapter(Context context, List<FamilyAuthRequest> requests) {
        this.context = context;
        this.requests = requests;
    }


    @Override
    public int getItemViewType(int position) {

        return viewType;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_family_auth_process, parent, false);
        return new ProcessViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProcessViewHolder) {
            final ProcessViewHolder viewHolder = (ProcessViewHolder) holder;
            final FamilyAuthRequest familyAuthRequest = requests.get(position);
            // Each branch sets text, drawable, color and click listener, because a reused holder
            // could still carry an arrow and listener from a pending row.
            if (familyAuthRequest.getStatus() == 3) {
                viewHolder.actionView.setText(R.string.expired_this);
                viewHolder.actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.actionView.setTextColor(context.getResources().getColor(R.color.color_4d000000));
                // Passing null removes any listener left over from a pending row that used this
                // holder before.
                viewHolder.itemView.getRootView().setOnClickListener(null);
            } else {
                if (familyAuthRequest.getStatus() == 1 || familyAuthRequest.getStatus() == 2) {
                    viewHolder.actionView.setText(R.string.handled_this);
                    viewHolder.actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    viewHolder.actionView.setTextColor(context.getResources().getColor(R.color.color_4d000000));
                    viewHolder.itemView.getRootView().setOnClickListener(null);
                } else {
                    viewHolder.actionView.setText(R.string.start_handle);
                    // The arrow goes in the right-hand compound slot; the other three slots are
                    // cleared.
                    Drawable drawableRight = context.getDrawable(R.drawable.arrow_right_small);
                    viewHolder.actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    viewHolder.actionView.setTextColor(context.getResources().getColor(R.color.color_FFAB2D));
                    viewHolder.itemView.getRootView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is checked for null here, so taps before
                            // setOnAuthHandleListener are ignored.
                            if (listener != null) {
                                listener.onAuthHandle(familyAuthRequest);
                            }
                        }
                    });
                }

            }
            viewHolder.familyNameView.setText(familyAuthRequest.getFamilyName());
            viewHolder.requestView.setText(buildRequestText(familyAuthRequest));
        }
    }

    /**
     * Starts from the generic user label, swaps in the user name when it is non-empty, then
     * appends a masked phone in full-width parentheses, or a masked email only when there is no
     * phone. With a name and a phone this gives the name plus the masked phone. With no name, no
     * phone and an email it gives the user label plus the masked email. The result is filled into
     * family_auth_transfer_details_tip.
     */
    private String buildRequestText(final FamilyAuthRequest familyAuthRequest) {
        String tip = StringUtils.getString(R.string.user);
        if (StringUtil2.isNotEmpty(familyAuthRequest.getUserName())) {
            tip = familyAuthRequest.getUserName();
        }
        if (StringUtil2.isNotEmpty(familyAuthRequest.getPhone())) {
            tip = tip + "（" + StringUtil2.maskPhone(familyAuthRequest.getPhone()) + "）";
        } else {
            if (StringUtil2.isNotEmpty(familyAuthRequest.getEmail())) {
                tip = tip + "（" + StringUtil2.maskEmail(familyAuthRequest.getEmail()) + "）";
            }
        }
        return StringUtils.getString(R.string.family_auth_transfer_details_tip, tip);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (requests != null) {
            return requests.size();
        }
        return 0;
    }

    public class ProcessViewHolder extends RecyclerView.ViewHolder {

        public TextView requestView;
        public TextView familyNameView;
        public TextView actionView;

        public ProcessViewHolder(@NonNull View itemView) {
            super(itemView);
            actionView = itemView.findViewById(R.id.tvAuthAction);
            familyNameView = itemView.findViewById(R.id.tvFamilyName);
            requestView = itemView.findViewById(R.id.tvRequest);
        }
    }

    /**
     * Returns false at the first request with status 0; a null or empty list counts as all
     * handled. Only status 0 counts as pending here, while the binding shows start_handle for
     * every status other than 1, 2 and 3.
     */
    public boolean allHandled() {
        if (CollectionUtil.isNotEmptyCollection(requests)) {
            for (final FamilyAuthRequest familyAuthRequest : requests) {
                if (familyAuthRequest.getStatus() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setRequests(List<FamilyAuthRequest> requests) {
        this.requests = requests;
        notifyDataSetChanged();
    }

    public void setOnAuthHandleListener(final OnAuthHandleListener listener) {
        this.listener = listener;
    }


}
