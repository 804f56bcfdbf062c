package com.fenrimex.appwall;

/**
 * A Runnable which triggers population of an ItemCardView. It is posted to the
 * ItemCardView when the card is constructed.
 */
final class PopulateRunnable implements Runnable {

  private ItemCardView cardView;

  PopulateRunnable(ItemCardView cardView) {
    this.cardView = cardView;
  }

  @Override
  public final void run() {
    // View.post runs this on the UI thread after the constructor has returned.
    this.cardView.populate();
  }
}
