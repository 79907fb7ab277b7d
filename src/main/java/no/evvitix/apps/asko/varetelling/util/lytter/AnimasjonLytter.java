package no.evvitix.apps.asko.varetelling.util.lytter;

import com.nineoldandroids.animation.Animator;

/**
 * AnimatorListener with empty methods, so users override only the ones they need.
 */
public class AnimasjonLytter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
