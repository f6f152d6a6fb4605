package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every ActionEvent, with the held panel, to
 * ResellerPreferencesPanel.onExchangeRateAction.
 */
class ActionForwarder implements ActionListener {

  private final ResellerPreferencesPanel act;

  ActionForwarder(ResellerPreferencesPanel act) {
    this.act = act;
  }

  public void actionPerformed(ActionEvent evt) {
    act.onExchangeRateAction(evt);
  }

}
