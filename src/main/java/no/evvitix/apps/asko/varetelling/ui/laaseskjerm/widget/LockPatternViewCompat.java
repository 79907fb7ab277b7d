/*
 * Looks up the string resource through the given context and has the view announce it to
 * accessibility services.
 */
package no.evvitix.apps.asko.varetelling.ui.laaseskjerm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

public class LockPatternViewCompat {

  @SuppressLint("NewApi")
  public static void announceForAccessibility(View view, Context context, int resId) {
    String text = context.getString(resId);
    view.announceForAccessibility(text);
  }
}
