package no.evvitix.apps.asko.varetelling.ui.laaseskjerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.ui.laaseskjerm.widget.LockPatternViewCompat;

/**
 * Låseskjerm der brukeren tegner et mønster på et rutenett med 3x3 punkter.
 * <p>
 * Med {@link #_ActionCreatePattern} tegnes et nytt mønster to ganger, og det returneres med
 * RESULT_OK i {@link #_Pattern}. Med {@link #_ActionComparePattern} sammenlignes det tegnede mønsteret
 * med {@link #_Pattern}: rett gir RESULT_OK, tilbake gir RESULT_CANCELED og {@link #MAKS_FORSOK} feil
 * gir resultatkode 2.
 * <p>
 * Mønsteret er en streng av punktindekser, f.eks. "0125". Punkt i ligger i rad i / 3 og kolonne i % 3.
 */
public class LockPatternActivity extends Activity {

  public static final String _ClassName = LockPatternActivity.class.getName();
  public static final String _ActionCreatePattern = _ClassName + ".create_pattern";
  public static final String _ActionComparePattern = _ClassName + ".compare_pattern";
  /**
   * Int: minste antall punkter i et nytt mønster.
   */
  public static final String _MinWiredDots = _ClassName + ".min_wired_dots";
  /**
   * String: mønsteret som skal sammenlignes, eller det nye mønsteret i resultatet.
   */
  public static final String _Pattern = _ClassName + ".pattern";

  private static final int MAKS_FORSOK = 5;

  private TextView tekst;
  private LockPatternView monsterView;
  private boolean opprett;
  private int minPunkter;
  private String forsteMonster;
  private int feilForsok;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    opprett = _ActionCreatePattern.equals(getIntent().getAction());
    minPunkter = getIntent().getIntExtra(_MinWiredDots, 4);

    int avstand = (int) (16 * getResources().getDisplayMetrics().density);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.setPadding(avstand, avstand, avstand, avstand);

    tekst = new TextView(this);
    tekst.setId(R.id.laaseskjermTekst);
    tekst.setGravity(Gravity.CENTER);
    tekst.setPadding(0, 0, 0, avstand);
    layout.addView(tekst, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));

    monsterView = new LockPatternView(this);
    monsterView.setId(R.id.laaseskjermMonster);
    layout.addView(monsterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    setContentView(layout);

    if (opprett) {
      tekst.setText(getString(R.string.laaseskjerm_tegn_nytt, minPunkter));
    } else {
      tekst.setText(R.string.laaseskjerm_tegn);
    }

    monsterView.setOnPatternListener(new LockPatternView.OnPatternListener() {
      @Override
      public void onPatternDetected(String pattern) {
        monsterTegnet(pattern);
      }
    });
  }

  private void monsterTegnet(String monster) {
    monsterView.clearPattern();
    if (opprett) {
      if (forsteMonster == null) {
        if (monster.length() < minPunkter) {
          tekst.setText(getString(R.string.laaseskjerm_for_faa_punkter, minPunkter));
        } else {
          forsteMonster = monster;
          tekst.setText(R.string.laaseskjerm_bekreft);
        }
      } else if (forsteMonster.equals(monster)) {
        setResult(RESULT_OK, new Intent().putExtra(_Pattern, monster));
        finish();
      } else {
        // Begge tegningene må være like, ellers starter brukeren på nytt.
        forsteMonster = null;
        tekst.setText(R.string.laaseskjerm_ulike);
      }
    } else if (monster.equals(getIntent().getStringExtra(_Pattern))) {
      setResult(RESULT_OK);
      finish();
    } else {
      feilForsok++;
      if (feilForsok >= MAKS_FORSOK) {
        setResult(2); // for mange mislykkede forsøk
        finish();
      } else {
        tekst.setText(getString(R.string.laaseskjerm_feil, MAKS_FORSOK - feilForsok));
      }
    }
  }

  /**
   * Kvadratisk rutenett med 3x3 punkter. Hvert punkt eier en celle på en tredjedel av bredden og
   * høyden, og en finger som passerer inne i cellen legger punktet til mønsteret.
   */
  public static class LockPatternView extends View {

    public interface OnPatternListener {
      /**
       * Kalles når fingeren løftes etter at minst ett punkt er valgt.
       */
      void onPatternDetected(String pattern);
    }

    private final StringBuilder pattern = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean tegner;
    private float fingerX;
    private float fingerY;

    public LockPatternView(Context context) {
      super(context);
      paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
      paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
      this.listener = listener;
    }

    public String getPattern() {
      return pattern.toString();
    }

    public void clearPattern() {
      pattern.setLength(0);
      tegner = false;
      invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int side = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
      setMeasuredDimension(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        clearPattern();
        tegner = true;
        leggTilPunkt(event.getX(), event.getY());
        if (pattern.length() > 0) {
          annonser(R.string.laaseskjerm_startet);
        }
        break;

      case MotionEvent.ACTION_MOVE:
        // Punktene mellom to MOVE-hendelser kommer som historikk, så raske bevegelser ikke hopper over en celle.
        for (int i = 0; i < event.getHistorySize(); i++) {
          leggTilPunkt(event.getHistoricalX(i), event.getHistoricalY(i));
        }
        leggTilPunkt(event.getX(), event.getY());
        break;

      case MotionEvent.ACTION_UP:
        leggTilPunkt(event.getX(), event.getY());
        tegner = false;
        if (pattern.length() > 0) {
          annonser(R.string.laaseskjerm_ferdig);
          if (listener != null) {
            listener.onPatternDetected(pattern.toString());
          }
        }
        break;

      case MotionEvent.ACTION_CANCEL:
        clearPattern();
        break;
      }
      fingerX = event.getX();
      fingerY = event.getY();
      invalidate();
      return true;
    }

    private void leggTilPunkt(float x, float y) {
      if (!tegner || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
        return;
      }
      int punkt = (int) (y * 3 / getHeight()) * 3 + (int) (x * 3 / getWidth());
      char tegn = (char) ('0' + punkt);
      if (pattern.indexOf(String.valueOf(tegn)) < 0) {
        pattern.append(tegn);
      }
    }

    private void annonser(int resId) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        LockPatternViewCompat.announceForAccessibility(this, getContext(), resId);
      }
    }

    private float senterX(int punkt) {
      return (punkt % 3 + 0.5f) * getWidth() / 3;
    }

    private float senterY(int punkt) {
      return (punkt / 3 + 0.5f) * getHeight() / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
      float radius = Math.min(getWidth(), getHeight()) / 24f;

      paint.setColor(0xFF33B5E5);
      for (int i = 1; i < pattern.length(); i++) {
        int fra = pattern.charAt(i - 1) - '0';
        int til = pattern.charAt(i) - '0';
        canvas.drawLine(senterX(fra), senterY(fra), senterX(til), senterY(til), paint);
      }
      if (tegner && pattern.length() > 0) {
        int siste = pattern.charAt(pattern.length() - 1) - '0';
        canvas.drawLine(senterX(siste), senterY(siste), fingerX, fingerY, paint);
      }

      for (int i = 0; i < 9; i++) {
        boolean valgt = pattern.indexOf(String.valueOf((char) ('0' + i))) >= 0;
        paint.setColor(valgt ? 0xFF33B5E5 : Color.GRAY);
        canvas.drawCircle(senterX(i), senterY(i), valgt ? radius * 1.5f : radius, paint);
      }
    }
  }
}
