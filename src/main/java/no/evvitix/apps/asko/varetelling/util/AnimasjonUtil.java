/*
 * Slides a view downward and fades it in over 1.2 seconds with an accelerating curve. When the
 * animation ends, the view is hidden and moved back to half the root's height, so the next call
 * starts from the same place.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import no.evvitix.apps.asko.varetelling.util.lytter.AnimasjonLytter;

@SuppressLint("NewApi")
public class AnimasjonUtil {

    public static void animerHandlekurv(final View varetellingkurv, final View root) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The translationY end value is half the root's height plus 50 pixels, so with a root 800
        // high the view moves to 450. The animation starts from the view's current translation.
        animatorSet.playTogether(ObjectAnimator.ofFloat(varetellingkurv, "translationY", (root.getHeight()/2f) + 50f ),
                ObjectAnimator.ofFloat(varetellingkurv, "alpha", 0f, 1f, 1f));
        animatorSet.setDuration(1200);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();

        animatorSet.addListener(new AnimasjonLytter() {
                          @Override
                          public void onAnimationEnd(Animator animation) {
                              varetellingkurv.setVisibility(View.GONE);
                              varetellingkurv.setY(root.getHeight() / 2f);
                          }
                      }
        );


    }
}
