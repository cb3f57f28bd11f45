/*
 * Binds each lock safety problem to a row showing an icon, a title, solution text and a time from
 * DateUtil.getRecordDate. Rows whose security state is 2 show the call-police button, whose clicks
 * go to the listener given to the constructor. Other rows hide that button, and problems of type 4
 * also show a second solution line and its icon.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DateUtil;

import java.util.List;

/**
 * 门锁安全问题列表。
 */
public class BleLockSecurityProblemAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private List<LockSafetyProblem> mLockSafetyProblems;
    private View.OnClickListener onClickListener;
    /**
     * 一天的毫秒数。
     */
    private static final int ONEDAY_MILL_SECONDS = 24 * 60 * 60 * 1000;

    /**
     * Keeps the caller's list itself, so changes made to it later appear once the adapter is
     * notified.
     */
    public BleLockSecurityProblemAdapter(Context context, List<LockSafetyProblem> lockSafetyProblems,
                                         View.OnClickListener onClickListener) {
        this.mLockSafetyProblems = lockSafetyProblems;
        this.mInflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_ble_lock_security_problems, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        LockSafetyProblem lockSafetyProblem = mLockSafetyProblems.get(position);
        MyLogger.kLog().d("lockSafetyProblem:" + lockSafetyProblem);
        itemViewHolder.iv_problem_icon.setImageResource(lockSafetyProblem.getIconSolutionResId());
        String title = lockSafetyProblem.getSolutionTitle();
        // Falls back to the plain title when the solution title is empty.
        if (TextUtils.isEmpty(title)) {
            title = lockSafetyProblem.getTitle();
        }
        itemViewHolder.tv_lock_problem_title.setText(title);
        itemViewHolder.tv_lock_problem_solution.setText(lockSafetyProblem.getSolution());
        itemViewHolder.tv_lock_problem_solution2.setVisibility(View.GONE);
        itemViewHolder.iv_problem_solution_icon.setVisibility(View.GONE);
        // Security state 2 takes priority: such rows show only the police button, even if their
        // problem type is 4.
        if (lockSafetyProblem.getSecurityState() == 2) {
            itemViewHolder.btn_lock_problem_call_police.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.btn_lock_problem_call_police.setVisibility(View.GONE);
            if (lockSafetyProblem.getProblemType() == 4) {
                itemViewHolder.tv_lock_problem_solution2.setVisibility(View.VISIBLE);
                itemViewHolder.iv_problem_solution_icon.setVisibility(View.VISIBLE);
                itemViewHolder.tv_lock_problem_solution2.setText(lockSafetyProblem.getSolution2());
            }
        }
        long castTime = lockSafetyProblem.getProblemCastTime();
        String timeStr = DateUtil.getRecordDate(castTime);
        itemViewHolder.tv_lock_problem_time.setText(timeStr);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return mLockSafetyProblems == null ? 0 : mLockSafetyProblems.size();
    }


    /**
     * The shared click listener is attached once, when the holder is created; nothing here ties it
     * to a position, so the handler receives only the button view.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_problem_icon;
        ImageView iv_problem_solution_icon;
        TextView tv_lock_problem_title;
        TextView tv_lock_problem_time;
        TextView tv_lock_problem_solution;
        TextView tv_lock_problem_solution2;
        Button btn_lock_problem_call_police;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_problem_icon = (ImageView) itemView.findViewById(R.id.iv_problem_icon);
            iv_problem_solution_icon = (ImageView) itemView.findViewById(R.id.iv_problem_solution_icon);
            tv_lock_problem_title = (TextView) itemView.findViewById(R.id.tv_lock_problem_title);
            tv_lock_problem_time = (TextView) itemView.findViewById(R.id.tv_lock_problem_time);
            tv_lock_problem_solution = (TextView) itemView.findViewById(R.id.tv_lock_problem_solution);
            tv_lock_problem_solution2 = (TextView) itemView.findViewById(R.id.tv_lock_problem_solution2);
            btn_lock_problem_call_police = (Button) itemView.findViewById(R.id.btn_lock_problem_call_police);
            btn_lock_problem_call_police.setOnClickListener(onClickListener);
        }
    }

}
