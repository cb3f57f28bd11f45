/*
 * Renders lock safety problems into item_ble_lock_security_problems rows. A list that holds a
 * single null entry becomes a placeholder row; when remoteOpenEnabled is set, that row shows
 * remote-open tips with a clickable link. Each other row shows an icon, a title, solution text, an
 * optional call-police button and a relative time. Problem types 1, 2 and 4 get clickable links
 * when clickableLinks is set. One click listener serves the button and every link; the clicked
 * view's tag carries the problem type, or null for the remote-open link.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.SystemInfo;

import java.util.List;

public class LockSafetyProblemAdapter extends RecyclerView.Adapter {
    private List<LockSafetyProblem> problems;

    private LayoutInflater inflater;

    private View.OnClickListener clickListener;
    /**
     * Both flags are public and are read only during binding, so a change shows on rows bound
     * after it is set.
     */
    public boolean clickableLinks;
    public boolean remoteOpenEnabled;

    public LockSafetyProblemAdapter(Context context, List<LockSafetyProblem> problems,
                                    View.OnClickListener clickListener) {
        this.problems = problems;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so onBindViewHolder is never called with it.
        if (problems == null) {
            return 0;
        } else {
            return problems.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProblemViewHolder problemViewHolder = (ProblemViewHolder) holder;
        // The placeholder applies only when the list has exactly one entry and it is null. With
        // remoteOpenEnabled false, only the button and the time are hidden.
        if(problems.size() == 1 && problems.get(position) == null) {
            problemViewHolder.callPoliceButton.setVisibility(View.GONE);
            problemViewHolder.timeView.setVisibility(View.GONE);
            if(remoteOpenEnabled) {
                problemViewHolder.solution2View.setVisibility(View.GONE);
                problemViewHolder.solutionIconView.setVisibility(View.GONE);
                problemViewHolder.titleView.setText(StringUtils.getString(R.string.remote_open_door));
                problemViewHolder.iconView.setImageResource(R.drawable.icon_t1_dangerous);
                SpannableStringBuilder spanned = new SpanUtils()
                        .append(StringUtils.getString(R.string.remote_open_door_tips_title))
                        .setForegroundColor(Color.BLACK)
                        .append("\n")
                        .append(StringUtils.getString(R.string.remote_open_door_tips_content))
                        .append(StringUtils.getString(R.string.p20_lock_unlock_2)).setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                // The tag is cleared here, unlike the problem links below, which lets
                                // the shared listener tell this link apart.
                                widget.setTag(null);
                                clickListener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                // The link span uses the same color as the problem links below.
                                ds.setColor(Color.parseColor("#F18F00"));
                            }
                        })
                        .create();
                problemViewHolder.solutionView.setLineSpacing(DensityUtil2.dp(3), 1f);
                // LinkMovementMethod is what routes touches to ClickableSpan; without it the links
                // draw but do not react.
                problemViewHolder.solutionView.setMovementMethod(LinkMovementMethod.getInstance());
                problemViewHolder.solutionView.setText(spanned);
            }
            return;
        }
        LockSafetyProblem lockSafetyProblem = problems.get(position);
        MyLogger.kLog().d("lockSafetyProblem:" + lockSafetyProblem);
        // 图标大图
        problemViewHolder.iconView.setImageResource(lockSafetyProblem.getIconSolutionResId());
        // Falls back to the plain title when there is no solution title.
        String titleStr = lockSafetyProblem.getSolutionTitle();
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = lockSafetyProblem.getTitle();
        }
        problemViewHolder.titleView.setText(titleStr);
        // Types 1 and 2 show solution, link and solution2. Type 4 shows a title, the solution and
        // a link. Other types show the solution as plain text.
        if(clickableLinks) {
            // For types 1 and 2, solution2 is inlined after the link, so solution2View stays
            // hidden for them.
            int type = lockSafetyProblem.getProblemType();
            if(type == 1
                    || type == 2) {
                SpannableStringBuilder spanned = new SpanUtils()
                        .append(lockSafetyProblem.getSolution())
                        .append(lockSafetyProblem.getLinkText()).setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                // The tag is set on the solution TextView itself (the boxed
                                // problem type), so the listener can tell which problem's link was
                                // tapped.
                                widget.setTag(lockSafetyProblem.getProblemType());
                                clickListener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#F18F00"));
                            }
                        })
                        .append(lockSafetyProblem.getSolution2()).create();
                problemViewHolder.solutionView.setLineSpacing(DensityUtil2.dp(3), 1f);
                problemViewHolder.solutionView.setMovementMethod(LinkMovementMethod.getInstance());
                problemViewHolder.solutionView.setText(spanned);
            } else if(type == 4){
                // Type 4 starts with a fixed 14sp title line, then the solution, then the link on
                // a new line.
                SpannableStringBuilder spanned = new SpanUtils()
                        .append(StringUtils.getString(R.string.p20_lock_unlock_title))
                        .setForegroundColor(Color.parseColor("#4A4A4A"))
                        .setFontSize(14, true)
                        .append(lockSafetyProblem.getSolution())
                        .append("\n")
                        .append(lockSafetyProblem.getLinkText()).setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                widget.setTag(lockSafetyProblem.getProblemType());
                                clickListener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#F18F00"));
                            }
                        })
                        .create();
                problemViewHolder.solutionView.setLineSpacing(DensityUtil2.dp(3), 1f);
                problemViewHolder.solutionView.setMovementMethod(LinkMovementMethod.getInstance());
                problemViewHolder.solutionView.setText(spanned);


            } else {
                problemViewHolder.solutionView.setText(lockSafetyProblem.getSolution());
            }

        } else {
            problemViewHolder.solutionView.setText(lockSafetyProblem.getSolution());
        }
        // Both views are reset on every bind because holders are recycled. Only type 4 with a
        // security state other than 2 can show them again.
        problemViewHolder.solution2View.setVisibility(View.GONE);
        problemViewHolder.solutionIconView.setVisibility(View.GONE);


        // Security state 2 shows only the call-police button and skips the type 4 extras.
        if (lockSafetyProblem.getSecurityState() == 2) {
            problemViewHolder.callPoliceButton.setVisibility(View.VISIBLE);
        } else {
            problemViewHolder.callPoliceButton.setVisibility(View.GONE);
            if(lockSafetyProblem.getProblemType() == 4) {
                problemViewHolder.solutionIconView.setVisibility(View.VISIBLE);
                // A help icon id of -1 hides the icon. 0 leaves it visible without changing its
                // image. Any other value sets the image.
                if(lockSafetyProblem.getIconSolutionHelpResId() == -1) {
                    problemViewHolder.solutionIconView.setVisibility(View.GONE);
                } else if(lockSafetyProblem.getIconSolutionHelpResId() != 0){
                    problemViewHolder.solutionIconView.setImageResource(lockSafetyProblem.getIconSolutionHelpResId());
                }

                if(!TextUtils.isEmpty(lockSafetyProblem.getSolution2())) {
                    problemViewHolder.solution2View.setVisibility(View.VISIBLE);
                    problemViewHolder.solution2View.setText(lockSafetyProblem.getSolution2());
                } else {
                    problemViewHolder.solution2View.setVisibility(View.GONE);
                }
            }
        }

        String relativeTime = SystemInfo.formatRelativeTime(lockSafetyProblem.getProblemCastTime());

        // Set visible again because the placeholder path hides it on a holder that may be reused.
        problemViewHolder.timeView.setVisibility(View.VISIBLE);
        problemViewHolder.timeView.setText(relativeTime);

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_ble_lock_security_problems, parent, false);
        return new ProblemViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it moves with the item when the list changes.
        return position;
    }

    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;


    class ProblemViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;
        TextView timeView;
        TextView solutionView;
        TextView solution2View;
        ImageView solutionIconView;
        Button callPoliceButton;

        public ProblemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_problem_icon);
            solutionIconView = itemView.findViewById(R.id.iv_problem_solution_icon);
            titleView = itemView.findViewById(R.id.tv_lock_problem_title);
            timeView = itemView.findViewById(R.id.tv_lock_problem_time);
            solutionView = itemView.findViewById(R.id.tv_lock_problem_solution);
            solution2View = itemView.findViewById(R.id.tv_lock_problem_solution2);
            callPoliceButton = itemView.findViewById(R.id.btn_lock_problem_call_police);
            // The button shares the links' listener. This code never sets the button's tag, so the
            // listener receives the button view itself.
            callPoliceButton.setOnClickListener(clickListener);
        }
    }


}
