/*
 * Full-screen invitation dialog that plays three frame animations in turn. Step 1 starts at once,
 * and step 2 appears after step 1's length and waits for a touch move. Step 3 then plays while the
 * two texts fade and grow, and the dialog closes when step 3 ends. The touch listener on step 2 is
 * the only path to step 3, and the optional DismissListener is told whenever the dialog is
 * dismissed.
 */
package com.zenlavex.homemate.user.family;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;

/**
 * 接收家庭邀请Dialog
 */
public class ReceiveFamilyDialog extends DialogFragment implements View.OnTouchListener {


    /**
     * Argument key for the family name set by newInstance.
     */
    private static final String KEY_FAMILY_NAME = "familyName";

    private TextView tipsView;
    private TextView familyView;
    private ImageView ivAnimationStep1;
    private ImageView ivAnimationStep2;
    private ImageView ivAnimationStep3;

    /**
     * Y of the last press on step 2, reset to -1 on release or cancel.
     */
    private float touchStartY;

    /**
     * Pixels, compared with the vertical move distance in onTouch.
     */
    private static final int SWIPE_THRESHOLD = 50;

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The name travels in the arguments Bundle, so it is restored when the fragment is re-created.
     */
    public static ReceiveFamilyDialog newInstance(String familyName) {
        ReceiveFamilyDialog fragment = new ReceiveFamilyDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FAMILY_NAME, familyName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Outside touches do not close the dialog. The transparent background and match-parent window
     * let the layout cover the whole screen.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_receive_family, null);
        initViews(view);
        Dialog dialog = new Dialog(getActivity(), R.style.ReceiveFamilyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Sends dismissal to this fragment's onDismiss, which forwards it to the listener.
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void initViews(View view) {
        tipsView = view.findViewById(R.id.tvTips);
        familyView = view.findViewById(R.id.tvFamily);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String familyName = bundle.getString(KEY_FAMILY_NAME);
            if (!TextUtils.isEmpty(familyName)) {
                familyView.setText(familyName);
            }
        }
        ivAnimationStep1 = view.findViewById(R.id.ivAnimationStep1);
        // The layout must give each step image an AnimationDrawable, or the casts here fail.
        AnimationDrawable animationDrawable1 = (AnimationDrawable) ivAnimationStep1.getDrawable();
        animationDrawable1.start();
        ivAnimationStep2 = view.findViewById(R.id.ivAnimationStep2);
        ivAnimationStep2.setOnTouchListener(this);
        AnimationDrawable animationDrawable2 = (AnimationDrawable) ivAnimationStep2.getDrawable();
        ivAnimationStep3 = view.findViewById(R.id.ivAnimationStep3);
        // Uses the first frame's duration times the frame count, which equals the real length when
        // all frames are equal: e.g. 20 frames of 50 ms give 1000 ms before step 2 shows.
        int intervalTime1 = animationDrawable1.getDuration(0) * animationDrawable1.getNumberOfFrames();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivAnimationStep2.setVisibility(View.VISIBLE);
                animationDrawable2.start();
            }
        }, intervalTime1);
    }

    /**
     * Hides the first two steps and plays the last one. The dialog is dismissed after step 3's
     * computed length, by the same first-frame-times-count rule.
     */
    private void showFinalStep() {
        ivAnimationStep1.setVisibility(View.INVISIBLE);
        ivAnimationStep2.setVisibility(View.INVISIBLE);
        ivAnimationStep3.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivAnimationStep3.getDrawable();
        animationDrawable.start();
        int intervalTime = animationDrawable.getDuration(0) * animationDrawable.getNumberOfFrames();
        // The text animations run 500 ms, independent of step 3's length.
        fadeOutText(tipsView, 500);
        fadeOutText(familyView, 500);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, intervalTime);
    }

    /**
     * Runs a fade to transparent and a growth to 1.2 times size together, then removes the view
     * from layout.
     */
    private void fadeOutText(final TextView textView, int animDuration) {
        // Alpha animation (fade out)
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
        fadeOut.setDuration(animDuration);

        // Scale animation (enlarge)
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(textView, "scaleX", 1f, 1.2f);
        scaleX.setDuration(animDuration);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(textView, "scaleY", 1f, 1.2f);
        scaleY.setDuration(animDuration);

        // Combine animations
        AnimatorSet animatorSet = new AnimatorSet();
        // Both plays are tied to scaleX, so fade, scaleX and scaleY all start together and last
        // animDuration.
        animatorSet.play(fadeOut).with(scaleX);
        animatorSet.play(scaleY).with(scaleX);

        // Set listener
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE rather than just transparent, so the text no longer takes space after the
                // fade.
                textView.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.ivAnimationStep2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchStartY = -1;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = event.getY() - touchStartY;
                    if (deltaY < SWIPE_THRESHOLD) {
                        // Trigger final step action
                        showFinalStep();
                    }
                    return true;
            }
        }
        // Touches on any other view are not consumed.
        return false;
    }
}
