/*
 * A Runnable that, when run, calls layoutViews on the card it was created with.
 */
package com.fenrimex.menuviews;

final class CardLayoutTask
  implements Runnable
{
  private CardLayout cardLayout;

  CardLayoutTask(CardLayout cardLayout)
  {
    this.cardLayout = cardLayout;
  }

  @Override
  public final void run()
  {
    this.cardLayout.layoutViews();
  }
}
