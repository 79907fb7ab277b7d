/*
 * Describes a fragment together with an optional title and icon. It does not extend BaseEvent, so
 * it carries no error or thread id.
 */
package no.evvitix.apps.asko.varetelling.event;

import android.support.v4.app.Fragment;

public class EndreFragmentEvent {
  private Fragment fragment;
  private String fragmentTittel;
  private int fragmentIkon;

  public EndreFragmentEvent(Fragment fragment) {
    this.fragment = fragment;
  }

  public EndreFragmentEvent(Fragment fragment, String fragmentTittel) {
    this.fragment = fragment;
    this.fragmentTittel = fragmentTittel;
  }

  public EndreFragmentEvent(Fragment fragment, String fragmentTittel, int fragmentIkon) {
    this.fragment = fragment;
    this.fragmentTittel = fragmentTittel;
    this.fragmentIkon = fragmentIkon;
  }

  public Fragment getFragment() {
    return fragment;
  }

  public String getFragmentTittel() {
    return fragmentTittel;
  }

  public void setFragmentTittel(String fragmentTittel) {
    this.fragmentTittel = fragmentTittel;
  }

  /**
   * A null title, as the one-argument constructor leaves it, makes this false.
   */
  public boolean skalEndreTittel() {
    return fragmentTittel != null;
  }

  public int getFragmentIkon() {
    return fragmentIkon;
  }

  public void setFragmentIkon(int fragmentIkon) {
    this.fragmentIkon = fragmentIkon;
  }

  /**
   * The icon defaults to 0 when no icon is given, and only a positive value counts, so 0 or a
   * negative id reads as no icon change.
   */
  public boolean skalEndreIkon() {
    return fragmentIkon > 0;
  }
}
